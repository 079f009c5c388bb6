/*
 * XStream converter for DefaultCurve objects only. marshal writes attributes, then child elements,
 * through the shared helpers. unmarshal reads the attributes, hands each child element to
 * readChild by its node name, then calls finish on the rebuilt curve.
 */
package esign;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

public final class EllipseConverter extends AbstractFigureConverter {
	public EllipseConverter(Mapper mapper) {
		super(mapper);
	}

	public final boolean canConvert(final Class type) {
		return type.equals(DefaultCurve.class);
	}

	public final void marshal(final Object value, final HierarchicalStreamWriter writer, final MarshallingContext context) {
		final DefaultCurve curve = (DefaultCurve) value;
		writeAttributes(curve, writer, context);
		writeChildren(curve, writer, context);
	}
	
	public final Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context) {
		final DefaultCurve curve = new DefaultCurve();
		readAttributes(curve, reader, context);
		// Every moveDown is paired with moveUp, so the reader is back on the curve element before
		// it looks for the next sibling.
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			final String name = reader.getNodeName();
			readChild(curve, name, reader, context);
			reader.moveUp();
		}
		curve.finish();
		return curve;
	}
}
