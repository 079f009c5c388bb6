package esign;

import com.belretra.util.ColorUtilities;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Base converter that writes and reads the shared attributes and child nodes of a DiagramShape.
 */
public abstract class AbstractFigureConverter extends AbstractElementConverter {
	
	/**
	 * A String constant used internally as the string representation for the 
	 * types of diagram content of a shape.
	 */	
	private static String INSTALLATION_TYPE = "installation";  
	/**
	 * A String constant used internally as the string representation for the 
	 * types of diagram content of a shape.
	 */
	private static String COLOR_TYPE = "color";  //$NON-NLS-1$

	public AbstractFigureConverter(Mapper mapper) {
		super(mapper);
	}
	
	/**
	 * Writes the "attributes" of the given <code>DiagramShape</code> to the given writer.
	 * 
	 * @param shape the DiagramShape
	 * @param writer a writer to provide the output destination
	 * @param context the context
	 */
	protected final void writeAttributes(DiagramShape shape,
			HierarchicalStreamWriter writer,
			MarshallingContext context){
		/*super*/
		AbstractElementConverter.writeCommonAttributes(shape,writer,context);
		/**
         * Now begin writing the individual tags ...
         */
		// Writing the id attribute
		if (shape.getId() != null)
			writer.addAttribute("id", shape.getId());
		// Writing the object type attribute
		if (shape.getObjectType() != null)
			writer.addAttribute("object-type", shape.getObjectType());
		// Writing the material inheritance if there is one
		if (shape.getMaterial() != null) {
			String inheritedName = null; 
			// The parent marker is matched by identity when writing and by equals when reading.
			// Any other material is written under its name from "knownObjects", and is omitted if
			// it has no entry there.
			if (shape.getMaterial() == DiagramShape.parentName) {
				inheritedName = DiagramShape.parentName;
			} else {
				Map diagrams = (Map) context.get("knownObjects");
				inheritedName = (String) diagrams.get(shape.getMaterial());
			}			
			if (inheritedName != null) 
				writer.addAttribute("material-inheritance", inheritedName);
		}
		// The default offset of 0 is never written, and is not set on read.
		if (shape.getMenuOrderOffset() != 0)
			writer.addAttribute("menu-order-offset", Integer.toString(shape
					.getMenuOrderOffset()));
		
		// Writing the "opaque" attribute
		writer.addAttribute("opaque", Boolean.toString(shape.isOpaque()));
		// Writing the content type
		if (shape.getContentType() != 1) {
			// Content type 1 is the default and is not written. On read, a missing or unknown
			// value maps back to 1.
			String contentType = null;
			switch (shape.getContentType()) {
			case 1:
				contentType = INSTALLATION_TYPE;
				break;
			case 2:
				contentType = COLOR_TYPE;
				break;
		    default:
		    	break;
			}
			if (contentType != null)
				writer.addAttribute("content-type", contentType);
		}
		// Writing the tag for reference segment index
		if (shape.getReferenceSegment() != -1)
			writer.addAttribute("reference-segment", Integer.toString(shape
					.getReferenceSegment()));
		
		// Writing the automatic alignment attribute
		writer.addAttribute("automatic-alignment", Boolean.toString(shape
				.isAutomaticAlignment()));
		// Writing the default color
		if (shape.getDefaultColor() != null) {
			// For example, (255, 128, 0) with alpha 255 is written as "rgb(255, 128, 0)". With
			// alpha 100 it is "rgb(255, 128, 0, 100)".
			Color c = shape.getDefaultColor();
			StringBuffer colorString = new StringBuffer();
			colorString.append("rgb(");
			colorString.append(c.getRed()).append(", ");
			colorString.append(c.getGreen()).append(", ");
			colorString.append(c.getBlue());
			if (c.getAlpha() != 255)
				colorString.append(", ").append(c.getAlpha());
			colorString.append(')');
			writer.addAttribute("default-color", colorString.toString());
		}
		// The outline goes in a "shape" child node and the point path in a "shape2d" child node;
		// readChild reads both back.
		if (shape.getShape() != null) {
			writer.startNode("shape");
			writer.setValue(ShapeConverter.format(shape.getShape()));
			writer.endNode();
		}
		if (shape.getPath() != null) {
			writer.startNode("shape2d");
			writer.setValue(pointsToString(shape.getPath()));
			writer.endNode();
		}
	}
	
