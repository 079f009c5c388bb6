package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.parquet.pattern.PatternElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Builds the pattern definitions of the built-in pattern library and their preview images.
 * <p>
 * Geometry of a definition (metres, y up): each element is a piece of the item of its slot, the
 * item's length along x and its width along y from the start point, turned clockwise by the
 * rotation about the start point; an element with a shape is that shape moved to the start point.
 * The piece repeats at every sum of whole multiples of its two repeat vectors, the end point and
 * the control point of the element. Sizes and positions are formulas of the first item's size
 * (<code>e0.length</code>, <code>e0.width</code>): element 0 holds the default size of the
 * pattern's item, the other elements take their size from it.
 * <p>
 * The vendor folders name their patterns by catalogue numbers or product lines; their geometry is
 * not known here, so each is built from the standard layout its name or folder points to.
 */
public class PatternFactory {
	private static final Logger log = Logger
			.getLogger("com.belretra.parquet.pattern.PatternFactory");

	public static PatternFactory instance;

	/** default items: parquet bar, plank, square tile (metres) */
	private static final double BAR_LENGTH = 0.5;
	private static final double BAR_WIDTH = 0.07;
	private static final double PLANK_LENGTH = 1.2;
	private static final double PLANK_WIDTH = 0.18;
	private static final double TILE = 0.5;

	private static final double QUARTER = 0.5 * Math.PI;

	/** size of the preview images in pixels */
	private static final int PREVIEW_SIZE = 128;

	private static final Color[] PREVIEW_COLORS = { new Color(205, 160, 105),
			new Color(180, 130, 80), new Color(225, 190, 140), new Color(160, 110, 65) };

	public PatternFactory() {
	}

	// --------------------------------------------------------------- library

	/**
	 * Gives a definition the defaults the library needs: its name (the key) and its preview image
	 * (<code>&lt;key&gt;.png</code>).
	 */
	public static void prepare(PatternDefinition def) {
		if (def.getName() == null) {
			def.setName(def.getKey());
		}
		if (def.getImage() == null) {
			def.setImage(def.getKey() + ".png");
		}
	}

	/**
	 * Takes the pattern's localized name from the library, if it has one.
	 */
	public void configure(PatternManager manager, PatternDefinition def) {
		String name = manager.getLocalizedName(def.getKey());
		if (name != null) {
			def.setName(name);
		}
	}

	/**
	 * Draws the pattern for the default items of its elements and writes the picture as
	 * <code>&lt;key&gt;.png</code> beside the pattern file; the definition gets it as its image.
	 *
	 * @return false when the definition cannot be resolved or the image not written
	 */
	public static boolean createPreview(PatternManager manager, PatternDefinition def,
			File patternFile) {
		MessageLog errors = new MessageLog();
		int n = def.getElementCount();
		if (n == 0 || !def.validateAll(errors)) {
			log.warning("Pattern " + def.getKey() + " not valid: " + errors.getText());
			return false;
		}
		PatternElement first = def.getElement(0);
		double length = first.getMaterialWidth() > 0.0 ? first.getMaterialWidth() : BAR_LENGTH;
		double width = first.getMaterialHeight() > 0.0 ? first.getMaterialHeight() : BAR_WIDTH;
		PatternElement[] elements = new PatternElement[n];
		InstallableItem[] items = resolve(def, new PatternItem(def.getKey(), length, width), elements, errors);
		if (items == null) {
			return false;
		}

		// resolved pieces at their first place, and their repeat vectors
		Shape[] pieces = new Shape[n];
		double[][] repeats = new double[n][];
		Rectangle2D bounds = null;
		for (int i = 0; i < n; i++) {
			PatternElement e = elements[i];
			pieces[i] = place(e, items[i].getLength(), items[i].getWidth());
			repeats[i] = new double[] { e.getEndPoint().x, e.getEndPoint().y,
					e.getControlPoint().x, e.getControlPoint().y };
			if (bounds == null) {
				bounds = pieces[i].getBounds2D();
			} else {
				bounds.add(pieces[i].getBounds2D());
			}
		}
		double size = Math.max(bounds.getWidth(), bounds.getHeight());
		for (int i = 0; i < n; i++) {
			size = Math.max(size, Math.max(Math.hypot(repeats[i][0], repeats[i][1]),
					Math.hypot(repeats[i][2], repeats[i][3])));
		}
		size *= 2.0;
		Rectangle2D view = new Rectangle2D.Double(bounds.getCenterX() - size / 2,
				bounds.getCenterY() - size / 2, size, size);

		BufferedImage image = new BufferedImage(PREVIEW_SIZE, PREVIEW_SIZE,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.white);
		g.fillRect(0, 0, PREVIEW_SIZE, PREVIEW_SIZE);
		double scale = PREVIEW_SIZE / size;
		// y up
		g.translate(0.0, PREVIEW_SIZE);
		g.scale(scale, -scale);
		g.translate(-view.getX(), -view.getY());
		g.setStroke(new BasicStroke((float) (1.0 / scale)));
		for (int i = 0; i < n; i++) {
			drawRepeated(g, pieces[i], repeats[i], view, PREVIEW_COLORS[i % PREVIEW_COLORS.length]);
		}
		g.dispose();

		String imageName = def.getKey() + ".png";
		File imageFile = new File(patternFile.getAbsoluteFile().getParentFile(), imageName);
		try {
			imageFile.getParentFile().mkdirs();
			if (!ImageIO.write(image, "png", imageFile)) {
				return false;
			}
		} catch (IOException e) {
			log.log(Level.SEVERE, "Cannot write preview " + imageFile, e);
			return false;
		}
		def.setImage(imageName);
		return true;
	}

