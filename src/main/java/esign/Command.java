/*
 * Base command with an optional label. By default it can execute and undo, does nothing on execute
 * and undo, and redo reruns execute.
 */
package esign;

public abstract class Command
{

    private String label;

    public Command( )
    {
    }

    public Command( String label )
    {
        this.label = label;
    }

    /**
     * A null next command returns this unchanged. Otherwise this and the next command are added,
     * this first, to a new CompositeCommand.
     */
    public Command combineWith( Command nextCommand )
    {
        if (nextCommand == null)
            return this;

        CommandGroup commands;

        commands = new CompositeCommand( this );
        commands.add( this );
        commands.add( nextCommand );

        return commands;
    }

    public boolean canExecute( )
    {
        return true;
    }

    public boolean canUndo( )
    {
        return true;
    }

    public void dispose( )
    {
    }

    public void execute( )
    {
    }

    public String getLabel( )
    {
        return label;
    }

    public void redo( )
    {
        execute( );
    }

    public final void setLabel( String label )
    {
        this.label = label;
    }

    public void undo( )
    {
    }
}
