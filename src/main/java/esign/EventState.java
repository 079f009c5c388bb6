package esign;

import java.awt.event.InputEvent;

/**
 * The input a tool is handling: the last event and the pointer location in the viewer.
 */
public class EventState
{

    InputEvent event;
    ControlPoint location = new ControlPoint( 0, 0 );

    /**
     * True when any of the given extended modifier bits (InputEvent.*_DOWN_MASK) is held.
     */
    public boolean hasModifier( int mask )
    {
        return event != null && (event.getModifiersEx( ) & mask) != 0;
    }
}