	/**
	 * Resolves the formulas of the definition for the given first item: the other slots take
	 * their sizes from the formulas of their materials. Each element's piece is the item of its
	 * slot (or its shape) at its start point; its repeat vectors are its end and control points.
	 *
	 * @param resolved gets a copy of each element with its formulas resolved
	 * @return the item of each slot, null when the definition cannot be resolved
	 */
	static InstallableItem[] resolve(PatternDefinition def, InstallableItem first,
			PatternElement[] resolved, MessageLog errors) {
		int n = def.getElementCount();
		if (!def.validateAll(errors)) {
			log.warning("Pattern " + def.getKey() + " not valid: " + errors.getText());
			return null;
		}
		// the slots' sizes follow from the first item
		InstallableItem[] items = new InstallableItem[n];
		for (int i = 0; i < n; i++) {
			items[i] = first;
		}
		if (!def.evaluateReferences(items, errors)) {
			log.warning("Pattern " + def.getKey() + " not resolved: " + errors.getText());
			return null;
		}
		for (int i = 1; i < n; i++) {
			PatternElement e = def.getElement(i);
			if (e.getMaterialWidth() > 0.0 && e.getMaterialHeight() > 0.0) {
				items[i] = new PatternItem(def.getKey(), e.getMaterialWidth(), e.getMaterialHeight());
			}
		}
		if (!def.evaluateDimensions(items, errors)) {
			log.warning("Pattern " + def.getKey() + " not resolved: " + errors.getText());
			return null;
		}
		for (int i = 0; i < n; i++) {
			resolved[i] = new PatternElement();
			def.getElement(i).copyTo(resolved[i]);
			def.getElement(i).copyResolvedTo(resolved[i]);
		}
		return items;
	}

	/**
	 * @return the element's piece at its start point
	 */
	private static Shape place(PatternElement e, double length, double width) {
		Path2D.Double piece = new Path2D.Double();
		if (e.getShape() != null) {
			piece.append(e.getShape().getPathIterator(null, 0.002), false);
		} else {
			piece.append(new Rectangle2D.Double(0.0, 0.0, length, width), false);
		}
		java.awt.geom.AffineTransform t = java.awt.geom.AffineTransform.getTranslateInstance(
				e.getStartPoint().x, e.getStartPoint().y);
		t.rotate(-e.getRotation());
		piece.transform(t);
		return piece;
	}

