package esign;

/**
 * A tool of a palette entry (AbstractItem.createView): it takes the events of the viewer it is
 * active in.
 */
public abstract class View extends EditTool {
}
