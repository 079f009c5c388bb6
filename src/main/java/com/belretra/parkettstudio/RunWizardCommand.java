package com.belretra.parkettstudio;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.command.Command;

import javax.swing.Icon;

/**
 * The command panel button of the room wizard: it needs no input in the plan, it is done at
 * once and runs the wizard.
 */
final class RunWizardCommand extends Command {

	private final ParkettstudioClient client;

	/**
	 * @param room the room the command works in, null until its command panel gives it one
	 */
	RunWizardCommand(final ParkettstudioClient client, final String label, final Icon icon,
			final EroomViewer room) {
		super(label, icon);
		this.client = client;
		if (room != null)
			setRoom(room);
	}

	@Override
	public final void start() {
		finish();
		client.runWizard();
	}
}
