/*
 * One piece of a parquet pattern: its material, visibility and lock flags, geometry (start, end
 * and control points, an optional shape and a rotation), layer, sequence and a list of parameters.
 * parseValue turns non-numeric coordinate text into a negative placeholder number tied to a
 * PatternParameter. validateParameters compiles each parameter's text, and resolveParameters
 * evaluates the compiled expressions and builds resolved copies of the points and shape with the
 * placeholders replaced. copyResolvedTo then writes those resolved values into another element,
 * leaving this element's own geometry untouched.
 */
package com.belretra.parquet.pattern;

import com.belretra.util.Utilities;

import esign.ErrorLog;
import esign.ExpressionEvaluator;
import esign.ShapeConverter;
import esign.Vector2d;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Vector;

public class PatternElement {

   /**
    * May be the same object as another element's material; PatternDefinition compares material
    * identity to find such sharing.
    */
   private PatternMaterial material;
   private boolean visible;
   private boolean locked;
   /**
    * Coordinates here may be placeholders created by parseValue rather than real positions.
    */
   private Vector2d startPoint;
   private double rotation;
   private Vector2d endPoint;
   private Vector2d controlPoint;
   private Shape shape;
   private int layer;
   private int sequence;
   /**
    * Set by resolveParameters only when every parameter evaluated; reset to null when any fails,
    * and copyResolvedTo skips null values.
    */
   private Vector2d resolvedStart;
   private Vector2d resolvedEnd;
   private Vector2d resolvedControl;
   private Shape resolvedShape;
   /**
    * Ordered list of PatternParameter; its size at the time a parameter is added fixes that
    * parameter's placeholder value.
    */
   private ArrayList parameters;
   /**
    * Read only by hasValidX and hasValidY, and only when the material has the matching expression.
    */
   protected boolean xEditable;
   protected boolean yEditable;

   public PatternElement() {
       this.visible = true;
       this.locked = false;
       this.startPoint = new Vector2d(0.0D, 0.0D);
       this.rotation = 0.0D;
       this.endPoint = new Vector2d(0.0D, 0.0D);
       this.controlPoint = new Vector2d(0.0D, 0.0D);
       this.layer = -1;
       this.sequence = -1;
       this.resolvedStart = null;
       this.resolvedEnd = null;
       this.resolvedControl = null;
       this.resolvedShape = null;
       this.parameters = new ArrayList();
       this.xEditable = true;
       this.yEditable = true;
       this.material = new PatternMaterial();
   }

   public final PatternMaterial getMaterial() {
       return this.material;
   }

   public final void setMaterial(PatternMaterial mat) {
       this.material = mat;
   }

   public final boolean isVisible() {
       return this.visible;
   }

   public final void setVisible(boolean visible) {
       this.visible = visible;
   }

   /**
    * Without a shape the outline is a four-corner polygon stored as flat x,y pairs (0,0),
    * (0,width), (height,width), (height,0); width 2 and height 1 give {0,0, 0,2, 1,2, 1,0}. The
    * depth argument is not used here.
    */
   public final double[][] getPathPoints(double width, double height,
                                         double depth) {
       double[][] ret;
       if (this.shape == null) {
           ret = new double[][] {
                   {0.0D, 0.0D, 0.0D, width, height, width,
                           height, 0.0D}
           };

           if (0.0D != this.rotation) {
               AffineTransform transform = new AffineTransform();
               // AffineTransform angles are in radians, and the negative sign turns the outline
               // against the element's stored rotation.
               transform.setToRotation(-this.rotation);
               // Rotates the four points in place; ret[0].length / 2 is the point count, 4.
               transform.transform(ret[0], 0, ret[0], 0, ret[0].length / 2);
           }
       } else {
           AffineTransform transform = null;
           if (0.0D != this.rotation) {
               transform = new AffineTransform();
               // Scaling by 1 is the identity, so only the rotation takes effect; with no rotation
               // the transform stays null and the path is read untransformed.
               transform.setToScale(1.0D, 1.0D);
               transform.rotate(-this.rotation);
           }

           // Asking for a flattened iterator replaces curves with line segments within 0.002
           // units, so the result holds only straight-edge coordinates.
           ret = ShapeConverter.toCoordinates(this.shape.getPathIterator(transform,
                   0.002D));
       }

       return ret;
   }

