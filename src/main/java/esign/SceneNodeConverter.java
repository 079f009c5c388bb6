/*
 * Converts scene groups and shapes to and from XStream nodes, accepting any ContainerModel type
 * except ProcessContext and DefaultCurve. Writing puts the node's attributes first (full
 * DiagramShape attributes, or only the common ones), then its children. Reading builds the
 * required type, reads its attributes the same way, then hands each child node to the readChild
 * overload matching the node's kind.
 */
package esign;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

/**
 * XStream converter of the scene's groups and shapes other than DefaultCurve (which has
 * EllipseConverter): the node's attributes, then its children.
 */
public final class SceneNodeConverter extends AbstractFigureConverter {

    public SceneNodeConverter(Mapper mapper) {
        super(mapper);
    }

    public final boolean canConvert(Class type) {
        return ContainerModel.class.isAssignableFrom(type) && type != ProcessContext.class && type != DefaultCurve.class;
    }

    public final void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (value instanceof DiagramShape) {
            writeAttributes((DiagramShape) value, writer, context);
        } else {
            writeCommonAttributes((TransformNode) value, writer, context);
        }
        writeChildren((ContainerModel) value, writer, context);
    }

    /**
     * @throws com.thoughtworks.xstream.converters.ConversionException if the class cannot be made
     */
    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ContainerModel node;
        try {
            // newInstance needs an accessible no-argument constructor; any failure, such as an
            // abstract type, is wrapped in a ConversionException.
            node = (ContainerModel) context.getRequiredType().newInstance();
        } catch (Exception e) {
            throw new com.thoughtworks.xstream.converters.ConversionException(e);
        }
        if (node instanceof DiagramShape) {
            readAttributes((DiagramShape) node, reader, context);
        } else {
            readCommonAttributes(node, reader, context);
        }
        // moveDown and moveUp pair around each child, so the loop resumes at this node's level for
        // the next sibling.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            if (node instanceof DiagramShape) {
                readChild((DiagramShape) node, reader.getNodeName(), reader, context);
            } else {
                readChild(node, reader.getNodeName(), reader, context);
            }
            reader.moveUp();
        }
        // finish runs only after every child node has been read.
        if (node instanceof CurveBase) {
            ((CurveBase) node).finish();
        }
        return node;
    }
}
