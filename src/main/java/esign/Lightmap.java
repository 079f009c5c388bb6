package esign;

import com.belretra.x3d.IndexedFaceSet;
import com.belretra.x3d.Light;
import com.belretra.x3d.Node;
import com.belretra.x3d.Placement;
import com.belretra.x3d.SceneChild;
import com.belretra.x3d.Shape;
import com.belretra.x3d.Surface;
import com.belretra.x3d.X3DBrowser;

import java.util.ArrayList;

/**
 * The light falling on the floor from spot lights pointing straight down, as a grid of
 * intensities (0 to 1) over the floor. The grid covers the floor polygon given by
 * updatePolygon, or else the x/z extent of the scene below the root node; outside the polygon
 * it is 0.
 */
public class Lightmap {
	private Node rootNode;
	private ArrayList lights = new ArrayList();
	private int width = 1, height = 1;

	private double[][] polygon;
	private double[][][] holes;
	private float floorHeight;

	/** area of the grid in x and z: x, z, width, depth */
	private double[] area;
	private float[] values;

	public Lightmap() {
	}

	public void setRootNode(Node rootNode) {
		this.rootNode = rootNode;
	}

	/**
	 * The box of all geometry below the root node, null when there is none.
	 */
	public BoundingBox getBounds() {
		double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE,
				-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		if (rootNode != null)
			include(box, rootNode, new ArrayList());
		if (box[0] > box[3])
			return null;
		return new BoundingBox(box[0], box[1], box[2], box[3] - box[0], box[4] - box[1], box[5] - box[2]);
	}