   public final Vector2d getEndPoint() {
       return this.endPoint;
   }

   public final void setEndPoint(Vector2d point) {
       this.endPoint = point;
   }

   public final Vector2d getControlPoint() {
       return this.controlPoint;
   }

   public final void setControlPoint(Vector2d point) {
       this.controlPoint = point;
   }

   public final double getMaterialWidth() {
       return this.material.getWidth();
   }

   public final void setMaterialWidth(double width) {
       this.material.setWidth(width);
   }

   public final double getMaterialHeight() {
       return this.material.getHeight();
   }

   public final void setMaterialHeight(double height) {
       this.material.setHeight(height);
   }

   public final Shape getShape() {
       return this.shape;
   }

   public final void setShape(Shape shape) {
       this.shape = shape;
   }

   public final double getRotation() {
       return this.rotation;
   }

   public final void setRotation(double rot) {
       this.rotation = rot;
   }

   public final Vector2d getStartPoint() {
       return this.startPoint;
   }

   public final void setStartPoint(Vector2d point) {
       this.startPoint = point;
   }

   public final void setMaterialFlag(boolean flag) {
       this.material.setFlag(flag);
   }

   public final int getSequence() {
       return this.sequence;
   }

   public final void setSequence(int seq) {
       this.sequence = seq;
   }

   public final int getLayer() {
       return this.layer;
   }

   public final void setLayer(int layer) {
       this.layer = layer;
   }

   public final void markMaterialIndex(int currentIndex, boolean marked) {
       this.material.markIndex(currentIndex, marked);
   }

   public final void resetMaterial() {
       this.material.resetIndices();
   }

   public final void markMaterialIndexAlt(int altIndex, boolean marked) {
       this.material.markAltIndex(altIndex, marked);
   }

   public final void resetMaterialAlt() {
       this.material.resetAltIndices();
   }

   /**
    * Copies the material's contents into pe's existing material object, so any element sharing
    * that object also changes. Points are new Vector2d copies (null stays null), the shape object
    * is shared, and each parameter is copied with its copy constructor. The editable flags and
    * resolved values are not copied.
    */
   public final void copyTo(PatternElement pe) {
       this.material.copyTo(pe.material);
       pe.visible = this.visible;
       pe.locked = this.locked;
       Vector2d point = null;
       if (this.startPoint != null) {
           point = new Vector2d(this.startPoint);
       }

       pe.startPoint = point;
       pe.rotation = this.rotation;
       point = null;
       if (this.endPoint != null) {
           point = new Vector2d(this.endPoint);
       }

       pe.endPoint = point;
       point = null;
       if (this.controlPoint != null) {
           point = new Vector2d(this.controlPoint);
       }

       pe.controlPoint = point;
       pe.shape = this.shape;
       pe.layer = this.layer;
       pe.sequence = this.sequence;
       pe.parameters.clear();

       for (int i = 0; i < this.parameters.size(); ++i) {
           PatternParameter orig = (PatternParameter) this.parameters
                   .get(i);
           PatternParameter copy = new PatternParameter(orig);
           pe.parameters.add(copy);
       }

   }

