package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Base of the XStream converters of the photo editor scene: the attributes every node has
 * ("rotation", "translation") and the child nodes, each an element named by the mapper. The root
 * also holds the shared materials as "material" elements with their ids.
 */
public abstract class AbstractElementConverter implements Converter {

    private final Mapper mapper;

    public AbstractElementConverter(Mapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Rotation as "x y z" (radians) and translation as a vector, each only when set.
     */
    static void writeCommonAttributes(TransformNode node, HierarchicalStreamWriter writer, MarshallingContext context) {
        EulerAngles rotation = node.getRotation();
        if (rotation != null) {
            writer.addAttribute("rotation", rotation.x + " " + rotation.y + " " + rotation.z);
        }
        if (node.getTranslation() != null) {
            writer.addAttribute("translation", UnitConverter.formatVector(node.getTranslation()));
        }
    }

    /**
     * @throws NumberFormatException if an attribute does not hold three numbers
     */
    static void readCommonAttributes(TransformNode node, HierarchicalStreamReader reader, UnmarshallingContext context) {
        String value = reader.getAttribute("rotation");
        if (value != null) {
            Vector3 v = UnitConverter.parseVector(value);
            EulerAngles rotation = new EulerAngles();
            rotation.x = v.x;
            rotation.y = v.y;
            rotation.z = v.z;
            node.setRotation(rotation);
        }
        value = reader.getAttribute("translation");
        if (value != null) {
            node.setTranslation(UnitConverter.parseVector(value));
        }
    }

    /**
     * Writes the children of the node. For the root, the materials of "knownObjects" come first,
     * in the order of their ids, so that they are known when the shapes naming them are read.
     */
    protected final void writeChildren(ContainerModel parent, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (parent instanceof ProcessContext && context.get("knownObjects") != null) {
            final Map ids = (Map) context.get("knownObjects");
            List materials = new ArrayList(ids.keySet());
            Collections.sort(materials, new Comparator() {
                public int compare(Object a, Object b) {
                    return Integer.parseInt(((String) ids.get(a)).substring(1))
                            - Integer.parseInt(((String) ids.get(b)).substring(1));
                }
            });
            for (int i = 0; i < materials.size(); i++) {
                Object material = materials.get(i);
                writer.startNode("material");
                writer.addAttribute("id", (String) ids.get(material));
                writer.startNode(mapper.serializedClass(material.getClass()));
                context.convertAnother(material);
                writer.endNode();
                writer.endNode();
            }
        }
        List children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            writer.startNode(mapper.serializedClass(child.getClass()));
            context.convertAnother(child);
            writer.endNode();
        }
    }

    /**
     * Reads one child element: a material is registered under its id with the
     * "unmarshalActionQueue" pipeline, any other element becomes the last child node.
     */
    protected void readChild(ContainerModel parent, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context) {
        if ("material".equals(nodeName)) {
            String id = reader.getAttribute("id");
            reader.moveDown();
            Object material = context.convertAnother(parent, mapper.realClass(reader.getNodeName()));
            reader.moveUp();
            ProcessingPipeline queue = (ProcessingPipeline) context.get("unmarshalActionQueue");
            if (queue != null) {
                queue.setParameter(id, material);
            }
        } else {
            Object child = context.convertAnother(parent, mapper.realClass(nodeName));
            parent.addChild((TransformNode) child, -1);
        }
    }
}