	public void setLights(ArrayList lights) {
		this.lights = lights;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Computes the grid for the scene of the context.
	 */
	public void generate(X3DBrowser context) {
		if (polygon == null) {
			BoundingBox bounds = getBounds();
			if (bounds != null) {
				area = new double[] {bounds.x, bounds.z, bounds.width, bounds.depth};
				floorHeight = (float) bounds.y;
			}
		}
		refresh();
	}

	/**
	 * Sets the floor: its outline (row 0 x, row 1 plan y = z), the height it lies at, and holes
	 * in the same form (null for none).
	 */
	public void updatePolygon(double[][] polygon, float height, double[][][] holes) {
		this.polygon = polygon;
		this.floorHeight = height;
		this.holes = holes;
		double minX = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
		for (int i = 0; i < polygon[0].length; i++) {
			minX = Math.min(minX, polygon[0][i]);
			maxX = Math.max(maxX, polygon[0][i]);
			minZ = Math.min(minZ, polygon[1][i]);
			maxZ = Math.max(maxZ, polygon[1][i]);
		}
		area = (polygon[0].length == 0) ? null : new double[] {minX, minZ, maxX - minX, maxZ - minZ};
	}

	/**
	 * Computes the grid again, at the centre of each cell.
	 */
	public void refresh() {
		values = new float[width * height];
		if (area == null)
			return;
		for (int j = 0; j < height; j++) {
			double z = area[1] + (j + 0.5) * area[3] / height;
			for (int i = 0; i < width; i++) {
				double x = area[0] + (i + 0.5) * area[2] / width;
				if (polygon != null && !inside(x, z))
					continue;
				values[j * width + i] = intensity(x, z);
			}
		}
	}

	/**
	 * The intensity of the cell at (x, z); 0 outside the grid.
	 */
	public float getIntensity(double x, double z) {
		if (area == null || values == null)
			return 0f;
		int i = (int) Math.floor((x - area[0]) / area[2] * width);
		int j = (int) Math.floor((z - area[1]) / area[3] * height);
		if (i < 0 || j < 0 || i >= width || j >= height)
			return 0f;
		return values[j * width + i];
	}

	/**
	 * Sum of the lights at the floor point: intensity times the cosine on the floor, over the
	 * attenuation; 0 beyond a light's radius or outside its cone.
	 */
	private float intensity(double x, double z) {
		double sum = 0.0;
		for (int k = 0; k < lights.size(); k++) {
			Light light = (Light) lights.get(k);
			Vector3 location = light.getLocation();
			double dx = location.x - x, dy = location.y - floorHeight, dz = location.z - z;
			double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (distance == 0.0 || distance > light.getRadius() || dy <= 0.0)
				continue;
			double cosine = dy / distance;
			if (Math.acos(cosine) > light.getCutOffAngle())
				continue;
			Vector3 a = light.getAttenuation();
			double attenuation = a.x + a.y * distance + a.z * distance * distance;
			sum += light.getIntensity() * cosine / Math.max(attenuation, 1.0e-9);
		}
		return (float) Math.min(1.0, sum);
	}

	private boolean inside(double x, double z) {
		if (!contains(polygon, x, z))
			return false;
		for (int i = 0; holes != null && i < holes.length; i++) {
			if (contains(holes[i], x, z))
				return false;
		}
		return true;
	}

	/** even-odd test */
	private static boolean contains(double[][] p, double x, double y) {
		boolean in = false;
		for (int i = 0, j = p[0].length - 1; i < p[0].length; j = i++) {
			if ((p[1][i] > y) != (p[1][j] > y)
					&& x < (p[0][j] - p[0][i]) * (y - p[1][i]) / (p[1][j] - p[1][i]) + p[0][i])
				in = !in;
		}
		return in;
	}

	/**
	 * Grows box (min x, y, z, max x, y, z) by the geometry of node. transforms holds those of
	 * the placements above, outermost first, each {translation}, {angle, axis}, {scale}.
	 */
	private void include(double[] box, Node node, ArrayList transforms) {
		if (node instanceof Placement) {
			Placement placement = (Placement) node;
			Orientation rotation = placement.getRotation();
			Vector3 t = placement.getTranslation(), s = placement.getScale();
			ArrayList inner = new ArrayList(transforms);
			inner.add(new double[][] {{t.x, t.y, t.z},
					(rotation == null) ? new double[] {0, 0, 0, 1}
							: new double[] {rotation.angle, rotation.x, rotation.y, rotation.z},
					{s.x, s.y, s.z}});
			SceneChild[] children = placement.getChildren();
			for (int i = 0; i < children.length; i++)
				include(box, children[i], inner);
		} else if (node instanceof Surface) {
			Placement[] placements = ((Surface) node).getPlacements();
			for (int i = 0; i < placements.length; i++)
				include(box, placements[i], transforms);
		} else if (node instanceof Shape) {
			IndexedFaceSet geometry = ((Shape) node).getGeometry();
			if (geometry == null || geometry.getCoordinate() == null
					|| geometry.getCoordinate().getPoints() == null)
				return;
			float[] points = geometry.getCoordinate().getPoints();
			for (int i = 0; i + 2 < points.length; i += 3) {
				double[] p = {points[i], points[i + 1], points[i + 2]};
				for (int k = transforms.size() - 1; k >= 0; k--)
					p = apply((double[][]) transforms.get(k), p);
				for (int k = 0; k < 3; k++) {
					box[k] = Math.min(box[k], p[k]);
					box[k + 3] = Math.max(box[k + 3], p[k]);
				}
			}
		}
	}

	/** scale, then rotate (Rodrigues), then translate */
	private static double[] apply(double[][] transform, double[] p) {
		double[] t = transform[0], r = transform[1], s = transform[2];
		double x = p[0] * s[0], y = p[1] * s[1], z = p[2] * s[2];
		double angle = r[0];
		double length = Math.sqrt(r[1] * r[1] + r[2] * r[2] + r[3] * r[3]);
		if (angle != 0.0 && length > 0.0) {
			double kx = r[1] / length, ky = r[2] / length, kz = r[3] / length;
			double c = Math.cos(angle), sn = Math.sin(angle);
			double dot = kx * x + ky * y + kz * z;
			double cx = ky * z - kz * y, cy = kz * x - kx * z, cz = kx * y - ky * x;
			double nx = x * c + cx * sn + kx * dot * (1 - c);
			double ny = y * c + cy * sn + ky * dot * (1 - c);
			double nz = z * c + cz * sn + kz * dot * (1 - c);
			x = nx;
			y = ny;
			z = nz;
		}
		return new double[] {x + t[0], y + t[1], z + t[2]};
	}
}
