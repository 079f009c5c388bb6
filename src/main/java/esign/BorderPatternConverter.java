/*
 * Reads and writes a FloorInstallation as XStream child nodes: a border width, a named corner
 * joint, and optional main and frieze layer lists. marshal turns the numeric corner joint into a
 * name from the static name table and hands each non-empty layer list to the context. unmarshal
 * walks the child nodes in any order, maps a corner joint name back to its index through the same
 * table, and reads each layer child as a PatternStrip. No attributes are written or read.
 */
package esign;

import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parquet.pattern.PatternStrip;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public final class BorderPatternConverter implements Converter
{
    /**
     * The array index is the corner joint value. Reordering the names changes what stored files
     * mean.
     */
    private static String[] cornerJointNames;
    
    /**
     * Uses an exact class match, so subclasses of FloorInstallation are not taken by this
     * converter.
     */
    public final boolean canConvert(final Class type) {
        return type.equals(FloorInstallation.class);
    }
    
    /**
     * Corner joint values outside 0..2 throw ArrayIndexOutOfBoundsException here. Empty layer
     * lists produce no node.
     */
    public final void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context) {
        final FloorInstallation borderPattern = (FloorInstallation)source;
        writer.startNode("border-width");
        // Double.toString writes a width such as 12.5 as "12.5", which Double.parseDouble in
        // unmarshal reads back to the same double.
        writer.setValue(Double.toString(borderPattern.getBorderWidth()));
        writer.endNode();
        writer.startNode("corner-joint");
        writer.setValue(BorderPatternConverter.cornerJointNames[borderPattern.getCornerJoint()]);
        writer.endNode();
        // Each list node is opened before the context call and closed after it, so the nested
        // output stays inside that node.
        if (borderPattern.getMainLayers().size() != 0) {
            writer.startNode("main-pattern-Layers");
            context.convertAnother(borderPattern.getMainLayers());
            writer.endNode();
        }
        if (borderPattern.getFriezeLayers().size() != 0) {
            writer.startNode("frieze-pattern-Layers");
            context.convertAnother(borderPattern.getFriezeLayers());
            writer.endNode();
        }
    }
    
    /**
     * Unknown nodes are skipped. Corner joint names match case-insensitively, and an unknown name
     * leaves the default.
     */
    public final Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context) {
        final FloorInstallation borderPattern = new FloorInstallation();
        // Every moveDown is matched by the moveUp after the dispatch block, including on the skip
        // path, so the reader is back on the installation node before the next child is read.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            final String nodeName = reader.getNodeName();
            boolean handled = true;
            dispatch: {
                if (nodeName.equals("border-width")) {
                    String value;
                    if ((value = reader.getValue()) != null) {
                        // A width that is not a number makes parseDouble throw
                        // NumberFormatException, which stops the whole read.
                        borderPattern.setBorderWidth(Double.parseDouble(value));
                    }
                }
                else if (nodeName.equals("corner-joint")) {
                    String value;
                    if ((value = reader.getValue()) != null) {
                        // Linear search of the name table: "Twisted" matches index 1 and the loop
                        // stops there.
                        for (int i = 0; i < BorderPatternConverter.cornerJointNames.length; ++i) {
                            if (BorderPatternConverter.cornerJointNames[i].equalsIgnoreCase(value)) {
                                borderPattern.setCornerJoint(i);
                                break;
                            }
                        }
                    }
                }
                else if (nodeName.equals("main-pattern-Layers")) {
                    // Layers are added one by one in the order their child nodes appear.
                    while (reader.hasMoreChildren()) {
                        reader.moveDown();
                        // Each child is read as a PatternStrip whatever its node name.
                        borderPattern.addMainLayer((PatternStrip)context.convertAnother(null, PatternStrip.class));
                        reader.moveUp();
                    }
                }
                else {
                    // Leaving the labeled block skips the node's children, and the moveUp below
                    // still closes the node.
                    if (!nodeName.equals("frieze-pattern-Layers")) {
                        handled = false;
                        break dispatch;
                    }
                    while (reader.hasMoreChildren()) {
                        reader.moveDown();
                        borderPattern.addFriezeLayer((PatternStrip)context.convertAnother(null, PatternStrip.class));
                        reader.moveUp();
                    }
                }
            }
            reader.moveUp();
        }
        return borderPattern;
    }
    
    static {
        // These names are the node values that marshal writes, so corner joint 2 is stored as
        // "blunt".
        BorderPatternConverter.cornerJointNames = new String[] { "mitre", "twisted", "blunt" };
    }
}
