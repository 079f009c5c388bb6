package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.actions.BaseAction;
import com.belretra.util.AppFolders;

/**
 * Menu with the files of the templates folder.
 */
public final class TemplatesMenu extends FileListMenu
{
    /**
     * Construct this menu assigned to the appropriate directory /templates
     */
    public TemplatesMenu() {
    	super(AppFolders.getFolderPath(35, "templates"), 
    			(EditRoomTemplateFileAction) BaseAction.getAction(EditRoomTemplateFileAction.class));
    	// editAction is set by the super constructor, so it can only be linked to this menu
    	// afterwards.
    	editAction.setMenu(this);
    	AddRoomTemplateFileAction a_template = 
    		(AddRoomTemplateFileAction)BaseAction.getAction(AddRoomTemplateFileAction.class);
    	// The add action is told about this menu as well.
    	a_template.setMenu(this);
    }
    
 }
