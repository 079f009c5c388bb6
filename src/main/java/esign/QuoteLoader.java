package esign;

/**
 * Loads a stored quote into the program, for the quote manager dialog.
 */
public interface QuoteLoader
{
    /**
     * @return true if a quote may be loaded now (for example after the user saved the open
     *         document)
     */
    boolean canLoad();

    /**
     * Loads the quote and its document.
     *
     * @return true if it was loaded
     */
    boolean load(Assignment quote);
}
