package com.belretra.parkettstudio;

import esign.CoordinateSystem;
import esign.Orientation;
import esign.Parameter;
import esign.Vector3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The frame a scene file (RenderMan RIB) describes, as far as the offscreen renderer draws it:
 * the image size (Format), the field of view (Projection "perspective" "fov"), the image file
 * (the first Display), the camera (the transform before WorldBegin) and the polygons of the
 * world (Polygon "P" with optional "st", textured by Surface "texturename"). Other requests are
 * skipped.
 */
public final class RenderScene {

	/** RenderMan's default image size and field of view */
	private int width = 640;
	private int height = 480;
	private double fieldOfView = 90;
	private String imageName;
	private boolean world;
	private Vector3 cameraLocation = new Vector3();
	private Orientation cameraOrientation = new Orientation(0, 1, 0, 0);

	// polygons: per bar the vertices (x, z, y, u, v), the texture index; the texture names
	private final ArrayList bars = new ArrayList();
	private final ArrayList barTextures = new ArrayList();
	private final ArrayList textureNames = new ArrayList();

	// while reading: the current transform and texture, with their AttributeBegin/TransformBegin stack
	private CoordinateSystem ctm = new CoordinateSystem();
	private String texture = "";
	private final LinkedList stack = new LinkedList();

	private RenderScene() {
	}

