package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternDefinition;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;

/**
 * Converts a pattern ("pattern"): its definition ("pattern-definition", left out when there is
 * none) and its item slots ("items", in slot order, empty slots as null entries). The items read
 * are resolved to the current articles by the PatternDefinitionConverter that read a definition.
 */
public final class PatternConverter implements Converter {

	public PatternConverter() {
	}

	public final boolean canConvert(Class type) {
		return type.equals(Pattern.class);
	}

	public final void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		Pattern pattern = (Pattern) source;
		if (pattern.getDefinition() != null) {
			writer.startNode("pattern-definition");
			context.convertAnother(pattern.getDefinition());
			writer.endNode();
		}
		if (pattern.getItemCount() > 0) {
			ArrayList items = new ArrayList(pattern.getItemCount());
			for (int i = 0; i < pattern.getItemCount(); i++) {
				items.add(pattern.getItem(i));
			}
			writer.startNode("items");
			context.convertAnother(items);
			writer.endNode();
		}
	}

	/**
	 * Unknown nodes are skipped.
	 */
	public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		Pattern pattern = new Pattern();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String node = reader.getNodeName();
			if (node.equals("pattern-definition")) {
				pattern.setDefinition((PatternDefinition) context.convertAnother(pattern,
						PatternDefinition.class));
			} else if (node.equals("items")) {
				ArrayList items = (ArrayList) context.convertAnother(pattern, ArrayList.class);
				PatternDefinitionConverter articles = (PatternDefinitionConverter) context
						.get(PatternDefinitionConverter.class);
				for (int i = 0; i < items.size(); i++) {
					InstallableItem item = (InstallableItem) items.get(i);
					pattern.setItem(i, articles != null ? articles.resolve(item) : item);
				}
			}
			reader.moveUp();
		}
		return pattern;
	}
}
