/*
 * Adapter that calls performAction on its target for every action event, ignoring the event
 * itself.
 */
package esign;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to its target.
 */
final class ButtonActionListener implements ActionListener {
	private ActionTarget target;

	ButtonActionListener(ActionTarget actiontarget) {
		target = actiontarget;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent) {
		target.performAction();
	}
}
