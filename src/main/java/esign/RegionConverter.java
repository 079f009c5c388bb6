/*
 * Saves and restores the texture of every bar in a list of ParquetFloorBuilder regions as XML.
 * saveTo and loadFrom each build a fresh XStream in which this object is the root, aliased to
 * "scene-installation", and this converter is registered to handle it. marshal writes, per region,
 * the distinct texture strings plus an index string that maps each bar to one of them. unmarshal
 * walks the same nodes and hands each pair to applyTextureIndices, which writes textures back into
 * the existing bars. Regions are matched only by position, and file errors are only logged.
 */
package esign;

import com.belretra.xml.MappingConverter;
import com.belretra.xml.SafeCollectionConverter;
import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RegionConverter extends MappingConverter
{
    private static Logger log = Logger.getLogger("com.belretra.parquet.xml.ElementOrderConverter");
    
    // fields
    
    private List regions;
    
    // construct and destruct
    
    public RegionConverter(List regions)
    {
        // The list is kept as given and serves both as the source for saving and as the target for
        // loading, so its order must match between the two.
        this.regions = regions;
    }

    // methods
    
    private XStream createStream()
    {
        // A new XStream is built for every save or load. Registering this instance makes the
        // converter work on the regions list held here.
        XStream xstream = XMLUtilities.createXStream();
        
        // register safe collection handling
        SafeCollectionConverter.register(xstream);
        
        // set type alias
        xstream.alias("scene-installation", RegionConverter.class);
        
        // register this converter
        xstream.registerConverter(this);
        
        return xstream;
    }

    public final void loadFrom(File inputFile)
    {
        try
        {
            // create XStream
            XStream xstream = createStream();
            
            // load from file
            FileInputStream fis = new FileInputStream(inputFile);
            // Reads the file as UTF-8, the same encoding saveTo writes.
            Reader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            try
            {
                // Passing this as the root makes it the current object in unmarshal, so the data
                // lands in the regions already held rather than in new objects.
                xstream.fromXML(reader, this);
            }
            finally
            {
                reader.close();
            }
        }
        catch (IOException ex)
        {
            // A missing or unreadable file is only logged; the caller gets no signal of failure.
            log.log(Level.SEVERE, "error loading element order", ex);
        }
    }

    public final void saveTo(File inputFile)
    {
        try
        {
            // create XStream
            XStream xstream = createStream();
            
            // save to file
            FileOutputStream fos = new FileOutputStream(inputFile);
            Writer writer = new BufferedWriter(new OutputStreamWriter(new BufferedOutputStream(fos), "UTF-8"));
            try
            {
                xstream.marshal(this, XMLUtilities.createWriter(writer));
            }
            finally
            {
                writer.close();
            }
        }
        catch (IOException ex)
        {
            log.log(Level.SEVERE, "error saving element order", ex);
        }
    }
    
    public boolean canConvert(final Class type)
    {
        // Only the root object is handled here. The textures list inside it is delegated to
        // XStream's other converters through convertAnother.
        return type.equals(RegionConverter.class);
    }
    
    public void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context)
    {
        final RegionConverter regionConverter = (RegionConverter) source;
        
        writer.startNode("regions");
        
        // iterate regions
        for (int i = 0; i < regionConverter.regions.size(); i++)
        {
            // Every list element must be a ParquetFloorBuilder; otherwise the cast throws
            // ClassCastException.
            final ParquetFloorBuilder region = (ParquetFloorBuilder) regionConverter.regions.get(i);
            writer.startNode("region");
            
            // get bars
            final List bars;
            // A region without bars is written as an empty region node, which still occupies its
            // position for unmarshal.
            if ((bars = region.getAllBars()) != null)
            {
                final ArrayList textures = new ArrayList();
                final HashMap textureIndices = new HashMap();
                final StringBuffer texturesIndicesSB = new StringBuffer();
                
                // iterate bars
                for (int k = 0; k < bars.size(); k++)
                {
                    final String texture = ((BarInfo) bars.get(k)).texture;
                    int index;
                    if (!textureIndices.containsKey(texture))
                    {
                        // The first occurrence of a texture gets the next free index. Example: bar
                        // textures A, B, A, C give textures [A, B, C] and indices "0 1 0 2".
                        textureIndices.put(texture, new Integer(textureIndices.size()));
                        textures.add(texture);
                        index = textureIndices.size() - 1;
                    }
                    else
                    {
                        index = ((Integer) textureIndices.get(texture)).intValue();
                    }
                    
                    // Indices are separated by single spaces, which applyTextureIndices splits on.
                    if (k > 0)
                    {
                        texturesIndicesSB.append(" ");
                    }
                    texturesIndicesSB.append(index);
                }
                
                final StringBuffer texturesList = new StringBuffer();
                for (int j = 0; j < textures.size(); j++)
                {
                    if (j > 0)
                    {
                        texturesList.append(", ");
                    }
                    texturesList.append((String) textures.get(j));
                }
                
                writer.startNode("textures");
                // The list of distinct textures is serialized by whichever converter XStream has
                // for lists.
                context.convertAnother(textures);
                writer.endNode();
                
                writer.startNode("texture-indices");
                writer.setValue(texturesIndicesSB.toString());
                writer.endNode();
            }
            
            writer.endNode();
        }
        
        writer.endNode();
    }

    public Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context)
    {
        final RegionConverter regionConverter = (RegionConverter) context.currentObject();
        
        // get child node
        while (reader.hasMoreChildren())
        {
            // move to child
            reader.moveDown();
            
            // check node
            final String key = reader.getNodeName();
            // Child nodes other than "regions" are stepped into and straight out of again, so they
            // are skipped.
            if (key.equals("regions"))
            {
                // j counts the region nodes matched so far, so the n-th region node is applied to
                // the n-th list entry.
                int j = 0;
                while (reader.hasMoreChildren())
                {
                    // move to child
                    reader.moveDown();
                    
                    // check node
                    if ("region".equals(reader.getNodeName()))
                    {
                        // Region nodes beyond the size of the list are ignored. List entries
                        // without a node keep their current textures.
                        if (j < regionConverter.regions.size())
                        {
                            final ParquetFloorBuilder region = (ParquetFloorBuilder) regionConverter.regions.get(j);
                            j++;
                            
                            List textures = null;
                            String textureIndices = null;
                            while (reader.hasMoreChildren())
                            {
                                // move to child
                                reader.moveDown();
                                
                                // check node
                                final String childName = reader.getNodeName();
                                if ("textures".equals(childName))
                                {
                                    textures = (List) context.convertAnother(regionConverter, List.class);
                                }
                                else if ("texture-indices".equals(childName))
                                {
                                    textureIndices = reader.getValue();
                                }
                                
                                // move back to parent
                                reader.moveUp();
                            }
                            
                            // Called even if a child node was absent; applyTextureIndices then
                            // returns false and leaves the region unchanged. Its result is not
                            // used.
                            applyTextureIndices(region, textures, textureIndices);
                        }
                    }
                    
                    // move back to parent
                    reader.moveUp();
                }
            }
            
            // move back to parent
            reader.moveUp();
        }
        
        return regionConverter;
    }
    
    /**
     * Returns false and changes nothing when the region has no bars, when either value is missing
     * or empty, or when the number of indices differs from the number of bars.
     */
    private static boolean applyTextureIndices(final ParquetFloorBuilder region, final List textures, final String textureIndices)
    {
        // get bars
        final List bars;
        if ((bars = region.getAllBars()) == null)
        {
            return false;
        }
        
        // check values
        if ((textures == null) || (textureIndices == null) || (textureIndices.length() == 0))
        {
            return false;
        }
        
        // parse indices
        final ArrayList indices = new ArrayList();
        // Spaces and commas both separate tokens and empty tokens are dropped, so "0 1,0" parses
        // as three indices.
        final StringTokenizer st = new StringTokenizer(textureIndices, " ,", false);
        while (st.hasMoreTokens())
        {
            indices.add(st.nextToken());
        }
        
        // check count
        if (bars.size() != indices.size())
        {
            // cant apply
            return false;
        }
        
        // iterate bars
        for (int i = 0; i < bars.size(); i++)
        {
            try
            {
                // A non-numeric token skips only that bar, and the remaining bars are still
                // assigned. Example: textures [A, B] with indices "1 0" on two bars give B, then
                // A.
                final int index = Integer.parseInt((String) indices.get(i));
                ((BarInfo) bars.get(i)).texture = (String) textures.get(index);
            }
            catch (final NumberFormatException nfe)
            {
            }
        }
        
        // True means the counts matched, even if some tokens were skipped.
        return true;
    }
}
