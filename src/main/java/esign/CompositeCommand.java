package esign;

/**
 * The group that Command.combineWith builds: further commands combined with it are appended to it.
 */
public class CompositeCommand
    extends CommandGroup
{

    /**
     * @param first the command the chain starts with; its label names the chain
     */
    public CompositeCommand( Command first )
    {
        super( first.getLabel( ) );
    }

    @Override
    public Command combineWith( Command nextCommand )
    {
        add( nextCommand );

        return this;
    }
}
