package esign;

/**
 * The group that Command2.combineWith builds: further commands combined with it are appended to it.
 */
public class CompositeCommand
    extends CommandGroup
{

    /**
     * @param first the command the chain starts with; its label names the chain
     */
    public CompositeCommand( Command2 first )
    {
        super( first.getLabel( ) );
    }

    @Override
    public Command2 combineWith( Command2 nextCommand )
    {
        add( nextCommand );

        return this;
    }
}