   /**
    * Compares material contents, the flags, points, rotation, shape geometry, layer, sequence and
    * parameters; the editable flags and resolved values are ignored. pe must be non-null unless it
    * is this object.
    */
   public final boolean isSameAs(PatternElement pe) {
       if (pe == this) {
           return true;
       } else if (this.material.isSameAs(pe.material) && this.visible == pe.visible
               && this.locked == pe.locked
               && Utilities.equals(this.startPoint, pe.startPoint)
               && this.rotation == pe.rotation
               && Utilities.equals(this.endPoint, pe.endPoint)
               && Utilities.equals(this.controlPoint, pe.controlPoint)) {
           boolean sameShape;
           Shape thisShape = this.shape;
           Shape other = pe.shape;
           if (thisShape == other) {
               sameShape = true;
           } else if (thisShape != null && other != null) {
               PathIterator iterator = thisShape.getPathIterator(null);
               PathIterator otherIterator = other.getPathIterator(null);
               double[] coords = new double[6];
               double[] otherCoords = new double[6];
               boolean matching = true;
               segments:
               while (true) {
                   // The loop ends as soon as either path runs out, and the check after the loop
                   // then requires both to be done. A path with one extra segment therefore never
                   // matches even when every shared segment is equal.
                   if (iterator.isDone() || otherIterator.isDone()) {
                       break;
                   }

                   int segment;
                   if ((segment = iterator.currentSegment(coords)) != otherIterator
                           .currentSegment(otherCoords)) {
                       matching = false;
                       break;
                   }

                   // Only the coordinates each segment type uses are compared: 2 for move and
                   // line, 4 for quadratic and 6 for cubic; a close segment carries none, so only
                   // its type must match.
                   switch (segment) {
                       case PathIterator.SEG_MOVETO:
                           for (int j = 0; j < 2; ++j) {
                               if (coords[j] != otherCoords[j]) {
                                   matching = false;
                                   break segments;
                               }
                           }
                           break;
                       case PathIterator.SEG_LINETO:
                           for (int j = 0; j < 2; ++j) {
                               if (coords[j] != otherCoords[j]) {
                                   matching = false;
                                   break segments;
                               }
                           }
                           break;
                       case PathIterator.SEG_QUADTO:
                           for (int j = 0; j < 4; ++j) {
                               if (coords[j] != otherCoords[j]) {
                                   matching = false;
                                   break segments;
                               }
                           }
                           break;
                       case PathIterator.SEG_CUBICTO:
                           for (int j = 0; j < 6; ++j) {
                               if (coords[j] != otherCoords[j]) {
                                   matching = false;
                                   break segments;
                               }
                           }
                           break;
                       default:
                           break;
                   }

                   iterator.next();
                   otherIterator.next();
               }

               sameShape = matching && iterator.isDone() && otherIterator.isDone();
           } else {
               sameShape = false;
           }

           if (!sameShape || this.layer != pe.layer
                   || this.sequence != pe.sequence) {
               return false;
           }

           ArrayList others = pe.parameters;
           if (this.parameters == others) {
               return true;
           }
           if (this.parameters == null || others == null) {
               return false;
           }
           int size = this.parameters.size();
           if (others.size() != size) {
               return false;
           }
           for (int i = 0; i < size; ++i) {
               PatternParameter param = (PatternParameter) this.parameters.get(i);
               PatternParameter otherParam = (PatternParameter) others.get(i);
               if (param == null ? otherParam != null : !param.isSameAs(otherParam)) {
                   return false;
               }
           }
           return true;
       } else {
           return false;
       }
   }

   /**
    * True only when every parameter has a compiled expression and the material reports itself
    * complete; with no parameters the material alone decides.
    */
   public final boolean isComplete() {
       int i = 0;

       while (true) {
           if (i >= this.parameters.size()) {
               if (this.material.isComplete()) {
                   return true;
               }

               return false;
           }

           PatternParameter param;
           if ((param = (PatternParameter) this.parameters
                   .get(i)).compiledExpression == null) {
               break;
           }

           ++i;
       }

       return false;
   }

