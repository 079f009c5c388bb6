/*
 * XStream converter that writes an Assignment to a node tree and reads it back. marshal puts id
 * and creationDate into attributes, with the date as epoch milliseconds, and nested objects into
 * named child nodes through the context. Scalar values go through writeOptionalValue, which leaves
 * out null and empty values. unmarshal reverses this: it reads the attributes first, then
 * dispatches each child node by name. Unknown node names are skipped, so extra nodes in the input
 * do no harm.
 */
package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public final class AssignmentConverter implements Converter {
  /**
   * Matches the exact class only; a subclass of Assignment is not claimed by this converter.
   */
  public final boolean canConvert( Class type) {
    return type.equals( Assignment.class);
  }

  public final void marshal( Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
    Assignment document = ( Assignment) object;

    if( document.getId() != null) {
      writer.addAttribute( "id", document.getId());
    }
    if( document.getCreationDate() != null) {
      writer.addAttribute("creationDate", Long.toString(document.getCreationDate().getTime()));
    }
    if( document.getCustomer() != null) {
      writer.startNode( "customer");
      context.convertAnother( document.getCustomer());
      writer.endNode();
    }
    if( document.getBuildingProject() != null) {
      writer.startNode( "buildingProject");
      context.convertAnother( document.getBuildingProject());
      writer.endNode();
    }
    if( document.getSalesRepresentative() != null) {
      writer.startNode( "salesRepresentative");
      context.convertAnother( document.getSalesRepresentative());
      writer.endNode();
    }
    writeOptionalValue( writer, "subTotal", document.getSubTotal());
    writeOptionalValue( writer, "grandTotal", document.getGrandTotal());
    writeOptionalValue( writer, "firstTextSection", document.getFirstTextSection());
    writeOptionalValue( writer, "lastTextSection", document.getLastTextSection());

    // Unlike the other children, the sections node is written unconditionally, so a round trip
    // always passes through the sections branch of unmarshal.
    writer.startNode( "sections");
    context.convertAnother( document.getSections());
    writer.endNode();
  }

  private static void writeOptionalValue( HierarchicalStreamWriter writer, String nodeName, Object object) {
    String text = null;
    if( object instanceof String) {
      text = (String)object;
      if (text == null || text.length() == 0) {
        text = null;
      }
    }
    else if( object != null) {
      text = object.toString();
    }
    if( text != null) {
      writer.startNode( nodeName);
      writer.setValue( text);
      writer.endNode();
    }
  }

  public final Object unmarshal( HierarchicalStreamReader reader, UnmarshallingContext context) {
    Assignment document = new Assignment();
    String value;

    if( ( value = reader.getAttribute( "id")) != null) {
      document.setId( value);
    }
    if( ( value = reader.getAttribute( "creationDate")) != null) {
      // A non-numeric attribute makes Long.parseLong throw NumberFormatException, which ends
      // unmarshalling.
      document.setCreationDate( new Date( Long.parseLong(value)));
    }

    // Every moveDown is paired with the moveUp at the end of the loop body, including for
    // unrecognised names; without that pairing the reader would lose its place in the tree.
    while( reader.hasMoreChildren()) {
      reader.moveDown();
      String nodeName;
      if( ( nodeName = reader.getNodeName()).equals( "customer")) {
        document.setCustomer( ( ContactInfo) context.convertAnother( null, ContactInfo.class));
      } else if( nodeName.equals( "buildingProject")) {
        document.setBuildingProject( ( BuildingProject) context.convertAnother( null, BuildingProject.class));
      } else if( nodeName.equals( "salesRepresentative")) {
        document.setSalesRepresentative( ( Individual) context.convertAnother( null, Individual.class));
      } else if( nodeName.equals( "subTotal")) {
        if( ( value = reader.getValue()) != null) {
          // The text must be a valid BigDecimal literal; anything else throws
          // NumberFormatException.
          document.setSubTotal( new BigDecimal( value));
        }
      } else if( nodeName.equals( "grandTotal")) {
        if( ( value = reader.getValue()) != null) {
          document.setGrandTotal( new BigDecimal( value));
        }
      } else if( nodeName.equals( "firstTextSection")) {
        document.setFirstTextSection( reader.getValue());
      } else if( nodeName.equals( "lastTextSection")) {
        document.setLastTextSection( reader.getValue());
      } else if( nodeName.equals( "sections")) {
        // The sections list is decoded as an ArrayList, and each element is added through
        // addSection, cast to QuoteSection, instead of replacing the list as a whole.
        ArrayList sections = ( ArrayList) context.convertAnother(null, ArrayList.class);
        for( int i = 0; i < sections.size(); i++) {
          document.addSection( ( QuoteSection) sections.get( i));
        }
      }
      reader.moveUp();
    }

    return document;
  }

}
