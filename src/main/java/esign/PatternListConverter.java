/*
 * Converts a PatternModel to and from XStream's hierarchical stream. marshal copies the model's
 * list entries into an ArrayList under a "patterns" node. unmarshal reads child nodes back,
 * appending the "patterns" entries to either the model given at construction or a new one.
 */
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
	private PatternModel patterns;

	public PatternListConverter(PatternModel patternModel) {
		patterns = patternModel;
	}

	public final boolean canConvert(Class type) {
		return type.equals(PatternModel.class);
	}

	public final void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		PatternModel patternModel;
		DefaultListModel entries;
		// An empty model writes no child node, so reading it back adds nothing.
		if ((entries = (patternModel = (PatternModel) source).getPatterns())
				.size() != 0) {
			// Copying into an ArrayList lets XStream's own collection conversion serialize the
			// entries rather than the Swing list model.
			ArrayList entryList = new ArrayList(entries.size());
			for (int i = 0; i < entries.size(); i++)
				entryList.add(entries.get(i));

			writer.startNode("patterns");
			context.convertAnother(entryList);
			writer.endNode();
		}
	}

	public final Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		PatternModel patternModel;
		// With a model supplied at construction, unmarshal fills and returns that same instance,
		// adding to any entries it already holds.
		if (patterns != null)
			patternModel = patterns;
		else
			patternModel = new PatternModel();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String nodeName = reader.getNodeName();
			boolean handled = true;
			// Child nodes with other names are stepped into and out of without reading.
			if (nodeName.equals("patterns")) {
				ArrayList entryList;
				entryList = (ArrayList) context.convertAnother(null, ArrayList.class);
				DefaultListModel entries;
				(entries = patternModel.getPatterns()).ensureCapacity(entryList.size());
				for (int j = 0; j < entryList.size(); j++)
					entries.addElement(entryList.get(j));

			} else
				handled = false;
			// Moving up after every child keeps the reader aligned for the next hasMoreChildren
			// check.
			reader.moveUp();
		}

		return patternModel;
	}

}