	/**
	 * Reads the "attributes" (tags, attributes etc.) of a <code>DiagramShape
	 * </code> and calls the <code>setXXX</code> methods of the
	 * <code>DiagramShape</code> class.
	 * 
	 * @param shape the DiagramShape
	 * @param reader the reader
	 * @param context the context
	 */
	protected final void readAttributes(DiagramShape shape,
			HierarchicalStreamReader reader,
			UnmarshallingContext context){
		/* super */
		AbstractElementConverter.readCommonAttributes(shape,reader,context);
		
		String value = reader.getAttribute("id");
		if (value != null) 
			shape.setId(value);
		// A ground shape with no object-type attribute gets "floor".
		value = reader.getAttribute("object-type");
		if (value != null)
			shape.setObjectType(value);
		else if (shape.isGround()) // in any case a ground has 'floor' as its
			// object type
			shape.setObjectType("floor");
		
		value = reader.getAttribute("material-inheritance");
		if (value != null) {
			if (DiagramShape.parentName.equals(value)) {
				shape.setMaterial(DiagramShape.parentName);
			} else {
				// we have to wait with the actual setting until the whole
				// diagram has been unmarshaled (as we're working with ids
				// that we cannot be sure of). We use the queue for this.
				ProcessingPipeline queue = (ProcessingPipeline) context
						.get("unmarshalActionQueue");
				queue.addProcessor(new MaterialLinkAction (this, value,
						shape));
			}
		}
		value = reader.getAttribute("menu-order-offset");
		// A malformed number throws NumberFormatException.
		if (value != null)
			shape.setMenuOrderOffset(Integer.parseInt(value));
		
		// A missing opaque attribute leaves the shape's value untouched. Missing
		// automatic-alignment sets true instead.
		value = reader.getAttribute("opaque");
		if (value != null)
			shape.setOpaque(Boolean.parseBoolean(value));
		
		int contentType = 0;
		value = reader.getAttribute("content-type");
		if (value != null) {
			if (value != null) {
				if (value.equals(INSTALLATION_TYPE))
					contentType = 1;
				else if (value.equals(COLOR_TYPE))
					contentType = 2;
			}
		}
		if (contentType != 0)
			shape.setContentType(contentType);
		else
			// if we haven't found any legal value, we return to the default
			shape.setContentType(1);
		// A missing attribute resets the segment to -1, the value writeAttributes omits.
		value = reader.getAttribute("reference-segment");
		if (value != null)
			shape.setReferenceSegment(Integer.parseInt(value));
		else
			shape.setReferenceSegment(-1);
		
		value = reader.getAttribute("automatic-alignment");
		if (value != null)
			shape.setAutomaticAlignment(Boolean.parseBoolean(value));
		else
			shape.setAutomaticAlignment(true);
		
		value = reader.getAttribute("default-color");
		if (value != null) {
			Color defaultColor = ColorUtilities.parseColor(value);
			shape.setDefaultColor(defaultColor);
		}
	}
	
	/**
	 * Reads and reacts upon recognized node names.
	 * 
	 * @param shape the DiagramShape that is being filled with information
	 * @param nodeName the sub-node name
	 * @param reader the reader
	 */
	protected final void readChild(DiagramShape shape,String nodeName,HierarchicalStreamReader reader,
			UnmarshallingContext context){
		if (nodeName.equals("shape")) {
			String pathStr = reader.getValue();
			if (pathStr != null) {
				GeneralPath path = null;
				try {
					path = PathParser.parse(pathStr);
				} catch (Exception e) {
					// Parse failures surface as ConversionException. A null path from the parser
					// leaves the outline unchanged.
					throw new ConversionException(e);
				}
				if(path!=null)
					shape.setOutline(path);
			}
		} else if (nodeName.equals("shape2d")) {
			String pathStr = reader.getValue();
			if (pathStr != null) {
				PointList ppoints = null;
				try {
					ppoints = parsePoints(pathStr);
				} catch (Exception e) {
					throw new ConversionException(e);
				}
				shape.setPath(ppoints);
			}
		} else {
			/* super */
			super.readChild(shape, nodeName, reader, context);
		}
	}
	
	/**
	 * Converts a PointList into a string to be written into a file. 
	 * 
	 * @param polyPoints the PointList that should be transformed into a string
	 * @return the transformation of information about polyPoints into a string
	 */
	private static String pointsToString(PointList polyPoints) {
		// Points are written as "x y" pairs joined by ", ". For example, (10,20),(30,40) gives "10
		// 20, 30 40". An empty list gives "".
		StringBuffer buffer = new StringBuffer();
		if (polyPoints.size() > 0) {
			// One scratch point is reused for every index.
			ControlPoint tmpPoint = new ControlPoint();
			for (int i = 0; i < polyPoints.size(); i++) {
				if (i > 0) buffer.append(", ");
				polyPoints.getPoint(tmpPoint, i);
				buffer.append(tmpPoint.x).append(" ").append(tmpPoint.y);
			}
		}
		return buffer.toString();
	}

	/**
	 * Converts a previously formated String into a PointList.
	 * 
	 * @param points the string containing points information
	 * @return a PointList read from the string
	 */
	private static PointList parsePoints(String points) {
		PointList polyPoints = new PointList();
		// Spaces and commas are both delimiters, so tokens are read as x,y pairs. An odd token
		// count throws NoSuchElementException, and a non-number throws NumberFormatException.
		StringTokenizer strTok = new StringTokenizer(points, " ,", false);
		while (strTok.hasMoreTokens()) {
			int xx = Integer.parseInt(strTok.nextToken());
			int yy = Integer.parseInt(strTok.nextToken());
			polyPoints.addPoint(xx, yy);
		}
		return polyPoints;
	}

	
}
