package esign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The entries of the catalog in list order, each with its handle.
 */
public final class FloorListModel {
	private List handles = new ArrayList();
	/** entry -> handle, built on first lookup */
	private transient Map index;

	public final int getItemCount() {
		return handles != null ? handles.size() : 0;
	}

	/**
	 * Returns the entries from index {@code first} to {@code last}, both included.
	 */
	public final FloorEntry[] getEntries(int first, int last) {
		FloorEntry[] entries = new FloorEntry[last - first + 1];
		for (int i = first; i <= last; i++) {
			entries[i - first] = ((EntryHandle) handles.get(i)).getEntry();
		}
		return entries;
	}

	/**
	 * @return the handle of {@code entry}, or null if the entry is not in the list
	 */
	public final EntryHandle getHandle(FloorEntry entry) {
		if (index == null) {
			index = new HashMap();
			for (int i = 0; i < getItemCount(); i++) {
				EntryHandle handle = (EntryHandle) handles.get(i);
				index.put(handle.getEntry(), handle);
			}
		}
		return (EntryHandle) index.get(entry);
	}
}
