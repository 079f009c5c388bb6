/*
 * Converts PriceScale objects to and from XStream nodes: key and name become attributes, and an
 * entries child holds one entry node per step with optional condition and value attributes. After
 * reading, an optional handler receives the scale together with the price scale column it belongs
 * to. That column is taken from the parent object, from a cached value, or from a one-time search
 * of the enclosing assortment on the unmarshalling stack. The handler's result is what unmarshal
 * returns.
 */
package esign;

import com.belretra.assortment.PriceScaleColumnFactory;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.eda.AdditionalEdaConverters;
import com.belretra.assortment.model.Assortment;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.BaseConverter;
import com.belretra.util.MessageResources;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.math.BigDecimal;
import java.util.List;
import java.util.Stack;
import java.util.logging.Logger;

public final class PriceScaleConverter extends BaseConverter
{
    private static Logger log;
    private AdditionalEdaConverters.PriceScaleModelUnmarshallHandler handler;
    private AssortmentTableColumn column;
    /**
     * Set once the stack search has run, whether or not it found a column, so this converter
     * instance does not repeat a search that failed.
     */
    private boolean columnSearched;
    
    public PriceScaleConverter(final MessageSink messageSink, final MessageResources messageResources, final Mapper mapper) {
        super(messageSink, messageResources);
        columnSearched = false;
        setMapper(mapper);
    }
    
    public final void setHandler(final AdditionalEdaConverters.PriceScaleModelUnmarshallHandler priceScaleModelUnmarshallHandler) {
        handler = priceScaleModelUnmarshallHandler;
    }
    
    public final boolean canConvert(final Class type) {
        return type.equals(PriceScale.class);
    }
    
    public final void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context) {
        final PriceScale priceScale = (PriceScale)source;
        // Attributes go on the current node before any child node is started.
        writer.addAttribute("key", priceScale.getKey());
        writer.addAttribute("name", priceScale.getName());
        writer.startNode("entries");
        final List list = priceScale.getEntries();
        for (int i = 0; i < list.size(); ++i) {
            final PriceScaleEntry entry = (PriceScaleEntry)list.get(i);
            writer.startNode("entry");
            // A null condition or value leaves out the attribute, and reading it back then leaves
            // that field unset.
            if (entry.condition != null) {
                writer.addAttribute("condition", entry.condition.toString());
            }
            if (entry.value != null) {
                writer.addAttribute("value", entry.value.toString());
            }
            writer.endNode();
        }
        writer.endNode();
    }
    
    /**
     * Unknown child nodes at either level are skipped. Each moveDown is paired with a moveUp, so
     * the reader ends back on the scale node. Non-numeric condition or value text throws
     * NumberFormatException from BigDecimal.
     */
    public final Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context) {
        PriceScale priceScale = new PriceScale();
        String value;
        if ((value = reader.getAttribute("key")) != null) {
            priceScale.setKey(value);
        }
        if ((value = reader.getAttribute("name")) != null) {
            priceScale.setName(value);
        }
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            if ((value = reader.getNodeName()).equals("entries")) {
                while (reader.hasMoreChildren()) {
                    reader.moveDown();
                    if ("entry".equals(reader.getNodeName())) {
                        final PriceScaleEntry priceScaleEntry = new PriceScaleEntry();
                        if ((value = reader.getAttribute("condition")) != null) {
                            priceScaleEntry.condition = new BigDecimal(value);
                        }
                        if ((value = reader.getAttribute("value")) != null) {
                            priceScaleEntry.value = new BigDecimal(value);
                        }
                        priceScale.addEntry(priceScaleEntry);
                    }
                    reader.moveUp();
                }
            }
            reader.moveUp();
        }
        // Without a handler, the scale just read is returned unchanged.
        if (this.handler != null) {
            final Object parent = getCurrentParent(context);
            AssortmentTableColumn column = null;
            if (parent instanceof AssortmentTableColumn) {
                column = (AssortmentTableColumn)parent;
            }
            else if (this.column != null) {
                column = this.column;
            }
            else if (!this.columnSearched) {
                // the enclosing assortment is searched only once
                this.columnSearched = true;
                final Stack stack;
                if ((stack = (Stack)context.get("Stack")) != null) {
                    Object element = null;
                    // Walks from the top of the stack downward, so the nearest enclosing
                    // Assortment is used.
                    for (int n = stack.size() - 1; n >= 0; --n) {
                        if ((element = stack.get(n)) instanceof Assortment) {
                            this.column = findPriceScaleColumn((Assortment)element);
                            break;
                        }
                    }
                    if (this.column != null) {
                        column = this.column;
                    }
                    else {
                        // Also reached when the stack holds no Assortment at all. When the stack
                        // itself is absent, nothing is logged.
                        log.warning("There is no PriceScale column in the assortment");
                    }
                }
            }
            // When no column was found, the handler receives null.
            priceScale = this.handler.handle(priceScale, this, column);
        }
        return priceScale;
    }
    
    /**
     * Returns the first column, in table order and then column order, whose cell parser is a price
     * scale cell parser, or null when none matches.
     */
    private static AssortmentTableColumn findPriceScaleColumn(final Assortment assortment) {
        for (final AbstractAssortmentTable abstractAssortmentTable : assortment.getTables()) {
            final AssortmentTableModel model = abstractAssortmentTable.getModel();
            for (int n = 0; n < model.getColumnCount(); ++n) {
                if (model.getColumn(n).getCellParser() instanceof PriceScaleColumnFactory.PriceScaleCellParser) {
                    return model.getColumn(n);
                }
            }
        }
        return null;
    }
    
    static {
        PriceScaleConverter.log = Logger.getLogger("com.belretra.commerce.quote.PriceScaleConverter");
    }
}
