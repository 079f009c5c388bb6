package esign;

import java.util.ArrayList;
import java.util.List;

/**
 * A command made of other commands: executed in order, undone in reverse order. Null commands are
 * ignored.
 */
public class CommandGroup
    extends Command
{

    private final List commands = new ArrayList( );

    public CommandGroup( )
    {
    }

    public CommandGroup( String label )
    {
        super( label );
    }

    public void add( Command command )
    {
        if (command != null)
            commands.add( command );
    }

    /**
     * Executable only when it holds at least one command and every one of them is executable.
     */
    @Override
    public boolean canExecute( )
    {
        if (commands.isEmpty( ))
            return false;

        for (int i = 0; i < commands.size( ); i++)
        {
            if (!((Command) commands.get( i )).canExecute( ))
                return false;
        }

        return true;
    }

    @Override
    public boolean canUndo( )
    {
        for (int i = 0; i < commands.size( ); i++)
        {
            if (!((Command) commands.get( i )).canUndo( ))
                return false;
        }

        return true;
    }

    @Override
    public void dispose( )
    {
        for (int i = 0; i < commands.size( ); i++)
            ((Command) commands.get( i )).dispose( );
    }

    @Override
    public void execute( )
    {
        for (int i = 0; i < commands.size( ); i++)
            ((Command) commands.get( i )).execute( );
    }

    @Override
    public void redo( )
    {
        for (int i = 0; i < commands.size( ); i++)
            ((Command) commands.get( i )).redo( );
    }

    @Override
    public void undo( )
    {
        for (int i = commands.size( ) - 1; i >= 0; i--)
            ((Command) commands.get( i )).undo( );
    }

    /**
     * The label of the group, or else the label of its first command.
     */
    @Override
    public String getLabel( )
    {
        String label = super.getLabel( );

        if (label == null && !commands.isEmpty( ))
            label = ((Command) commands.get( 0 )).getLabel( );

        return label;
    }

    /**
     * The simplest equivalent command: the non-executable command when empty, the single command
     * when there is one, else this group.
     */
    public Command build( )
    {
        if (commands.isEmpty( ))
            return NonExecutableEdit.INSTANCE;

        if (commands.size( ) == 1)
            return (Command) commands.get( 0 );

        return this;
    }
}
