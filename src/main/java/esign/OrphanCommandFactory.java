/*
 * Builds one grouped command that deletes, for each edit part in the request, its model node from
 * the host's container model. The host model must be a ContainerModel and each part's model a
 * TransformNode, or the casts throw.
 */
package esign;

import java.util.List;

public final class OrphanCommandFactory
    extends ChildCommandPolicy
{

    @Override
    public final Command createOrphanChildrenCommand( CommandRequest request )
    {
        List<EditPartHost> members;

        members = request.getEditParts( );

        CommandGroup commands;

        commands = new CommandGroup( "orphan child" );

        for (int index = 0; index < members.size( ); index++)
        {
            NodeDeleteCommand orphan;

            orphan = new NodeDeleteCommand( (ContainerModel)getHost( ).
                                      getModel( ),
                                            (TransformNode)members.get( index ).
                                       getModel( ) );
            orphan.setLabel( "orphan child" );
            commands.add( orphan );
        }

        return commands.build( );
    }
}
