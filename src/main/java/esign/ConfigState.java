/*
 * Holds a selection index, label and visibility, starting at -1, null and true.
 */
package esign;

public final class ConfigState
{
    int selectedIndex = -1;
    String label = null;
    boolean visible = true;


    public ConfigState( Context context )
    {
    }
}
