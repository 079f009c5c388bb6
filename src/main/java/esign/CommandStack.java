package esign;

import java.util.ArrayList;
import java.util.List;

/**
 * Executes commands and keeps them for undo and redo. A newly executed command drops the commands
 * that could have been redone.
 */
public class CommandStack
{

    private final List undoable = new ArrayList( );
    private final List redoable = new ArrayList( );

    /**
     * Runs the command if it can execute; null and non-executable commands are ignored.
     */
    public void execute( Command command )
    {
        if (command == null || !command.canExecute( ))
            return;

        command.execute( );
        undoable.add( command );

        for (int i = 0; i < redoable.size( ); i++)
            ((Command) redoable.get( i )).dispose( );

        redoable.clear( );
    }

    public boolean canUndo( )
    {
        return !undoable.isEmpty( ) && ((Command) undoable.get( undoable.size( ) - 1 )).canUndo( );
    }

    public boolean canRedo( )
    {
        return !redoable.isEmpty( );
    }

    public void undo( )
    {
        if (!canUndo( ))
            return;

        Command command = (Command) undoable.remove( undoable.size( ) - 1 );

        command.undo( );
        redoable.add( command );
    }

    public void redo( )
    {
        if (!canRedo( ))
            return;

        Command command = (Command) redoable.remove( redoable.size( ) - 1 );

        command.redo( );
        undoable.add( command );
    }
}
