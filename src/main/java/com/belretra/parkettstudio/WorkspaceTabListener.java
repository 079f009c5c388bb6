package com.belretra.parkettstudio;

import esign.SelectWorkspaceAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

/**
 * Selects the workspace of a tab when the tab is clicked (undoable).
 */
final class WorkspaceTabListener implements ActionListener {

	private final ParkettstudioClient client;
	private final String workspaceId;

	WorkspaceTabListener(final ParkettstudioClient client, final String workspaceId) {
		this.client = client;
		this.workspaceId = workspaceId;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		selectWorkspace(client, workspaceId);
	}

	/**
	 * Selects the workspace unless it is selected already.
	 */
	static void selectWorkspace(final ParkettstudioClient client, final String workspaceId) {
		if (workspaceId.equals(client.getCurrentWorkspace()))
			return;
		try {
			new SelectWorkspaceAction(client, workspaceId).execute(true);
		} catch (Exception ex) {
			ParkettstudioClient.log.log(Level.SEVERE, "Cannot select workspace " + workspaceId, ex);
		}
	}
}
