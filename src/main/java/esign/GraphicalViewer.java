package esign;

/**
 * A viewer that shows its parts as figures.
 */
public interface GraphicalViewer
    extends PaletteContext
{
}
