package esign;

/**
 * A tool that a handle or part hands out to follow a drag that starts on it.
 */
public interface Decorator
{
    /**
     * Finishes a drag that was driven by the keyboard.
     */
    void finishMove( );
}