   /**
    * Parses every parameter even after a failure, so all errors are logged, each prefixed with the
    * quoted source text. A failed parameter's compiled expression is cleared, which makes
    * isComplete false.
    */
   public final boolean validateParameters(ExpressionEvaluator root, ErrorLog logger) {
       boolean valid = true;

       for (int i = 0; i < this.parameters.size(); ++i) {
           PatternParameter param = (PatternParameter) this.parameters
                   .get(i);
           root.parse(param.text);
           if (root.hasError()) {
               if (logger != null) {
                   Vector errors = root.getErrors();

                   for (int j = 0; j < errors.size(); ++j) {
                       logger.addError("\'" + param.text + "\': " + errors.get(j));
                   }
               }

               valid = false;
               param.compiledExpression = null;
           } else {
               param.compiledExpression = root.getExpression();
           }
       }

       return valid;
   }

   public final boolean validateMaterial(ExpressionEvaluator root, ErrorLog logger) {
       return this.material.validate(root, logger);
   }

   public final boolean validateElement(ExpressionEvaluator root, ErrorLog logger) {
       return this.material.validate(this, root, logger);
   }

   /**
    * True when the material has no X expression; otherwise the element's xEditable flag decides.
    * hasValidY works the same way for Y.
    */
   public final boolean hasValidX() {
       return this.material.getXExpression() != null ? this.xEditable
               : true;
   }

   public final boolean hasValidY() {
       return this.material.getYExpression() != null ? this.yEditable
               : true;
   }

   /**
    * Expects validateParameters to have compiled the parameters. Each result must be a Number,
    * since it is cast to Number to store its double value.
    */
   public final boolean resolveParameters(ExpressionEvaluator root, ErrorLog logger) {
       boolean valid = true;

       for (int i = 0; i < this.parameters.size(); ++i) {
           PatternParameter param = (PatternParameter) this.parameters
                   .get(i);
           root.setExpression(param.compiledExpression);
           root.evaluate();
           Object value = root.getResult();
           if (root.hasError()) {
               if (logger != null) {
                   Vector errors = root.getErrors();

                   for (int j = 0; j < errors.size(); ++j) {
                       logger.addError((String) errors.get(j));
                   }
               }

               valid = false;
           }

           if (value == null) {
               valid = false;
           } else {
               param.resolvedValue = ((Number) value)
                       .doubleValue();
           }
       }

       // Resolved geometry is rebuilt only when every parameter produced a value; otherwise all
       // four resolved fields are cleared so no stale geometry is copied.
       if (valid) {
           this.resolvedStart = this.resolvePoint(this.startPoint);
           this.resolvedEnd = this.resolvePoint(this.endPoint);
           this.resolvedControl = this
                   .resolvePoint(this.controlPoint);
           Shape resolved;
           if (this.shape != null) {
               // With no parameters no coordinate can be a placeholder, so the original shape
               // object is reused; otherwise a new path with the same winding rule is built
               // segment by segment.
               if (this.parameters.size() == 0) {
                   resolved = this.shape;
               } else {
                   PathIterator iterator = this.shape
                           .getPathIterator(null);
                   GeneralPath path = new GeneralPath(iterator.getWindingRule());
                   // Path coordinates arrive as floats, and the placeholders are whole numbers
                   // such as -9000, which float holds exactly, so the equality test in
                   // resolveSegments still finds them.
                   float[] coords = new float[6];

                   while (!iterator.isDone()) {
                       switch (iterator.currentSegment(coords)) {
                           case PathIterator.SEG_MOVETO:
                               this.resolveSegments(coords, 2);
                               path.moveTo(coords[0], coords[1]);
                               break;
                           case PathIterator.SEG_LINETO:
                               this.resolveSegments(coords, 2);
                               path.lineTo(coords[0], coords[1]);
                               break;
                           case PathIterator.SEG_QUADTO:
                               this.resolveSegments(coords, 4);
                               path.quadTo(coords[0], coords[1], coords[2],
                                       coords[3]);
                               break;
                           case PathIterator.SEG_CUBICTO:
                               this.resolveSegments(coords, 6);
                               path.curveTo(coords[0], coords[1], coords[2],
                                       coords[3], coords[4], coords[5]);
                               break;
                           case PathIterator.SEG_CLOSE:
                               path.closePath();
                       }

                       iterator.next();
                   }

                   resolved = path;
               }
           } else {
               resolved = null;
           }

           this.resolvedShape = resolved;
       } else {
           this.resolvedStart = null;
           this.resolvedEnd = null;
           this.resolvedControl = null;
           this.resolvedShape = null;
       }

       return valid;
   }

