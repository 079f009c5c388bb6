/*
 * Writes the scene to a text file by recursive descent over the node tree. export opens the writer
 * and keeps it in the out field, which line() uses for every line. The writer must be set before
 * any write or line call, and it is closed and cleared when export ends. Each write overload emits
 * one node as a brace block, and writeChildren wraps a node's children in a bracket, one indent
 * level deeper.
 */
package esign;

import com.belretra.x3d.Appearance;
import com.belretra.x3d.Coordinate;
import com.belretra.x3d.IndexedFaceSet;
import com.belretra.x3d.Material;
import com.belretra.x3d.Node;
import com.belretra.x3d.Placement;
import com.belretra.x3d.SceneChild;
import com.belretra.x3d.Shape;
import com.belretra.x3d.Surface;
import com.belretra.x3d.X3DBrowser;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes the room of the 3D scene (the nodes under "X3DRoot") as a VRML 97 file: placements
 * become Transforms, parquet surfaces Groups, shapes their IndexedFaceSets with the material
 * colour.
 */
public class WrlExporter
{
	/**
	 * Shared by all exporters; failures are logged here rather than thrown to the caller.
	 */
	private static Logger log = Logger.getLogger("esign.WrlExporter");

	private X3DBrowser browser;
	private Writer out;

	public WrlExporter(X3DBrowser browser)
	{
		this.browser = browser;
	}

	/**
	 * Writes the file; a failure is logged.
	 *
	 * @return true if written
	 */
	public boolean export(String path)
	{
		try {
			// Kept in a field so that line() can reach it without passing it through the
			// recursion; it is non-null only during export.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
			try {
				out.write("#VRML V2.0 utf8\n");
				// With no browser, or a root that is not a Placement, the file holds only the
				// header, and export still returns true.
				Node root = (browser != null) ? browser.getNodeByName("X3DRoot") : null;
				if (root instanceof Placement)
					write((Placement)root, 0);
			} finally {
				// Closing in finally releases the file even when a write fails; the IOException
				// then reaches the catch and export returns false.
				out.close();
				out = null;
			}
			return true;
		} catch (IOException exception) {
			log.log(Level.SEVERE, "cannot export " + path, exception);
			return false;
		}
	}

	private void write(SceneChild node, int depth) throws IOException
	{
		if (node instanceof Placement) {
			Placement placement = (Placement)node;
			line(depth, "Transform {");
			// Each of translation, rotation and scale is written only when non-null, so the VRML
			// default applies to a missing one.
			Vector3 t = placement.getTranslation(), s = placement.getScale();
			if (t != null)
				line(depth + 1, "translation " + t.x + " " + t.y + " " + t.z);
			Orientation r = placement.getRotation();
			if (r != null)
				line(depth + 1, "rotation " + r.x + " " + r.y + " " + r.z + " " + r.angle);
			if (s != null)
				line(depth + 1, "scale " + s.x + " " + s.y + " " + s.z);
			writeChildren(placement.getChildren(), depth + 1);
			line(depth, "}");
		} else if (node instanceof Surface) {
			line(depth, "Group {");
			// A Surface has no transform of its own; its placements become the children of a plain
			// Group.
			writeChildren(((Surface)node).getPlacements(), depth + 1);
			line(depth, "}");
		} else if (node instanceof Shape) {
			write((Shape)node, depth);
		}
	}

	private void writeChildren(SceneChild[] children, int depth) throws IOException
	{
		line(depth, "children [");
		// Children go one level inside the bracket, so a Placement at depth 0 writes "children ["
		// at depth 1 and its child Transform at depth 2.
		for (int i = 0; i < children.length; i++)
			write(children[i], depth + 1);
		line(depth, "]");
	}

	private void write(Shape shape, int depth) throws IOException
	{
		line(depth, "Shape {");
		Appearance appearance = shape.getAppearance();
		Material material = (appearance != null) ? appearance.getMaterial() : null;
		if (material != null && material.getColor() != null) {
			Color color = material.getColor();
			// Channels 0..255 become 0..1 fractions; transparency is 1 minus the alpha fraction,
			// so alpha 255 gives 0.0 and alpha 51 gives 0.8.
			line(depth + 1, "appearance Appearance { material Material { diffuseColor "
					+ color.getRed() / 255f + " " + color.getGreen() / 255f + " " + color.getBlue() / 255f
					+ " transparency " + (1f - color.getAlpha() / 255f) + " } }");
		}
		IndexedFaceSet geometry = shape.getGeometry();
		if (geometry != null) {
			line(depth + 1, "geometry IndexedFaceSet {");
			Coordinate coordinate = geometry.getCoordinate();
			float[] points = (coordinate != null) ? coordinate.getPoints() : null;
			if (points != null) {
				StringBuffer buffer = new StringBuffer("coord Coordinate { point [");
				// The test i + 2 < length takes whole triples only; 7 floats give 2 points and the
				// seventh is dropped.
				for (int i = 0; i + 2 < points.length; i += 3)
					buffer.append(i == 0 ? " " : ", ").append(points[i]).append(' ').append(points[i + 1])
							.append(' ').append(points[i + 2]);
				line(depth + 2, buffer.append(" ] }").toString());
			}
			int[] indices = geometry.getCoordIndex();
			// The indices are written as given, all on one line.
			if (indices != null) {
				StringBuffer buffer = new StringBuffer("coordIndex [");
				for (int i = 0; i < indices.length; i++)
					buffer.append(' ').append(indices[i]);
				line(depth + 2, buffer.append(" ]").toString());
			}
			line(depth + 1, "}");
		}
		line(depth, "}");
	}

	private void line(int depth, String text) throws IOException
	{
		// Two spaces per depth level, so depth 3 starts with six spaces.
		for (int i = 0; i < depth; i++)
			out.write("  ");
		out.write(text);
		out.write('\n');
	}
}
