package esign;

import java.awt.Color;

/**
 * Colours used for figures.
 */
public final class Colors
{
    public static final Color white = Color.white;

    private Colors()
    {
    }
}
