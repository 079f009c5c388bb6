package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;

/**
 * Writes a QuoteSection with its title as attribute and its lines in a "lines" node (each line
 * under its alias, QuoteLine or FSQuoteLine).
 */
public final class SectionConverter implements Converter {
  public final boolean canConvert( Class type) {
    return type.equals( QuoteSection.class);
  }

  public final void marshal( Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
    QuoteSection section = ( QuoteSection) object;
    if( section.getTitle() != null) {
      writer.addAttribute( "title", section.getTitle());
    }
    writer.startNode( "lines");
    context.convertAnother( section.getLines());
    writer.endNode();
  }

  public final Object unmarshal( HierarchicalStreamReader reader, UnmarshallingContext context) {
    QuoteSection section = new QuoteSection();
    section.setTitle( reader.getAttribute( "title"));
    // Child nodes with unknown names are skipped.
    while( reader.hasMoreChildren()) {
      reader.moveDown();
      if( reader.getNodeName().equals( "lines")) {
        ArrayList lines = ( ArrayList) context.convertAnother( section, ArrayList.class);
        for( int i = 0; i < lines.size(); i++) {
          section.addLine( ( LineItem) lines.get( i));
        }
      }
      reader.moveUp();
    }
    return section;
  }
}