	private static void drawRepeated(Graphics2D g, Shape piece, double[] r, Rectangle2D view,
			Color color) {
		double la = Math.hypot(r[0], r[1]);
		double lb = Math.hypot(r[2], r[3]);
		double reach = view.getWidth() * 2.0 + piece.getBounds2D().getWidth()
				+ piece.getBounds2D().getHeight();
		int na = la > 1.0e-9 ? Math.min(200, (int) Math.ceil(reach / la) + 1) : 0;
		int nb = lb > 1.0e-9 ? Math.min(200, (int) Math.ceil(reach / lb) + 1) : 0;
		Rectangle2D b = piece.getBounds2D();
		for (int i = -na; i <= na; i++) {
			for (int j = -nb; j <= nb; j++) {
				double dx = i * r[0] + j * r[2];
				double dy = i * r[1] + j * r[3];
				if (!view.intersects(b.getX() + dx, b.getY() + dy, b.getWidth(), b.getHeight())) {
					continue;
				}
				Shape s = java.awt.geom.AffineTransform.getTranslateInstance(dx, dy)
						.createTransformedShape(piece);
				g.setColor(color);
				g.fill(s);
				g.setColor(Color.darkGray);
				g.draw(s);
			}
		}
	}

	// --------------------------------------------------------------- building

	/**
	 * Builds a definition element by element. Formulas are written with L and W for the length and
	 * width of the first item. A turn turns all later elements clockwise about the origin.
	 */
	private static final class Builder {
		private final PatternDefinition def = new PatternDefinition();
		private final double length;
		private final double width;
		private double turn;
		private String[] repeat = { "0", "0", "0", "0" };

		Builder(String key, String category, double length, double width) {
			def.setKey(key);
			def.setCategory(category);
			def.setName(key);
			this.length = length;
			this.width = width;
		}

		Builder turn(double angle) {
			turn = angle;
			return this;
		}

		/** Sets the two repeat vectors of the elements that follow. */
		Builder repeat(String ax, String ay, String bx, String by) {
			repeat = new String[] { ax, ay, bx, by };
			return this;
		}

		/** A piece of the first item's size. */
		Builder bar(String x, String y, double rotation) {
			return piece(x, y, rotation, "L", "W");
		}

		Builder piece(String x, String y, double rotation, String pieceLength, String pieceWidth) {
			PatternElement e = element();
			if (def.getElementCount() > 0) {
				e.getMaterial().setXExpression(formula(pieceLength));
				e.getMaterial().setYExpression(formula(pieceWidth));
			}
			return add(e, x, y, rotation);
		}

		/** A polygon piece; points as x, y formula pairs relative to the start point. */
		Builder polygon(String x, String y, String[] points) {
			PatternElement e = element();
			if (def.getElementCount() > 0) {
				e.getMaterial().setXExpression(formula("L"));
				e.getMaterial().setYExpression(formula("W"));
			}
			GeneralPath shape = new GeneralPath();
			for (int i = 0; i < points.length; i += 2) {
				float px = (float) e.parseValue(formula(points[i]));
				float py = (float) e.parseValue(formula(points[i + 1]));
				if (i == 0) {
					shape.moveTo(px, py);
				} else {
					shape.lineTo(px, py);
				}
			}
			shape.closePath();
			e.setShape(shape);
			return add(e, x, y, 0.0);
		}

		private PatternElement element() {
			PatternElement e = new PatternElement();
			if (def.getElementCount() == 0) {
				e.setMaterialWidth(length);
				e.setMaterialHeight(width);
			}
			return e;
		}

		private Builder add(PatternElement e, String x, String y, double rotation) {
			e.setStartPoint(point(e, x, y));
			e.setRotation(rotation + turn);
			e.setEndPoint(point(e, repeat[0], repeat[1]));
			e.setControlPoint(point(e, repeat[2], repeat[3]));
			def.addElement(e);
			return this;
		}

		private Vector2d point(PatternElement e, String x, String y) {
			if (turn != 0.0) {
				String c = Double.toString(Math.cos(turn));
				String s = Double.toString(Math.sin(turn));
				String tx = "(" + x + ")*" + c + "+(" + y + ")*" + s;
				y = "(" + y + ")*" + c + "-(" + x + ")*" + s;
				x = tx;
			}
			return e.parsePoint(formula(x), formula(y));
		}

		PatternDefinition done() {
			return def;
		}
	}

