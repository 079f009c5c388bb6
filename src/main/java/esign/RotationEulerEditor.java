/*
 * Edits Euler rotation angles with three spinners. The angles are stored in radians but shown in
 * degrees. Values are converted on the way in and, one axis at a time, on the way out. A rotation
 * that is all zeros is returned as null.
 */
package esign;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class RotationEulerEditor extends RowEditor
{
   public RotationEulerEditor ()
   {
      super ("Node.RotationEuler", "R.H", "R.P", "R.B");
   }

   @Override
   protected final SpinnerModel createModel ()
   {
      // Degrees from -360 to 360 in steps of 1, starting at 0.
      return new SpinnerNumberModel (0.0, -360.0, 360.0, 1.0);
   }

   @Override
   protected final void setValueFromObject (Object object)
   {
      if (object != null)
      {
         EulerAngles angles = (EulerAngles)object;
   
         xSpinner.setValue (Math.toDegrees (angles.x));
         ySpinner.setValue (Math.toDegrees (angles.y));
         zSpinner.setValue (Math.toDegrees (angles.z));
      }
      else
      {
         // A null value is handed to the base editor rather than shown as zero angles.
         super.setValueFromObject (object);
      }
   }

   @Override
   protected final Object convertValue (JSpinner spinner, Object data, int axis)
   {
      // The base result carries the edited axis in degrees, so only that axis is converted below;
      // 90 on axis 1 becomes about 1.5708.
      EulerAngles angles = (EulerAngles)super.convertValue (spinner, data, axis);

      if (angles != null)
      {
         // Convert to radians
         switch (axis)
         {
            case 0 : angles.x = Math.toRadians (angles.x); break;
            case 1 : angles.y = Math.toRadians (angles.y); break;
            case 2 : angles.z = Math.toRadians (angles.z); break;
         }

         // A rotation whose three angles are all zero is reported as null, the same as no rotation
         // set.
         if ((angles.x == 0.0) && (angles.y == 0.0) && (angles.z == 0.0))
         {
            angles = null;
         }
      }

      return (angles);
   }
}
