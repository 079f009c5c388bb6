/*
 * Reads and writes a value per context, and also offers editor options and a default.
 */
package esign;

public interface DataSource
{
   EditorProperty[] getOptions ();

   Object getDefaultValue ();
   Object getValueAt (Object context);
   void setValueAt (Object context, Object object);
}