	/**
	 * @return the formula with L and W replaced by the first item's length and width
	 */
	private static String formula(String template) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < template.length(); i++) {
			char c = template.charAt(i);
			if (c == 'L') {
				sb.append("e0.length");
			} else if (c == 'W') {
				sb.append("e0.width");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// --------------------------------------------------------------- layouts

	/**
	 * Rows of items end to end, each row shifted by shift against the row below.
	 */
	private static PatternDefinition bond(String key, String category, double length,
			double width, String shift) {
		return new Builder(key, category, length, width).repeat("L", "0", shift, "W")
				.bar("0", "0", 0.0).done();
	}

	private static PatternDefinition tiles(String key, String category, double size) {
		return bond(key, category, size, size, "0");
	}

	/**
	 * Rows of bars end to end with irregular joints: row k is shifted by the fraction k*0.618 (mod
	 * 1) of a bar; the rows repeat after the given number. With halves, each row is a bar and a half
	 * bar.
	 */
	private static PatternDefinition irregular(String key, String category, double length,
			double width, int rows, boolean halves) {
		Builder b = new Builder(key, category, length, width).repeat(halves ? "1.5*L" : "L", "0",
				"0", times(rows, "W"));
		for (int k = 0; k < rows; k++) {
			double f = k * 0.618 - Math.floor(k * 0.618);
			String x = k == 0 ? "0" : round(f) + "*L";
			b.bar(x, times(k, "W"), 0.0);
			if (halves) {
				b.piece(x + "+L", times(k, "W"), 0.0, "L/2", "W");
			}
		}
		return b.done();
	}

	/**
	 * @return k times the formula v
	 */
	private static String times(int k, String v) {
		return k == 0 ? "0" : k == 1 ? v : k + "*" + v;
	}

	private static String round(double f) {
		return Double.toString(Math.round(f * 1000.0) / 1000.0);
	}

	/**
	 * Herringbone with arms of the given number of bars side by side: lengthwise arms along x,
	 * crosswise arms to their left, stepping up one arm width.
	 */
	private static PatternDefinition herringbone(String key, String category, double length,
			double width, int bars) {
		Builder b = new Builder(key, category, length, width).repeat(times(bars, "W"),
				times(bars, "W"), "L", "-L");
		for (int k = 0; k < bars; k++) {
			b.bar("0", times(k, "W"), 0.0);
		}
		for (int k = 0; k < bars; k++) {
			b.bar("-" + times(bars - k, "W"), "L", QUARTER);
		}
		return b.done();
	}

	/**
	 * Chevron (point de Hongrie): pieces with the ends cut along the strip, the bars at the given
	 * angle (degrees) to it, a left and a right piece per strip.
	 */
	private static PatternDefinition chevron(String key, String category, double length,
			double width, double angle) {
		double slope = Math.toRadians(90.0 - angle);
		String c = "L*" + Math.cos(slope);
		String r = "L*" + Math.sin(slope);
		String h = "W/" + Math.cos(slope);
		return new Builder(key, category, length, width)
				.repeat("2*" + c, "0", "0", h)
				.polygon("0", "0", new String[] { "0", "0", c, r, c, r + "+" + h, "0", h })
				.polygon("0", "0", new String[] { c, r, "2*" + c, "0", "2*" + c, h, c,
						r + "+" + h }).done();
	}

	/**
	 * Chessboard: squares of the given number of bars (square side = bar length), alternate
	 * squares crosswise; the whole turned clockwise by turn.
	 */
	private static PatternDefinition cube(String key, String category, double length,
			double width, int bars, double turn) {
		Builder b = new Builder(key, category, length, width).turn(turn).repeat("2*L", "0", "L",
				"L");
		for (int k = 0; k < bars; k++) {
			b.bar("0", times(k, "W"), 0.0);
		}
		for (int k = 0; k < bars; k++) {
			b.bar(k == 0 ? "L" : "L+" + times(k, "W"), "L", QUARTER);
		}
		return b.done();
	}

	private static PatternDefinition cube(String key, String category, double length,
			double width, int bars) {
		return cube(key, category, length, width, bars, 0.0);
	}

	/**
	 * Ladder: rails of bars end to end (each rail shifted by half a bar against the one below),
	 * then a row of crosswise rungs.
	 */
	private static PatternDefinition ladder(String key, String category, double length,
			double width, int rails) {
		String period = "L+" + times(rails, "W");
		Builder b = new Builder(key, category, length, width).repeat("L", "0", "0", period);
		for (int k = 0; k < rails; k++) {
			b.bar(k % 2 == 0 ? "0" : "L/2", times(k, "W"), 0.0);
		}
		return b.repeat("W", "0", "0", period).bar("0", period, QUARTER).done();
	}

	/**
	 * Boxes: four bars around a square, each bar along one side (pinwheel).
	 */
	private static PatternDefinition box(String key, String category, double length,
			double width) {
		return new Builder(key, category, length, width).repeat("L+W", "0", "0", "L+W")
				.bar("0", "0", 0.0).bar("L", "L", QUARTER).bar("W", "L", 0.0)
				.bar("0", "L+W", QUARTER).piece("W", "W", 0.0, "L-W", "L-W").done();
	}

	/**
	 * Old German: squares of the bar length framed by bars, a small square at each crossing; each
	 * row of squares shifted by shift.
	 */
	private static PatternDefinition oldGerman(String key, String category, double length,
			double width, String shift) {
		return new Builder(key, category, length, width).repeat("L+W", "0", shift, "L+W")
				.bar("0", "L", 0.0).piece("0", "0", 0.0, "L", "L").bar("L", "L", QUARTER)
				.piece("L", "L", 0.0, "W", "W").done();
	}

	/**
	 * Square tiles, alternate tiles turned a quarter.
	 */
	private static PatternDefinition quarterTurn(String key, String category, double size) {
		return new Builder(key, category, size, size).repeat("2*L", "0", "0", "2*L")
				.bar("0", "0", 0.0).bar("L", "L", QUARTER).bar("0", "2*L", QUARTER)
				.bar("L", "L", 0.0).done();
	}

	/**
	 * Square tiles in all four directions.
	 */
	private static PatternDefinition fourWays(String key, String category, double size) {
		return new Builder(key, category, size, size).repeat("2*L", "0", "0", "2*L")
				.bar("0", "0", 0.0).bar("2*L", "L", 2.0 * QUARTER).bar("L", "L", 3.0 * QUARTER)
				.bar("L", "2*L", QUARTER).done();
	}

	/**
	 * Honeycomb: hexagons of the given width across the flats, rows shifted by half.
	 */
	private static PatternDefinition hexagons(String key, String category, double across,
			double size) {
		double s = across / Math.sqrt(3.0);
		String a = Double.toString(across);
		String half = Double.toString(across / 2);
		return new Builder(key, category, size, size)
				.repeat(a, "0", half, Double.toString(1.5 * s))
				.polygon("0", "0", new String[] { half, "0", a, Double.toString(s / 2), a,
						Double.toString(1.5 * s), half, Double.toString(2 * s), "0",
						Double.toString(1.5 * s), "0", Double.toString(s / 2) }).done();
	}

	// --------------------------------------------------------------- default

	public static PatternDefinition createIrregular(String key) {
		return irregular(key, "default", BAR_LENGTH, BAR_WIDTH, 7, false);
	}

	public static PatternDefinition createParallel(String key) {
		return bond(key, "default", BAR_LENGTH, BAR_WIDTH, "0");
	}

	public static PatternDefinition createRegular1_2(String key) {
		return bond(key, "default", BAR_LENGTH, BAR_WIDTH, "L/2");
	}

	public static PatternDefinition createRegular1_3(String key) {
		return bond(key, "default", BAR_LENGTH, BAR_WIDTH, "L/3");
	}

	public static PatternDefinition createRegular1_4(String key) {
		return bond(key, "default", BAR_LENGTH, BAR_WIDTH, "L/4");
	}

	public static PatternDefinition createBoxed(String key) {
		return box(key, "default", 0.35, BAR_WIDTH);
	}

	public static PatternDefinition createLadder1(String key) {
		return ladder(key, "default", BAR_LENGTH, BAR_WIDTH, 1);
	}

	public static PatternDefinition createLadder2(String key) {
		return ladder(key, "default", BAR_LENGTH, BAR_WIDTH, 2);
	}

	public static PatternDefinition createHerringbone(String key) {
		return herringbone(key, "default", BAR_LENGTH, BAR_WIDTH, 1);
	}

	public static PatternDefinition createDoubleHerringbone(String key) {
		return herringbone(key, "default", BAR_LENGTH, BAR_WIDTH, 2);
	}

	public static PatternDefinition createTripleHerringbone(String key) {
		return herringbone(key, "default", BAR_LENGTH, BAR_WIDTH, 3);
	}

	public static PatternDefinition createChessboard(String key) {
		return cube(key, "default", 4 * BAR_WIDTH, BAR_WIDTH, 4);
	}

	public static PatternDefinition createTile(String key) {
		return tiles(key, "default", TILE);
	}

	public static PatternDefinition createOldGermanClassic(String key) {
		return oldGerman(key, "default", BAR_LENGTH, BAR_WIDTH, "0");
	}

	public static PatternDefinition createOldGerman1(String key) {
		return oldGerman(key, "default", BAR_LENGTH, BAR_WIDTH, "(L+W)/2");
	}

	/**
	 * Parallel planks; the code is that of the article the pattern belongs to ("" for none).
	 */
	public static PatternDefinition createParalleli(String key, String code) {
		PatternDefinition def = bond(key, "default", PLANK_LENGTH, PLANK_WIDTH, "0");
		def.setCode(code);
		return def;
	}

	// --------------------------------------------------------------- albers

	public static PatternDefinition createIrregular3Albers(String key) {
		return irregular(key, "albers", BAR_LENGTH, BAR_WIDTH, 3, false);
	}

	public static PatternDefinition createIrregular4Albers(String key) {
		return irregular(key, "albers", BAR_LENGTH, BAR_WIDTH, 4, false);
	}

	public static PatternDefinition createIrregular5Albers(String key) {
		return irregular(key, "albers", BAR_LENGTH, BAR_WIDTH, 5, false);
	}

	public static PatternDefinition createIrregular3vAlbers(String key) {
		return irregular(key, "albers", BAR_LENGTH, BAR_WIDTH, 3, true);
	}

	public static PatternDefinition createIrregular3vKareliaAlbers(String key) {
		return irregular(key, "albers", PLANK_LENGTH, PLANK_WIDTH, 3, true);
	}

	public static PatternDefinition createIrregular4vAlbers(String key) {
		return irregular(key, "albers", BAR_LENGTH, BAR_WIDTH, 4, true);
	}

	public static PatternDefinition createIrregular5vAlbers(String key) {
		return irregular(key, "albers", BAR_LENGTH, BAR_WIDTH, 5, true);
	}

	public static PatternDefinition createHp45Albers(String key) {
		return chevron(key, "albers", BAR_LENGTH, BAR_WIDTH, 45.0);
	}

	public static PatternDefinition createHp60Albers(String key) {
		return chevron(key, "albers", BAR_LENGTH, BAR_WIDTH, 60.0);
	}

	public static PatternDefinition createOldGermanAlbers(String key) {
		return oldGerman(key, "albers", BAR_LENGTH, BAR_WIDTH, "0");
	}

	// --------------------------------------------------------------- objectflor
	// Catalogue numbers; laid by type: A planks in half bond, B herringbone, C1 old German,
	// C2 boxes, C3 chessboard, F tiles.

	private static PatternDefinition objectflorA(String key) {
		return bond(key, "objectflor/typa", PLANK_LENGTH, PLANK_WIDTH, "L/2");
	}

	private static PatternDefinition objectflorB(String key) {
		return herringbone(key, "objectflor/typb", 0.6, 0.1, 1);
	}

	private static PatternDefinition objectflorC1(String key) {
		return oldGerman(key, "objectflor/typc1", 0.6, 0.1, "0");
	}

	private static PatternDefinition objectflorC2(String key) {
		return box(key, "objectflor/typc2", 0.6, 0.1);
	}

	private static PatternDefinition objectflorC3(String key) {
		return cube(key, "objectflor/typc3", 0.6, 0.1, 6);
	}

	public static PatternDefinition createObjectflorA2(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorA3(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorA4(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorA6(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorA7(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorA8(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorA10(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorA11(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorA12(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorA13(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorA14(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorA15(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorA16(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorA18(String key) {
		return objectflorA(key);
	}

	public static PatternDefinition createObjectflorB19(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB20(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB23(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB24(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB24_1(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB28(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB29(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB30(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB31(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB32(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB33(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB34(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB35(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB36(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorB37(String key) {
		return objectflorB(key);
	}

	public static PatternDefinition createObjectflorC38(String key) {
		return objectflorC1(key);
	}

	public static PatternDefinition createObjectflorC38_1(String key) {
		return objectflorC1(key);
	}

	public static PatternDefinition createObjectflorC39(String key) {
		return objectflorC1(key);
	}

	public static PatternDefinition createObjectflorC40(String key) {
		return objectflorC1(key);
	}

	public static PatternDefinition createObjectflorC41(String key) {
		return objectflorC2(key);
	}

	public static PatternDefinition createObjectflorC42(String key) {
		return objectflorC2(key);
	}

	public static PatternDefinition createObjectflorC43(String key) {
		return objectflorC2(key);
	}

	public static PatternDefinition createObjectflorC44(String key) {
		return objectflorC2(key);
	}

	public static PatternDefinition createObjectflorC45(String key) {
		return objectflorC2(key);
	}

	public static PatternDefinition createObjectflorC46(String key) {
		return objectflorC2(key);
	}

	public static PatternDefinition createObjectflorC47(String key) {
		return objectflorC2(key);
	}

	public static PatternDefinition createObjectflorC48(String key) {
		return objectflorC2(key);
	}

	public static PatternDefinition createObjectflorC49(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorC49_1(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorC50(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorC51(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorC52(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorC52_1(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorC53(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorC53_1(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorC54(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorC55(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorC55_1(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorC56(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorC57(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorC58(String key) {
		return objectflorC3(key);
	}

	public static PatternDefinition createObjectflorF1(String key) {
		return tiles(key, "objectflor/typf", TILE);
	}

	// --------------------------------------------------------------- jaso

	public static PatternDefinition createLadderJaso(String key) {
		return ladder(key, "jaso", BAR_LENGTH, BAR_WIDTH, 1);
	}

	public static PatternDefinition createOldGermanJaso(String key) {
		return oldGerman(key, "jaso", BAR_LENGTH, BAR_WIDTH, "(L+W)/2");
	}

	public static PatternDefinition createWeaveJaso(String key) {
		return box(key, "jaso", 0.35, BAR_WIDTH);
	}

	public static PatternDefinition createBurgunderJaso(String key) {
		return oldGerman(key, "jaso", BAR_LENGTH, BAR_WIDTH, "0");
	}

	public static PatternDefinition createBasketWeaveJaso(String key) {
		return cube(key, "jaso", 2 * BAR_WIDTH, BAR_WIDTH, 2);
	}

	public static PatternDefinition createCubeJaso(String key) {
		return cube(key, "jaso", 3 * BAR_WIDTH, BAR_WIDTH, 3);
	}

	// --------------------------------------------------------------- interface (carpet tiles)

	public static PatternDefinition createMonolithic(String key) {
		return tiles(key, "interface", TILE);
	}

	public static PatternDefinition createQuarterTurn(String key) {
		return quarterTurn(key, "interface", TILE);
	}

	/** Columns of tiles, each shifted by half a tile against the one left of it. */
	public static PatternDefinition createAshlar(String key) {
		return new Builder(key, "interface", TILE, TILE).repeat("L", "W/2", "0", "W")
				.bar("0", "0", 0.0).done();
	}

	public static PatternDefinition createBrick(String key) {
		return bond(key, "interface", TILE, TILE, "L/2");
	}

	public static PatternDefinition createNonDirectional(String key) {
		return fourWays(key, "interface", TILE);
	}

	// --------------------------------------------------------------- naturokork

	/**
	 * Squares of the given side, each of parts strips, alternate squares crosswise. The last
	 * value is not needed by the layout.
	 */
	public static PatternDefinition createMosaik(int parts, String key, double size, double d) {
		return cube(key, "naturokork/mosaik", size, size / parts, parts);
	}

	public static PatternDefinition createVision(String key, double size) {
		return tiles(key, "naturokork/vision", size);
	}

	public static PatternDefinition createNuance(String key, double size) {
		return tiles(key, "naturokork/nuance", size);
	}

	public static PatternDefinition createVariance(String key, double size) {
		return tiles(key, "naturokork/variance", size);
	}

	/**
	 * Honeycomb of hexagons across the flats, cut from items of the given size.
	 */
	public static PatternDefinition createWabe(String key, double across, double size) {
		return hexagons(key, "naturokork/wabe", across, size);
	}

	public static PatternDefinition createNewcastle(String key) {
		return hexagons(key, "naturokork/wabe", 0.3, 0.3);
	}

	public static PatternDefinition createLinoCauchoCube1_1(String key) {
		return cube(key, "naturokork/lino_caucho", TILE, TILE, 1);
	}

	public static PatternDefinition createLinoCauchoCube1_2(String key) {
		return cube(key, "naturokork/lino_caucho", TILE, TILE / 2, 2);
	}

	public static PatternDefinition createClassicSwiss1_2Diagonal(String key) {
		return new Builder(key, "naturokork/classic_swiss", 0.6, 0.3).turn(0.5 * QUARTER)
				.repeat("L", "0", "L/2", "W").bar("0", "0", 0.0).done();
	}

	public static PatternDefinition createClassicSwiss1_2Eckenschnitt(String key) {
		return chevron(key, "naturokork/classic_swiss", 0.6, 0.3, 45.0);
	}

	public static PatternDefinition createClassicSwissWuerfelHalb(String key) {
		return cube(key, "naturokork/classic_swiss", 0.6, 0.3, 2);
	}

	public static PatternDefinition createClassicSwissWuerfelDiagonal(String key) {
		return cube(key, "naturokork/classic_swiss", 0.6, 0.3, 2, 0.5 * QUARTER);
	}

	public static PatternDefinition createClassicSwissVision(String key, double length,
			double width) {
		return bond(key, "naturokork/classic_swiss", length, width, "L/2");
	}

	public static PatternDefinition createClassicSwissOldGerman(String key) {
		return oldGerman(key, "naturokork/classic_swiss", 0.6, 0.15, "0");
	}

	public static PatternDefinition createAkustik1_2Strip(String key) {
		return bond(key, "naturokork/akustik", 0.9, 0.15, "L/2");
	}

	public static PatternDefinition createAkustikIrregularStrip(String key) {
		return irregular(key, "naturokork/akustik", 0.9, 0.15, 5, false);
	}

	public static PatternDefinition createAkustikOldGerman(String key) {
		return oldGerman(key, "naturokork/akustik", 0.6, 0.15, "0");
	}

	public static PatternDefinition createAkustikLadder(String key) {
		return ladder(key, "naturokork/akustik", 0.6, 0.15, 1);
	}

	public static PatternDefinition createAkustikEmbeddedCork(String key) {
		return box(key, "naturokork/akustik", 0.6, 0.15);
	}

	public static PatternDefinition createFischgratNaturokork(String key) {
		return herringbone(key, "naturokork", 0.6, 0.15, 1);
	}

	public static PatternDefinition createRenaissanceNaturokork(String key) {
		return herringbone(key, "naturokork", 0.6, 0.15, 2);
	}

	public static PatternDefinition createEmpireNaturokork(String key) {
		return cube(key, "naturokork", 0.6, 0.15, 4);
	}

	// --------------------------------------------------------------- lopark

	public static PatternDefinition createLopark1(String key) {
		return bond(key, "lopark", PLANK_LENGTH, PLANK_WIDTH, "0");
	}

	public static PatternDefinition createLopark2(String key) {
		return bond(key, "lopark", PLANK_LENGTH, PLANK_WIDTH, "L/2");
	}

	public static PatternDefinition createLopark3(String key) {
		return bond(key, "lopark", PLANK_LENGTH, PLANK_WIDTH, "L/3");
	}

	public static PatternDefinition createLopark4(String key) {
		return irregular(key, "lopark", PLANK_LENGTH, PLANK_WIDTH, 4, false);
	}
}
