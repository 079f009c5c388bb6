package esign;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A filter to filter objects in the model according to some key/value queries
 * 
 * An object is accepted if it matches ALL queries
 *      
 */
public final class ObjectFilter {

	/**
	 * Filter the given collection: for the handle of each object,
	 * getProperty(key) is compared to the value of each map entry.
	 * 
	 * @param entries the collection to be filtered
	 * @param values the filter values by key, or null to accept all objects
	 * @return the handles of the objects that match all values
	 */
	public final List filter(Collection entries, Map values) {
		
		// entries must not be null and must hold FloorEntry objects; the result holds their handles,
		// not the entries.
		List filtered = new ArrayList(entries.size());
		
		// The model is fetched from source on each call.
		FloorListModel model = source.getFloorListModel();
		
        // With null values every object is accepted, and the entry loop below never runs.
        Set pairs = values != null ? values.entrySet() : null;
		
		for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
			
			FloorEntry entry = (FloorEntry) iter.next();
			EntryHandle handle = model.getHandle(entry);
			
			boolean accept = true; // until we find the opposite
			
			if (values != null) {
			    for (Iterator i = pairs.iterator(); i.hasNext(); ) {
			        Map.Entry pair = (Map.Entry) i.next();

			    
					String key = (String) pair.getKey();
					Object target = pair.getValue();
		
					// A null property never matches, even when the target value is null.
					Object property = handle.getProperty(key);
					
					// a missing property does not match
					if (property != null && property.equals(target))
						continue;
					
					// don't match
					accept = false;
					break;
				}
			}
			if (accept)
			    filtered.add(handle);

		}
		// sort filtered using optional comparator
		if (comparator != null)
			Collections.sort(filtered, comparator);
		
		return filtered;
	}
    
    
    /**
     * create the filter for the given font program
     * 
     * @param source
     */
    public ObjectFilter(Catalog source) {
        this.source = source;
    }

    /**
     * 
     * @param comparator if not null, then filter results are sorted using this comparator
     */
    public final void setComparator(Comparator comparator)		{ this.comparator = comparator; }
	
	private Catalog source;

	private Comparator comparator;
    
}