   // Replaces placeholder coordinates with the resolved parameter values.
   private Vector2d resolvePoint(Vector2d point) {
       if (this.parameters.size() == 0) {
           return point;
       } else {
           Vector2d resolved = new Vector2d(point);

           for (int i = 0; i < this.parameters.size(); ++i) {
               PatternParameter param;
               if (point.x == (param = (PatternParameter) this.parameters
                       .get(i)).value) {
                   resolved.x = param.resolvedValue;
                   break;
               }
           }

           for (int i = 0; i < this.parameters.size(); ++i) {
               PatternParameter param;
               if (point.y == (param = (PatternParameter) this.parameters
                       .get(i)).value) {
                   resolved.y = param.resolvedValue;
                   break;
               }
           }

           return resolved;
       }
   }

   /**
    * Replaces in place the first n entries of coords that equal a parameter's placeholder with
    * that parameter's resolved value; n is the count of coordinates the segment type uses.
    */
   private void resolveSegments(float[] coords, int n) {
       for (int i = 0; i < n; ++i) {
           for (int j = 0; j < this.parameters.size(); ++j) {
               PatternParameter param;
               if (coords[i] == (param = (PatternParameter) this.parameters
                       .get(j)).value) {
                   coords[i] = (float) param.resolvedValue;
                   break;
               }
           }
       }

   }

   /**
    * Only non-null resolved values overwrite pe, so after a failed resolution pe keeps its own
    * geometry. Points are copied, and the resolved shape object is shared.
    */
   public final void copyResolvedTo(PatternElement pe) {
       if (this.resolvedStart != null) {
           pe.startPoint = new Vector2d(this.resolvedStart);
       }

       if (this.resolvedEnd != null) {
           pe.endPoint = new Vector2d(this.resolvedEnd);
       }

       if (this.resolvedControl != null) {
           pe.controlPoint = new Vector2d(this.resolvedControl);
       }

       if (this.resolvedShape != null) {
           pe.shape = this.resolvedShape;
       }

   }

   public final Vector2d parsePoint(String x, String y) {
       Vector2d point;
       (point = new Vector2d()).x = this.parseValue(x);
       point.y = this.parseValue(y);
       return point;
   }

   // Non-numeric values become parameters identified by a negative placeholder value.
   public final double parseValue(String value) {
       double result;
      try {
         result = Double.parseDouble(value);
      } catch (NumberFormatException e) {
          PatternParameter found = null;

          for (int i = 0; i < this.parameters.size(); ++i) {
              PatternParameter p;
              if ((p = (PatternParameter) this.parameters
                      .get(i)).text.equals(value)) {
                  found = p;
                  break;
              }
          }

          if (found != null) {
              return found.getValue();
          }

        result =  -9000 - this.parameters.size();
        this.addParameter(result, value);
      }
      return result;
   }

   /**
    * The value given here is the placeholder that resolvePoint and resolveSegments match
    * coordinates against.
    */
   public final void addParameter(double value, String text) {
       this.parameters.add(new PatternParameter(value, text));
   }

   public final ArrayList getParameters() {
       return this.parameters;
   }

   public final boolean isLocked() {
       return this.locked;
   }

   public final void setLocked(boolean locked) {
       this.locked = locked;
   }
}
