package esign;

import java.util.EventObject;

/**
 * An input event delivered to a figure; the source is the figure. The state holds the modifier
 * keys and buttons held down (InputEvent extended modifiers).
 */
public abstract class FigureInputEvent extends EventObject
{
    private final int state;
    private boolean consumed;

    protected FigureInputEvent(Figure source, int state)
    {
        super(source);
        this.state = state;
    }

    public final int getState()
    {
        return state;
    }

    /**
     * Marks the event as used, so that it is not handled further.
     */
    public final void consume()
    {
        consumed = true;
    }

    public final boolean isConsumed()
    {
        return consumed;
    }
}
