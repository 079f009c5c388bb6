/*
 * Undoable action that switches a ParkettstudioClient to a given workspace and, on undo, switches
 * it back to the workspace that was current before.
 */
package esign;

import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.InvocationTargetException;

/**
 * Selects a workspace, undoable
 */
public final class SelectWorkspaceAction extends AbstractUndoableAction
{
    // fields

    private ParkettstudioClient client;
    
    /**
     * Captured only on the first execution, not on redo, so undo returns to the workspace that was
     * current before the action first ran.
     */
    private String previousWorkspaceId;
    private String workspaceId;
    
    // construct and destruct
    
    public SelectWorkspaceAction(ParkettstudioClient client, String workspaceId)
    {
        // set the client
        this.client = client;

        // set the id
        this.workspaceId = workspaceId;
    }

    // methods
    
    /**
     * @return the localized undo description
     */
    @Override
    public final String getDescription()
    {
        return getString("SelectWorkspaceAction.undoDescription");
    }
    
    @Override
    public final boolean changesDocument()
    {
        return false;
    }

    @Override
    public final Object undo()
    {
        // Restores the stored id, which is still null if undo runs before any execution.
        this.client.setWorkspace(this.previousWorkspaceId);
        setUndone(true);
        return null;
    }
    
    @Override
    public final Object execute(final boolean redo)
        throws
        IllegalAccessException, 
        InvocationTargetException
    {
        // check if redo
        if (!isUndone())
        {
            // store the previous workspace
            this.previousWorkspaceId = this.client.getCurrentWorkspace();
        }
        
        // select the workspace
        this.client.setWorkspace(this.workspaceId);
        // The superclass execute runs only after the workspace has been switched. The undone flag
        // is cleared only after both steps complete.
        super.execute(redo);
        
        setUndone(false);
        return null;
    }
}
