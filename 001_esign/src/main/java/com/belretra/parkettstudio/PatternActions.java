package com.belretra.parkettstudio;

import com.belretra.eroom.FloorRegion;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.util.ApplicationConfig;

import java.awt.event.ActionEvent;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The actions of the Pattern menu (lay the parquet of all regions anew, read the pattern library
 * again) and the mapping of the document's patterns onto the plan: when the patterns of the
 * document change (e.g. in the pattern selection), the regions laid with a pattern are laid anew
 * the next time the construction workspace is selected ({@link #refresh()}, which the client
 * calls then).
 */
final class PatternActions implements ListDataListener {

	private final ParkettstudioClient client;
	private boolean changed;

	PatternActions(final ParkettstudioClient client) {
		this.client = client;
		new UpdateRegionsAction(client);
		new ReloadPatternsAction(client);
	}

	/**
	 * Starts following the patterns of the document.
	 */
	final void initPatternMapping() {
		client.getPatternModel().getPatterns().addListDataListener(this);
	}

	/**
	 * The construction workspace is selected: the actions on the plan are enabled, and the
	 * regions that have a pattern are laid anew if the patterns changed since the last time.
	 */
	final void refresh() {
		((MenuBuilder) client.getActionBuilder()).updateWorkspaceActions(true, false);
		if (!changed || client.viewer == null)
			return;
		changed = false;
		final Object[] objects = client.viewer.getObjects().toArray();
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof FloorRegion && ((FloorRegion) objects[i]).getBoden().pattern != null)
				((FloorRegion) objects[i]).setParquet();
		}
		client.viewer.repaint();
	}

	@Override
	public final void intervalAdded(final ListDataEvent e) {
		changed = true;
	}

	@Override
	public final void intervalRemoved(final ListDataEvent e) {
		changed = true;
	}

	@Override
	public final void contentsChanged(final ListDataEvent e) {
		changed = true;
	}

	/**
	 * Lays the parquet of all regions of all floors anew.
	 */
	static final class UpdateRegionsAction extends PlanAction {

		UpdateRegionsAction(final ParkettstudioClient client) {
			super(client);
		}

		@Override
		public final void setActionEnabled(final boolean enabled) {
			super.setActionEnabled(enabled && client.updateRegionsCmd != null);
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.viewer.setCommand(client.updateRegionsCmd);
		}
	}

	/**
	 * Reads the pattern library again, e.g. after patterns were exported or installed into it.
	 */
	static final class ReloadPatternsAction extends BaseAction {
		private final ParkettstudioClient client;

		ReloadPatternsAction(final ParkettstudioClient client) {
			this.client = client;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.getPatternManager().refresh();
			client.getPatternManager().localize(client.getLocale(), ApplicationConfig.current);
		}
	}
}
