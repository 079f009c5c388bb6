package esign;

import com.belretra.parkettstudio.ui.PatternModel;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;

import javax.swing.DefaultListModel;

/**
 * A Converter implementation for the PatternModel class.
 */
public final class PatternListConverter implements Converter {
	/**
	 * When not null, unmarshal fills this existing list instead of creating a new one.
	 */
	private PatternModel patterns;

	public PatternListConverter(PatternModel patternlist) {
		patterns = patternlist;
	}

	public final boolean canConvert(Class class1) {
		return class1.equals(PatternModel.class);
	}

	/**
	 * An empty list writes no "patterns" node at all, so reading it back adds nothing.
	 */
	public final void marshal(Object obj, HierarchicalStreamWriter hierarchicalstreamwriter,
			MarshallingContext marshallingcontext) {
		PatternModel patternlist;
		DefaultListModel defaultlistmodel;
		if ((defaultlistmodel = (patternlist = (PatternModel) obj).getPatterns())
				.size() != 0) {
			ArrayList arraylist = new ArrayList(defaultlistmodel.size());
			for (int i = 0; i < defaultlistmodel.size(); i++)
				arraylist.add(defaultlistmodel.get(i));

			hierarchicalstreamwriter.startNode("patterns");
			marshallingcontext.convertAnother(arraylist);
			hierarchicalstreamwriter.endNode();
		}
	}

	public final Object unmarshal(HierarchicalStreamReader hierarchicalstreamreader,
			UnmarshallingContext unmarshallingcontext) {
		PatternModel patternlist;
		// Read entries are appended; entries already in the given list stay.
		if (patterns != null)
			patternlist = patterns;
		else
			patternlist = new PatternModel();
		while (hierarchicalstreamreader.hasMoreChildren()) {
			hierarchicalstreamreader.moveDown();
			String s = hierarchicalstreamreader.getNodeName();
			UnmarshallingContext unmarshallingcontext1 = unmarshallingcontext;
			String s1 = s;
			PatternModel patternlist1 = patternlist;
			boolean flag = true;
			// Child nodes other than "patterns" are skipped.
			if (s1.equals("patterns")) {
				ArrayList arraylist;
				arraylist = (ArrayList) unmarshallingcontext1.convertAnother(null, ArrayList.class);
				DefaultListModel defaultlistmodel;
				(defaultlistmodel = patternlist1.getPatterns()).ensureCapacity(arraylist.size());
				for (int j = 0; j < arraylist.size(); j++)
					defaultlistmodel.addElement(arraylist.get(j));

			} else
				flag = false;
			hierarchicalstreamreader.moveUp();
		}

		return patternlist;
	}

}
