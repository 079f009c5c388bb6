package esign;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the edit tools. A tool is a state machine driven by the events of the viewer it works
 * in; it keeps the pointer location where the gesture started and where it is now, the command the
 * gesture would run, and feedback figures.
 * <p>
 * States: 1 initial, 2 drag (button down), 4 drag in progress (moved past the threshold),
 * 8 invalid, 16 and 32 drag by keyboard, 1 &lt;&lt; 30 terminal. Flag bits up to 8 belong to this
 * class; subclasses use the higher bits.
 */
public abstract class EditTool
{

    /** Key of the property that says whether the tool unloads when its gesture is finished. */
    public static final Object PROPERTY_UNLOAD_WHEN_FINISHED = "unloadWhenFinished";

    private static final int DRAG_THRESHOLD = 5;

    private static final int FLAG_PAST_THRESHOLD = 1;
    private static final int FLAG_HOVER = 2;
    private static final int FLAG_UNLOAD = 4;
    private static final int FLAG_ACTIVE = 8;

    private static final int STATE_INITIAL = 1;
    private static final int STATE_DRAG_IN_PROGRESS = 4;
    private static final int STATE_KEY_DRAG = 16;
    private static final int STATE_KEY_DRAG_IN_PROGRESS = 32;
    private static final int STATE_TERMINAL = 1 << 30;

    private int state;
    private int flags;
    private PaletteContext viewer;
    private EventState input = new EventState( );
    private ControlPoint start = new ControlPoint( 0, 0 );
    private Command command;
    private Cursor defaultCursor;
    private Cursor disabledCursor;
    private List operationSet;
    private long keyMoveBegin = -1;
    private int keyMoveStep;


    // Life cycle

    public void activate( )
    {
        resetState( );
        keyMoveBegin = -1;
        setState( STATE_INITIAL );
        setFlag( FLAG_ACTIVE, true );
    }

    public void deactivate( )
    {
        setFlag( FLAG_ACTIVE, false );
        setViewer( null );
        setCurrentCommand( null );
        setState( STATE_TERMINAL );
        operationSet = null;
        input = new EventState( );
    }

    /**
     * Ends the gesture: the tool is deactivated when it unloads when finished, else it starts
     * over in the same viewer.
     */
    protected boolean handleFinished( )
    {
        if (hasFlag( FLAG_UNLOAD ))
        {
            deactivate( );
        }
        else
        {
            PaletteContext current = viewer;

            deactivate( );
            activate( );
            setViewer( current );
        }

        return true;
    }

    protected void resetState( )
    {
        setFlag( FLAG_PAST_THRESHOLD, false );
        setFlag( FLAG_HOVER, false );
    }

    protected void setProperty( Object property, Object value )
    {
        if (PROPERTY_UNLOAD_WHEN_FINISHED.equals( property ) && value instanceof Boolean)
            setUnloadWhenFinished( ((Boolean) value).booleanValue( ) );
    }

    public void setUnloadWhenFinished( boolean unload )
    {
        setFlag( FLAG_UNLOAD, unload );
    }


    // Events from the viewer

    public void mouseDown( MouseEvent e, PaletteContext context )
    {
        if (!acceptsViewer( context ))
            return;

        setViewer( context );
        setInput( e );
        apply( input.location );
        handleMouseDown( e.getButton( ) );
    }

    /**
     * Once the pointer has moved past the threshold from the start location, the first drag
     * event starts the drag and every drag event continues it.
     */
    public void mouseDrag( MouseEvent e, PaletteContext context )
    {
        if (!acceptsViewer( context ))
            return;

        setViewer( context );

        boolean wasDragging = movedPastThreshold( );

        setInput( e );

        if (movedPastThreshold( ))
        {
            if (!wasDragging)
                handleGesture( );

            finishDrag( );
        }
    }

    public void mouseUp( MouseEvent e, PaletteContext context )
    {
        if (!acceptsViewer( context ))
            return;

        setViewer( context );
        setInput( e );
        handleRelease( e.getButton( ) );
    }

    public void mouseMove( MouseEvent e, PaletteContext context )
    {
        if (!acceptsViewer( context ))
            return;

        setViewer( context );

        if (!hasFlag( FLAG_ACTIVE ))
            return;

        setInput( e );

        if (inState( STATE_DRAG_IN_PROGRESS ))
            finishDrag( );
    }

    public void mouseDoubleClick( MouseEvent e, PaletteContext context )
    {
        if (!acceptsViewer( context ))
            return;

        setViewer( context );
        setInput( e );
        handleDragStart( e.getButton( ) );
    }

