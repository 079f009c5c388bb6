/*
 * XStream converter for ProcessContext that keeps shared materials consistent. Before writing,
 * marshal stores a knownObjects map in the context and gives each distinct material, found
 * depth-first in the tree, an id such as "#0" or "#1"; writeChildren then writes the tree.
 * unmarshal stores an action queue in the context, reads every child node through readChild, and
 * runs the queued actions on the finished context only after all nodes are read.
 */
package esign;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ObjectGraphConverter extends AbstractElementConverter {
  public ObjectGraphConverter( Mapper mapper) {
    super( mapper);
  }

  @Override
  public final boolean canConvert( Class type) {
    return type.equals( ProcessContext.class);
  }

  @Override
  public final void marshal( Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
    ProcessContext ctx = ( ProcessContext) object;
    Map map = new HashMap();
    context.put( "knownObjects", map);

    int next = 0;
    // Vor dem Speichern jedem gemeinsam genutzten Material eine Referenz zuordnen
    assignIds( ctx, map, next);

    writeChildren( ctx, writer, context);
  }

  /**
   * Returns the next free number so that siblings continue the numbering after a nested container.
   * Null materials and the DiagramShape.parentName marker get no id, and a material already in the
   * map keeps its first id.
   */
  private int assignIds( ContainerModel parent, Map map, int next) {
    for( TransformNode child : ( List<TransformNode>) parent.getChildren()) {
      Object material;
      if( child instanceof DiagramShape
        && (material = (( DiagramShape) child).getMaterial()) != null
        && material != DiagramShape.parentName
        && !map.containsKey(material)) {
        String id = "#" + next++;
        map.put( material, id);
      }
      if( child instanceof ContainerModel) {
        next = assignIds( ( ContainerModel) child, map, next);
      }
    }
    return next;
  }

  @Override
  public final Object unmarshal( HierarchicalStreamReader reader, UnmarshallingContext context) {
    ProcessContext ctx = new ProcessContext();
    ProcessingPipeline actionQueue = new ProcessingPipeline();
    context.put( "unmarshalActionQueue", actionQueue);

    while( reader.hasMoreChildren()) {
      reader.moveDown();
      readChild( ctx, reader.getNodeName(), reader, context);
      reader.moveUp();
    }
    // Queued actions run only after the whole tree is built, so they can refer to any object read
    // from the input.
    actionQueue.process( ctx);
    return ctx;
  }
}
