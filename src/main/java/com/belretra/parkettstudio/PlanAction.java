package com.belretra.parkettstudio;

import com.belretra.generic_client.actions.BaseAction;

/**
 * An action on the plan of the construction workspace. It is enabled only while that workspace
 * is selected (see {@link MenuBuilder#updateWorkspaceActions}) and only where there is a plan
 * (the room planner is licensed).
 */
abstract class PlanAction extends BaseAction {

	final ParkettstudioClient client;

	PlanAction(final ParkettstudioClient client) {
		this.client = client;
		setEnabled(false);
	}

	@Override
	public void setActionEnabled(final boolean enabled) {
		setEnabled(enabled && client.viewer != null);
	}
}