    public void keyDown( KeyEvent e, PaletteContext context )
    {
        if (!acceptsViewer( context ))
            return;

        setViewer( context );
        input.event = e;
        handleKey( e );
    }

    public void keyUp( KeyEvent e, PaletteContext context )
    {
        if (!acceptsViewer( context ))
            return;

        setViewer( context );
        input.event = e;
        handleKeyReleased( e );
    }

    public void focusLost( PaletteContext context )
    {
        if (!acceptsViewer( context ))
            return;

        setViewer( context );
        handleDragCancel( );
    }

    public void viewerExited( MouseEvent e, PaletteContext context )
    {
        if (!acceptsViewer( context ))
            return;

        setViewer( context );
        setInput( e );
        detachHost( );
    }


    // Hooks

    protected abstract String getCommandName( );

    protected boolean handleMouseDown( int button )
    {
        return false;
    }

    protected boolean handleRelease( int button )
    {
        return false;
    }

    /** The drag has started. */
    protected boolean handleGesture( )
    {
        return false;
    }

    /** The drag goes on (pointer moved, or moved by the keyboard). */
    protected boolean finishDrag( )
    {
        return false;
    }

    /** Double click. */
    protected boolean handleDragStart( int button )
    {
        return false;
    }

    /** The pointer rests. */
    protected boolean finishRelease( )
    {
        return false;
    }

    /** The viewer lost the focus. */
    protected boolean handleDragCancel( )
    {
        return false;
    }

    /** The input no longer makes sense for the gesture, e.g. a second button was pressed. */
    protected boolean executeDefault( )
    {
        return false;
    }

    /** The pointer left the viewer. */
    protected boolean detachHost( )
    {
        return false;
    }

    protected boolean handleKey( KeyEvent e )
    {
        return false;
    }

    protected boolean handleKeyReleased( KeyEvent e )
    {
        return false;
    }

    /**
     * Finishes a drag that was driven by the keyboard. Does nothing here.
     */
    public void finishMove( )
    {
    }

    /**
     * Runs after the view was scrolled during a gesture. Does nothing here.
     */
    protected void performAction( )
    {
    }

    protected boolean acceptsViewer( PaletteContext context )
    {
        return true;
    }


    // State and flags

    protected void setState( int state )
    {
        this.state = state;
    }

    protected final boolean inState( int mask )
    {
        return (state & mask) != 0;
    }

    /**
     * Moves to state to when the tool is in one of the states from.
     */
    protected final boolean tryTransition( int from, int to )
    {
        if (inState( from ))
        {
            setState( to );
            return true;
        }

        return false;
    }

    protected final boolean hasFlag( int flag )
    {
        return (flags & flag) != 0;
    }

    protected final void setFlag( int flag, boolean value )
    {
        if (value)
            flags |= flag;
        else
            flags &= ~flag;
    }

    /** True while the pointer rests (hovers). */
    protected final boolean isActive( )
    {
        return hasFlag( FLAG_HOVER );
    }

    protected final void setActive( boolean hover )
    {
        setFlag( FLAG_HOVER, hover );
    }


    // Viewer and input

    public PaletteContext getViewer( )
    {
        return viewer;
    }

    public void setViewer( PaletteContext context )
    {
        if (context == viewer)
            return;

        applyCursor( null );
        viewer = context;
        refreshCursor( );
    }

    protected final EventState getEventState( )
    {
        return input;
    }

    private void setInput( InputEvent e )
    {
        input.event = e;

        if (e instanceof MouseEvent)
            input.location = new ControlPoint( ((MouseEvent) e).getX( ), ((MouseEvent) e).getY( ) );
    }

    /**
     * A copy of the current pointer location.
     */
    protected final ControlPoint createEditModel( )
    {
        return new ControlPoint( input.location.x, input.location.y );
    }

    /**
     * A copy of the location where the gesture started.
     */
    protected final ControlPoint getAnchorPoint( )
    {
        return new ControlPoint( start.x, start.y );
    }

    /**
     * Sets the location where the gesture started.
     */
    protected final void apply( ControlPoint location )
    {
        start = new ControlPoint( location.x, location.y );
    }

    /**
     * Puts the pointer at the location, as if the mouse had been moved there, and continues the
     * drag.
     */
    protected final void execute( ControlPoint location )
    {
        input.location = new ControlPoint( location.x, location.y );

        if (canDrag( ))
            finishDrag( );
    }

    /**
     * The current location less the start location.
     */
    protected final IntDimension getSizeDelta( )
    {
        return new IntDimension( input.location.x - start.x, input.location.y - start.y );
    }

