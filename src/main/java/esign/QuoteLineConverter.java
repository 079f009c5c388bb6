/*
 * Converts quote lines to and from XStream's hierarchical form. marshal writes three attributes,
 * then up to nine child nodes through writeValue. unmarshal builds the class the context asks for,
 * reads the attributes, then matches each child node by name to a setter. Both classes are handled
 * through LineItem, since a FloorQuoteLine is stored in a LineItem variable.
 */
package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.math.BigDecimal;

/**
 * Writes a quote line (LineItem or FloorQuoteLine) with id, sort order and enabled flag as
 * attributes and the other values as child nodes; null values are left out.
 */
public final class QuoteLineConverter implements Converter {
  public final boolean canConvert( Class type) {
    // Exact class equality, so other subclasses of LineItem are not claimed by this converter.
    return type.equals( LineItem.class) || type.equals( FloorQuoteLine.class);
  }

  public final void marshal( Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
    LineItem line = ( LineItem) object;
    writer.addAttribute( "id", Integer.toString( line.getId()));
    writer.addAttribute( "sortOrder", Integer.toString( line.getSortOrder()));
    writer.addAttribute( "enabled", String.valueOf( line.isEnabled()));
    writeValue( writer, "code", line.getCode());
    writeValue( writer, "name", line.getName());
    writeValue( writer, "unitPrice", line.getUnitPrice());
    writeValue( writer, "unit", line.getUnit());
    writeValue( writer, "quantity", line.getQuantity());
    writeValue( writer, "currency", line.getCurrency());
    writeValue( writer, "discount", line.getDiscount());
    writeValue( writer, "tax", line.getTax());
    writeValue( writer, "comment", line.getComment());
  }

  /**
   * BigDecimal values go through toString, which may use exponent form (such as "1E+3"); new
   * BigDecimal in unmarshal reads that form back to an equal value.
   */
  private static void writeValue( HierarchicalStreamWriter writer, String nodeName, Object value) {
    if( value != null) {
      writer.startNode( nodeName);
      writer.setValue( value.toString());
      writer.endNode();
    }
  }

  /**
   * Missing attributes keep the defaults of a new line (id -1, sort order 0, disabled). Numbers
   * that cannot be parsed throw NumberFormatException.
   */
  public final Object unmarshal( HierarchicalStreamReader reader, UnmarshallingContext context) {
    // Any required type other than FloorQuoteLine, including LineItem, yields a plain LineItem.
    LineItem line = FloorQuoteLine.class.equals( context.getRequiredType()) ? new FloorQuoteLine() : new LineItem();
    String value;

    if( ( value = reader.getAttribute( "id")) != null) {
      line.setId( Integer.parseInt( value));
    }
    if( ( value = reader.getAttribute( "sortOrder")) != null) {
      line.setSortOrder( Integer.parseInt( value));
    }
    // Only the exact text "true" enables the line, so "TRUE" or a missing attribute gives false.
    line.setEnabled( "true".equals( reader.getAttribute( "enabled")));

    // Child nodes with unknown names are skipped.
    while( reader.hasMoreChildren()) {
      reader.moveDown();
      String nodeName = reader.getNodeName();
      // For the four numeric nodes, an empty or padded value such as " 2" makes new BigDecimal
      // throw NumberFormatException.
      value = reader.getValue();
      if( nodeName.equals( "code")) {
        line.setCode( value);
      } else if( nodeName.equals( "name")) {
        line.setName( value);
      } else if( nodeName.equals( "unitPrice")) {
        line.setUnitPrice( new BigDecimal( value));
      } else if( nodeName.equals( "unit")) {
        line.setUnit( value);
      } else if( nodeName.equals( "quantity")) {
        line.setQuantity( new BigDecimal( value));
      } else if( nodeName.equals( "currency")) {
        line.setCurrency( value);
      } else if( nodeName.equals( "discount")) {
        line.setDiscount( new BigDecimal( value));
      } else if( nodeName.equals( "tax")) {
        line.setTax( new BigDecimal( value));
      } else if( nodeName.equals( "comment")) {
        line.setComment( value);
      }
      // Every moveDown needs this moveUp, also for skipped nodes; otherwise the next
      // hasMoreChildren would look inside the child.
      reader.moveUp();
    }
    return line;
  }
}
