/*
 * Writes a PatternStrip as an optional "pattern" child node and reads it back with XStream.
 * Marshalling emits the node only when a pattern is set, and unmarshalling fills a fresh strip
 * from any matching child; the pattern's own content goes to the context's converter for Pattern.
 */
package esign;

import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternStrip;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Converts a layer of a floor installation ("pattern-layer"): the pattern laid in it ("pattern",
 * left out when there is none).
 */
public final class PatternLayerConverter implements Converter {

	public PatternLayerConverter() {
	}

	public final boolean canConvert(Class type) {
		// An exact class match, so subclasses of PatternStrip go to other converters.
		return type.equals(PatternStrip.class);
	}

	public final void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		PatternStrip layer = (PatternStrip) source;
		if (layer.getPattern() != null) {
			writer.startNode("pattern");
			context.convertAnother(layer.getPattern());
			writer.endNode();
		}
	}

	/**
	 * Unknown nodes are skipped.
	 */
	public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		PatternStrip layer = new PatternStrip();
		while (reader.hasMoreChildren()) {
			// Every child is stepped into and back out, so unrecognized nodes are passed over
			// without breaking the reader's position.
			reader.moveDown();
			if (reader.getNodeName().equals("pattern")) {
				// If several "pattern" nodes appear, the last one read wins.
				layer.setPattern((Pattern) context.convertAnother(layer, Pattern.class));
			}
			reader.moveUp();
		}
		return layer;
	}
}
