/*
 * Converts a PatternElement to and from XML for XStream. marshal writes a fixed sequence of child
 * nodes, hands the material to XStream's context, and turns points and the shape into text with
 * UnitConverter and ShapeConverter. unmarshal starts from a default PatternElement and passes each
 * child node to readField. readField matches the node by name, parses its text back with
 * UnitConverter, PathParser or the number parsers, and applies it through the element's setters.
 * The class holds no fields, so each call works only on its arguments.
 */
package esign;

import com.belretra.parquet.pattern.PatternMaterial;
import com.belretra.parquet.pattern.PatternElement;
import com.belretra.parquet.pattern.PatternParameter;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;

public final class PatternElementConverter implements Converter {

    /**
     * Only the exact class matches; subclasses of PatternElement are not handled.
     */
    public final boolean canConvert(Class cls) 
    {
        return cls.equals(PatternElement.class);
    }

    /**
     * value must be a PatternElement, or the cast below throws ClassCastException. Nodes are
     * written in a fixed order, but unmarshal does not depend on that order.
     */
    public final void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) 
    {
        PatternElement elem = (PatternElement)value;
        
        // XML names differ from property names: tailored-item holds locked, offset-p1 the end
        // point, offset-p2 the control point, iteration-x the layer and iteration-y the sequence.
        writer.startNode("item-definition");
        // The material is written inside item-definition by whatever converter XStream picks for
        // its type; readField reads it back with convertAnother.
        context.convertAnother(elem.getMaterial());
        writer.endNode();
        
        writer.startNode("visible");
        writer.setValue(Boolean.toString(elem.isVisible()));
        writer.endNode();
        
        writer.startNode("tailored-item");
        writer.setValue(Boolean.toString(elem.isLocked()));
        writer.endNode();
        
        // Null points and shapes are left out; on reading, a missing node leaves the
        // PatternElement default.
        if (elem.getStartPoint() != null)
        {
            writer.startNode("start-point");
            writer.setValue(UnitConverter.format(elem.getStartPoint()));
            writer.endNode();
        }
        
        writer.startNode("rotation");
        // Double.toString writes a rotation of 90 as "90.0", which Double.parseDouble in readField
        // reads back as 90.
        writer.setValue(Double.toString(elem.getRotation()));
        writer.endNode();
        
        if (elem.getEndPoint() != null)
        {
            writer.startNode("offset-p1");
            writer.setValue(UnitConverter.format(elem.getEndPoint()));
            writer.endNode();
        }
        
        if (elem.getControlPoint() != null)
        {
            writer.startNode("offset-p2");
            writer.setValue(UnitConverter.format(elem.getControlPoint()));
            writer.endNode();
        }
        
        if (elem.getShape() != null)
        {
            writer.startNode("shape");
            writer.setValue(ShapeConverter.format(elem.getShape()));
            writer.endNode();
        }
        
        writer.startNode("iteration-x");
        writer.setValue(Integer.toString(elem.getLayer()));
        writer.endNode();
        
        writer.startNode("iteration-y");
        writer.setValue(Integer.toString(elem.getSequence()));
        writer.endNode();
        
        // getParameters must not return null, or the size() call throws.
        ArrayList items = elem.getParameters();
        // An empty parameter list writes no substitutions node at all.
        if (items.size() > 0)
        {
            writer.startNode("substitutions");
            for (int i=0; i < items.size(); i++)
            {
                // Each list entry is cast to PatternParameter; any other type throws
                // ClassCastException.
                PatternParameter subst = (PatternParameter)items.get(i);
                
                writer.startNode("substitution");
                // Each entry keeps its number in the value attribute and its expression as text.
                writer.addAttribute("value", Double.toString(subst.getValue()));
                writer.setValue(subst.getExpression());
                writer.endNode();
            }
            writer.endNode();
        }
    }

    /**
     * The reader is positioned on the element's own node. Each child is read in document order, so
     * a repeated node calls its setter again with the later value.
     */
    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
    {
        PatternElement elem = new PatternElement();
        // Children are read by name, so their order in the XML does not matter.
        while (reader.hasMoreChildren())
        {
            reader.moveDown();
            readField(elem, reader.getNodeName(), reader, context);
            // Unknown nodes, for which readField returns false, are skipped by this moveUp.
            reader.moveUp();
        }
        return elem;
    }
    
    /**
     * Called with the reader moved down onto the node. It returns true for each of the nine names
     * it handles and false otherwise, and it leaves the final moveUp to the caller.
     */
    private static boolean readField(PatternElement elem, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context)
    {
        if (nodeName.equals("item-definition"))
        {
            // A null parent object with the PatternMaterial class makes XStream build a new
            // material from the current node's content.
            PatternMaterial mat = (PatternMaterial)context.convertAnother(null, PatternMaterial.class);
            elem.setMaterial(mat);
            return true;
        }
        
        if (nodeName.equals("visible"))
        {
            String valStr = reader.getValue();
            // Each value node is applied only when getValue returns text; otherwise the element
            // keeps its default for that field.
            if (valStr != null)
            {
                // Any text other than "true", ignoring case, gives false.
                elem.setVisible(Boolean.valueOf(valStr));
            }
            return true;
        }
        
        if (nodeName.equals("tailored-item"))
        {
            String valStr = reader.getValue();
            if (valStr != null)
            {
                elem.setLocked(Boolean.valueOf(valStr));
            }
            return true;
        }
        
        if (nodeName.equals("start-point"))
        {
            String valStr = reader.getValue();
            if (valStr != null)
            {
                // UnitConverter.parse reverses the UnitConverter.format call in marshal; the same
                // holds for offset-p1 and offset-p2.
                elem.setStartPoint(UnitConverter.parse(valStr));
            }
            return true;
        }
        
        if (nodeName.equals("rotation"))
        {
            String valStr = reader.getValue();
            if (valStr != null)
            {
                // Malformed numbers here and below throw NumberFormatException.
                elem.setRotation(Double.parseDouble(valStr));
            }
            return true;
        }

        if (nodeName.equals("offset-p1"))
        {
            String valStr = reader.getValue();
            if (valStr != null)
            {
                elem.setEndPoint(UnitConverter.parse(valStr));
            }
            return true;
        }

        if (nodeName.equals("offset-p2"))
        {
            String valStr = reader.getValue();
            if (valStr != null)
            {
                elem.setControlPoint(UnitConverter.parse(valStr));
            }
            return true;
        }

        if (nodeName.equals("shape"))
        {
            String valStr = reader.getValue();
            if (valStr != null)
            {
                GeneralPath path = null;
                try
                {
                    // PathParser reads the text written by ShapeConverter.format in marshal.
                    path = PathParser.parse(valStr);
                }
                catch (Exception e)
                {
                    // Any parse failure is rethrown as a ConversionException.
                    throw new ConversionException(e);
                }               
                // A null path leaves the element's shape unchanged.
                if (path != null)
                {
                    elem.setShape(path);
                }
            }
            return true;
        }

        if (nodeName.equals("iteration-x"))
        {
            String valStr = reader.getValue();
            if (valStr != null)
            {
                // Integer.parseInt accepts "3" but throws NumberFormatException on "3.0", so layer
                // and sequence must be written as whole numbers, as Integer.toString does in
                // marshal.
                elem.setLayer(Integer.parseInt(valStr));
            }
            return true;
        }

        if (nodeName.equals("iteration-y"))
        {
            String valStr = reader.getValue();
            if (valStr != null)
            {
                elem.setSequence(Integer.parseInt(valStr));
            }
            return true;
        }

        if (nodeName.equals("substitutions"))
        {
            // Each moveDown here is paired with the moveUp below, so the reader is back on the
            // substitutions node when readField returns.
            while (reader.hasMoreChildren())
            {
                reader.moveDown();
                // Children with other names are skipped.
                if ("substitution".equals(reader.getNodeName()))
                {
                    String valStr = reader.getAttribute("value");
                    String subst = reader.getValue();
                    // An entry lacking either the value attribute or its text is dropped.
                    if (valStr != null && subst != null)
                    {
                        // For example, value="2.5" with the text "w" becomes addParameter(2.5,
                        // "w"); a value attribute that is not a number throws
                        // NumberFormatException.
                        elem.addParameter(Double.parseDouble(valStr), subst);
                    }
                }
                reader.moveUp();
            }
            return true;
        }
        
        // An unrecognized name changes nothing in the element.
        return false;
    }
}