    private boolean movedPastThreshold( )
    {
        if (hasFlag( FLAG_PAST_THRESHOLD ))
            return true;

        if (Math.abs( input.location.x - start.x ) > DRAG_THRESHOLD
            || Math.abs( input.location.y - start.y ) > DRAG_THRESHOLD)
        {
            setFlag( FLAG_PAST_THRESHOLD, true );
            return true;
        }

        return false;
    }

    /**
     * True while dragging by mouse or by keyboard.
     */
    protected final boolean canDrag( )
    {
        return inState( STATE_DRAG_IN_PROGRESS | STATE_KEY_DRAG_IN_PROGRESS );
    }

    /**
     * True for the arrow keys while the tool may be driven by the keyboard.
     */
    protected final boolean isMoveKey( KeyEvent e )
    {
        if (!inState( STATE_INITIAL | STATE_KEY_DRAG | STATE_KEY_DRAG_IN_PROGRESS ))
            return false;

        int key = e.getKeyCode( );

        return key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN || key == KeyEvent.VK_LEFT
            || key == KeyEvent.VK_RIGHT;
    }

    /**
     * An arrow key went down: the first press steps 1 pixel, further presses 4, and after holding
     * for a second the step grows up to 16.
     */
    protected final void beginKeyMove( )
    {
        long now = System.currentTimeMillis( );

        if (keyMoveBegin == -1)
        {
            keyMoveBegin = now;
            keyMoveStep = 1;
        }
        else
        {
            keyMoveStep = 4;

            long elapsed = now - keyMoveBegin;

            if (elapsed > 1000)
                keyMoveStep = Math.min( 16, (int) (elapsed / 150) );
        }
    }

    protected final void endKeyMove( )
    {
        keyMoveBegin = -1;
    }

    protected final int getNudgeStep( )
    {
        return keyMoveStep;
    }

    /**
     * True when the viewer is laid out right to left.
     */
    protected final boolean isReversed( )
    {
        Component control = viewer == null ? null : viewer.getControl( );

        return control != null && !control.getComponentOrientation( ).isLeftToRight( );
    }


    // Parts the gesture works on

    /**
     * The parts the gesture works on, computed once per activation.
     */
    protected final List getSelectedItems( )
    {
        if (operationSet == null)
            operationSet = getItemsToMove( );

        return operationSet;
    }

    protected List getItemsToMove( )
    {
        return new ArrayList( viewer.getSelectedEditParts( ) );
    }


    // Command

    /**
     * The command the gesture would run now; null by default.
     */
    protected Command createEditCommand( )
    {
        return null;
    }

    protected final void setCurrentCommand( Command command )
    {
        this.command = command;
        refreshCursor( );
    }

    /**
     * Runs the current command, if executable, on the command stack of the viewer's edit domain
     * and clears it.
     */
    protected final void refreshView( )
    {
        Command current = command;

        if (current != null && current.canExecute( ))
            viewer.getEditDomain( ).getCommandStack( ).execute( current );

        setCurrentCommand( null );
    }


    // Cursor

    /**
     * No cursor when finished; the disabled cursor without an executable command; else the
     * default cursor.
     */
    protected Cursor getCursor( )
    {
        if (inState( STATE_TERMINAL ))
            return null;

        if (command == null || !command.canExecute( ))
            return getDisabledCursor( );

        return getDefaultCursor( );
    }

    protected Cursor getDefaultCursor( )
    {
        return defaultCursor;
    }

    public void setDefaultCursor( Cursor cursor )
    {
        if (defaultCursor == cursor)
            return;

        defaultCursor = cursor;
        refreshCursor( );
    }

    private Cursor getDisabledCursor( )
    {
        if (disabledCursor != null)
            return disabledCursor;

        return getDefaultCursor( );
    }

    public void setDisabledCursor( Cursor cursor )
    {
        disabledCursor = cursor;
    }

    private void refreshCursor( )
    {
        if (hasFlag( FLAG_ACTIVE ))
            applyCursor( getCursor( ) );
    }

    private void applyCursor( Cursor cursor )
    {
        Component control = viewer == null ? null : viewer.getControl( );

        if (control != null)
            control.setCursor( cursor );
    }


    // Feedback

    protected final void addFeedback( Figure figure )
    {
        Figure layer = getFeedbackLayer( );

        if (layer != null)
            layer.add( figure );
    }

    protected final void removeFeedback( Figure figure )
    {
        Figure layer = getFeedbackLayer( );

        if (layer != null)
            layer.remove( figure );
    }

    /**
     * The viewer's feedback layer, or null when the viewer has no layers.
     */
    private Figure getFeedbackLayer( )
    {
        ShapeFactory layers = (ShapeFactory) viewer.getAttributes( ).get( ShapeFactory.NO_KEY );

        return layers == null ? null : layers.createShape( "Feedback Layer" );
    }
}