	/**
	 * Reads a scene file.
	 *
	 * @param headerOnly true to stop at WorldBegin (size, field of view, image and camera only)
	 * @throws IOException also for a file without a scene (no WorldBegin)
	 */
	public static RenderScene read(final File file, final boolean headerOnly) throws IOException {
		final RenderScene scene = new RenderScene();
		final Reader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
		try {
			scene.parse(in, file.getAbsoluteFile().getParentFile(), headerOnly);
		} finally {
			in.close();
		}
		if (!scene.world)
			throw new IOException("no scene (WorldBegin) in " + file);
		return scene;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * @return the field of view in degrees
	 */
	public final double getFieldOfView() {
		return fieldOfView;
	}

	/**
	 * @return the name of the image file (relative to the scene's folder), null if the scene
	 *         names none
	 */
	public final String getImageName() {
		return imageName;
	}

	public final Vector3 getCameraLocation() {
		return cameraLocation;
	}

	public final Orientation getCameraOrientation() {
		return cameraOrientation;
	}

	/**
	 * @return the polygons as one mesh, or no mesh for a scene without polygons
	 */
	public final Parameter[] getMeshes() {
		if (bars.isEmpty())
			return new Parameter[0];
		final int n = bars.size();
		final float[][] vertexData = new float[n][];
		final int[][] contourCounts = new int[n][];
		final int[] barTextureIndex = new int[n];
		for (int i = 0; i < n; i++) {
			vertexData[i] = (float[]) bars.get(i);
			contourCounts[i] = new int[] { vertexData[i].length / 5 };
			barTextureIndex[i] = ((Integer) barTextures.get(i)).intValue();
		}
		final String[] names = (String[]) textureNames.toArray(new String[textureNames.size()]);
		return new Parameter[] { new Parameter(vertexData, contourCounts, barTextureIndex, names, null) };
	}

	private void parse(final Reader in, final File folder, final boolean headerOnly) throws IOException {
		final StreamTokenizer st = new StreamTokenizer(in);
		st.resetSyntax();
		st.wordChars(33, 255);
		st.whitespaceChars(0, 32);
		st.quoteChar('"');
		st.commentChar('#');
		st.ordinaryChar('[');
		st.ordinaryChar(']');

		String request = null;
		ArrayList args = new ArrayList();
		while (true) {
			final int t = st.nextToken();
			if (t == StreamTokenizer.TT_EOF || t == StreamTokenizer.TT_WORD && Character.isLetter(st.sval.charAt(0))) {
				// the arguments of the previous request are complete
				if (request != null) {
					try {
						if (!apply(request, args, folder, headerOnly))
							return;
					} catch (RuntimeException e) {
						// a request with arguments of another kind is skipped
					}
				}
				if (t == StreamTokenizer.TT_EOF)
					return;
				request = st.sval;
				args = new ArrayList();
			} else if (t == '[') {
				args.add(readArray(st));
			} else if (t == '"') {
				args.add(st.sval);
			} else if (t == StreamTokenizer.TT_WORD) {
				addNumber(args, st.sval);
			}
		}
	}

	/**
	 * Applies one request to the scene.
	 *
	 * @return false when reading ends here
	 */
	private boolean apply(final String request, final ArrayList args, final File folder, final boolean headerOnly) {
		if ("Format".equals(request)) {
			width = (int) number(args, 0);
			height = (int) number(args, 1);
		} else if ("Projection".equals(request)) {
			final int i = args.indexOf("fov");
			if (i >= 0)
				fieldOfView = number(args, i + 1);
		} else if ("Display".equals(request)) {
			final String name = string(args.get(0));
			if (imageName == null && !name.startsWith("+"))
				imageName = name;
		} else if ("WorldBegin".equals(request)) {
			setCamera(ctm);
			world = true;
			ctm = new CoordinateSystem();
			return !headerOnly;
		} else if ("WorldEnd".equals(request)) {
			return false;
		} else if ("Identity".equals(request)) {
			ctm = new CoordinateSystem();
		} else if ("Transform".equals(request)) {
			ctm = matrix(args);
		} else if ("ConcatTransform".equals(request)) {
			ctm = CoordinateSystem.multiply(matrix(args), ctm);
		} else if ("Translate".equals(request)) {
			final CoordinateSystem m = new CoordinateSystem();
			m.setPosition(new Vector3((float) number(args, 0), (float) number(args, 1), (float) number(args, 2)));
			ctm = CoordinateSystem.multiply(m, ctm);
		} else if ("Rotate".equals(request)) {
			final Orientation o = new Orientation((float) number(args, 1), (float) number(args, 2),
					(float) number(args, 3), (float) Math.toRadians(number(args, 0)));
			ctm = CoordinateSystem.multiply(CoordinateSystem.createRotation(o), ctm);
		} else if ("Scale".equals(request)) {
			final float[] f = { (float) number(args, 0), (float) number(args, 1), (float) number(args, 2) };
			ctm = CoordinateSystem.multiply(CoordinateSystem.fromScale(f), ctm);
		} else if ("AttributeBegin".equals(request) || "TransformBegin".equals(request)) {
			stack.addFirst(new Object[] { new CoordinateSystem(ctm), texture });
		} else if (("AttributeEnd".equals(request) || "TransformEnd".equals(request)) && !stack.isEmpty()) {
			final Object[] saved = (Object[]) stack.removeFirst();
			ctm = (CoordinateSystem) saved[0];
			texture = (String) saved[1];
		} else if ("Surface".equals(request)) {
			final int i = args.indexOf("texturename");
			texture = i >= 0 ? textureName(string(args.get(i + 1)), folder) : "";
		} else if ("Polygon".equals(request)) {
			addPolygon(args);
		}
		return true;
	}

	/**
	 * @return the tokens up to the closing bracket: Doubles and Strings
	 */
	private static ArrayList readArray(final StreamTokenizer st) throws IOException {
		final ArrayList values = new ArrayList();
		for (int t = st.nextToken(); t != ']' && t != StreamTokenizer.TT_EOF; t = st.nextToken()) {
			if (t == '"')
				values.add(st.sval);
			else if (t == StreamTokenizer.TT_WORD)
				addNumber(values, st.sval);
		}
		return values;
	}

	/**
	 * Adds the number; a word that is no number is skipped.
	 */
	private static void addNumber(final ArrayList values, final String word) {
		try {
			values.add(Double.valueOf(word));
		} catch (NumberFormatException e) {
			// not a number
		}
	}

	/**
	 * @return the number at index, which may also be the first value of an array
	 */
	private static double number(final ArrayList args, final int index) {
		Object value = args.get(index);
		if (value instanceof ArrayList)
			value = ((ArrayList) value).get(0);
		return ((Double) value).doubleValue();
	}

	private static String string(final Object value) {
		return value instanceof ArrayList ? (String) ((ArrayList) value).get(0) : (String) value;
	}

	private static CoordinateSystem matrix(final ArrayList args) {
		final ArrayList values = args.size() == 1 && args.get(0) instanceof ArrayList ? (ArrayList) args.get(0) : args;
		final float[] m = new float[16];
		for (int i = 0; i < 16 && i < values.size(); i++)
			m[i] = ((Double) values.get(i)).floatValue();
		final CoordinateSystem cs = new CoordinateSystem();
		cs.setMatrix(m);
		return cs;
	}

	/**
	 * A texture file beside the scene is named by its path; any other name is kept (a key of the
	 * texture database).
	 */
	private static String textureName(final String name, final File folder) {
		final File f = new File(folder, name);
		return f.isFile() ? f.getPath() : name;
	}

	private void addPolygon(final ArrayList args) {
		final int p = args.indexOf("P");
		if (p < 0 || p + 1 >= args.size() || !(args.get(p + 1) instanceof ArrayList))
			return;
		final ArrayList points = (ArrayList) args.get(p + 1);
		final int st = args.indexOf("st");
		final ArrayList uv = st >= 0 && st + 1 < args.size() && args.get(st + 1) instanceof ArrayList ? (ArrayList) args.get(st + 1) : null;
		final int n = points.size() / 3;
		if (n < 3)
			return;
		final float[] bar = new float[n * 5];
		for (int i = 0; i < n; i++) {
			final Vector3 v = new Vector3(((Double) points.get(i * 3)).floatValue(),
					((Double) points.get(i * 3 + 1)).floatValue(), ((Double) points.get(i * 3 + 2)).floatValue());
			ctm.transform(v);
			bar[i * 5] = v.x;
			bar[i * 5 + 1] = v.z;
			bar[i * 5 + 2] = v.y;
			if (uv != null && uv.size() >= (i + 1) * 2) {
				bar[i * 5 + 3] = ((Double) uv.get(i * 2)).floatValue();
				bar[i * 5 + 4] = ((Double) uv.get(i * 2 + 1)).floatValue();
			}
		}
		int index = textureNames.indexOf(texture);
		if (index < 0) {
			index = textureNames.size();
			textureNames.add(texture);
		}
		bars.add(bar);
		barTextures.add(Integer.valueOf(index));
	}

	/**
	 * The transform before WorldBegin takes world to camera space, with the camera looking along
	 * +z (RenderMan); the renderer's camera looks along -z, so z is flipped before the camera
	 * placement (the inverse) is split into location and rotation.
	 */
	private void setCamera(final CoordinateSystem worldToCamera) {
		final CoordinateSystem flipped = CoordinateSystem.multiply(worldToCamera,
				CoordinateSystem.fromScale(new float[] { 1, 1, -1 }));
		final CoordinateSystem placement = flipped.inverse();
		cameraLocation = placement.getTranslation();

		final double m00 = placement.getElement(0, 0), m01 = placement.getElement(0, 1), m02 = placement.getElement(0, 2);
		final double m10 = placement.getElement(1, 0), m11 = placement.getElement(1, 1), m12 = placement.getElement(1, 2);
		final double m20 = placement.getElement(2, 0), m21 = placement.getElement(2, 1), m22 = placement.getElement(2, 2);
		final double cos = Math.max(-1, Math.min(1, (m00 + m11 + m22 - 1) / 2));
		final double angle = Math.acos(cos);
		double x = m21 - m12, y = m02 - m20, z = m10 - m01;
		final double len = Math.sqrt(x * x + y * y + z * z);
		if (len > 1e-6) {
			cameraOrientation = new Orientation((float) (x / len), (float) (y / len), (float) (z / len), (float) angle);
		} else if (cos > 0) {
			cameraOrientation = new Orientation(0, 1, 0, 0);
		} else {
			// half a turn: the axis comes from the diagonal
			x = Math.sqrt(Math.max(0, (m00 + 1) / 2));
			y = Math.sqrt(Math.max(0, (m11 + 1) / 2)) * (m01 < 0 ? -1 : 1);
			z = Math.sqrt(Math.max(0, (m22 + 1) / 2)) * (m02 < 0 ? -1 : 1);
			cameraOrientation = new Orientation((float) x, (float) y, (float) z, (float) Math.PI);
		}
	}
}
