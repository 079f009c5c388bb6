package esign;

import java.util.Collections;
import java.util.List;

/**
 * A request that concerns a group of edit parts.
 */
public class CommandRequest
    extends Action
{

    private List editParts = Collections.EMPTY_LIST;

    public CommandRequest( )
    {
    }

    public CommandRequest( Object type )
    {
        super( type );
    }

    public List getEditParts( )
    {
        return editParts;
    }

    public void setEditParts( List editParts )
    {
        this.editParts = editParts;
    }

    /**
     * Makes the given part the only one this request concerns.
     */
    public void setSource( EditPartHost part )
    {
        editParts = Collections.singletonList( part );
    }
}
