package com.belretra.parkettstudio;

import com.belretra.eroom.FloorRegion;
import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.parquet.pattern.PatternElement;
import com.belretra.parquet.pattern.PatternStrip;
import com.belretra.util.ApplicationConfig;

import esign.PatternItem;
import esign.PatternManager;
import esign.PatternNode;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The actions of the Pattern menu (lay the parquet of all regions anew, read the pattern library
 * again, add a pattern of the library to the document) and the mapping of the document's patterns onto the plan: when the patterns of the
 * document change (e.g. in the pattern selection), the regions laid with a pattern are laid anew
 * the next time the construction workspace is selected ({@link #refresh()}, which the client
 * calls then) or the quote is made ({@link #lay()}).
 */
final class PatternActions implements ListDataListener {

	private final ParkettstudioClient client;
	private boolean changed;

	PatternActions(final ParkettstudioClient client) {
		this.client = client;
		new UpdateRegionsAction(client);
		new ReloadPatternsAction(client);
		new AddPatternAction(client);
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
		lay();
	}

	/**
	 * Lays anew the regions that have a pattern if the patterns changed since the last time (also
	 * before the quote is made from the laid floor).
	 */
	final void lay() {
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

	/**
	 * Adds a pattern of the library to the patterns of the document, which the floor regions
	 * choose theirs from.
	 */
	static final class AddPatternAction extends BaseAction {
		private final ParkettstudioClient client;

		AddPatternAction(final ParkettstudioClient client) {
			this.client = client;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			final PatternManager manager = client.getPatternManager();
			final ArrayList definitions = new ArrayList();
			collect(manager, manager.getRootNode(), definitions);
			if (definitions.isEmpty()) {
				JOptionPane.showMessageDialog(client.getFrame(), B3DClient.getString("AddPatternAction.none"));
				return;
			}
			final String[] names = new String[definitions.size()];
			for (int i = 0; i < names.length; i++) {
				final PatternDefinition definition = (PatternDefinition) definitions.get(i);
				names[i] = definition.getName() != null ? definition.getName() : definition.getKey();
			}
			final JComboBox box = new JComboBox(names);
			if (JOptionPane.showConfirmDialog(client.getFrame(), box, B3DClient.getString("AddPatternAction.title"),
					JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				return;
			client.getPatternModel().getPatterns().addElement(
					createInstallation((PatternDefinition) definitions.get(box.getSelectedIndex())));
		}

		/**
		 * The definitions of the node and its subfolders: those listed, in display order, then
		 * the other pattern files and subfolders (e.g. installed by a module or read by Reload).
		 */
		static void collect(final PatternManager manager, final PatternNode node, final ArrayList definitions) {
			final String[] keys = node.getKeys();
			for (int i = 0; i < keys.length; i++) {
				final PatternDefinition definition = manager.getDefinition(keys[i]);
				if (definition != null) {
					if (!definitions.contains(definition))
						definitions.add(definition);
				} else if (node.getChild(keys[i]) != null) {
					collect(manager, node.getChild(keys[i]), definitions);
				}
			}
			final List files = manager.getDefinitions(node);
			for (int i = 0; i < files.size(); i++) {
				if (!definitions.contains(files.get(i)))
					definitions.add(files.get(i));
			}
			for (int i = 0; i < node.getChildren().size(); i++)
				collect(manager, (PatternNode) node.getChildren().get(i), definitions);
		}
	}

	/**
	 * A floor installation of one main layer laid in the definition; each element gets an item of
	 * its own material size, else of the first element's, else a 0.5 m x 0.07 m bar.
	 */
	static FloorInstallation createInstallation(final PatternDefinition definition) {
		final Pattern pattern = new Pattern();
		pattern.setDefinition(definition);
		double length = 0.5;
		double width = 0.07;
		for (int i = 0; i < definition.getElementCount(); i++) {
			final PatternElement element = definition.getElement(i);
			if (element.getMaterialWidth() > 0.0 && element.getMaterialHeight() > 0.0) {
				pattern.setItem(i, new PatternItem(definition.getKey(), element.getMaterialWidth(),
						element.getMaterialHeight()));
				if (i == 0) {
					length = element.getMaterialWidth();
					width = element.getMaterialHeight();
				}
			} else {
				pattern.setItem(i, new PatternItem(definition.getKey(), length, width));
			}
		}
		final PatternStrip layer = new PatternStrip();
		layer.setPattern(pattern);
		final FloorInstallation installation = new FloorInstallation();
		installation.addMainLayer(layer);
		return installation;
	}
}
