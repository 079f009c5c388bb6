package esign;

/**
 * The edit domain of a viewer: it holds the command stack on which the tools and drop handlers run
 * their commands.
 */
public class PaletteTool
{

    private final CommandStack commandStack = new CommandStack( );

    public CommandStack getCommandStack( )
    {
        return commandStack;
    }
}
