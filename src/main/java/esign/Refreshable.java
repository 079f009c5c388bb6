package esign;

/**
 * Implemented by objects whose content can be refreshed on demand.
 */
public interface Refreshable {

	/**
	 * Refreshes the object's content.
	 */
	void refresh();

}
