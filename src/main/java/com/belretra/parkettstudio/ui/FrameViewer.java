/*
 * Shows the given frames one at a time in a non-modal dialog. The preview panel renders the frame
 * at the FrameList index, and a label gives its name and position. The frames field and
 * showCurrentFrame are package-visible, so code holding the dialog, such as the previous-frame
 * action, can change the index and redraw. Disposing the dialog also disposes the preview panel.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.Project;
import com.belretra.parkettstudio.RenderEntry;
import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Window that shows frames of a project one at a time, stepping back through them.
 */
final class FrameViewer extends JDialog {

	final FrameList frames;
	private final ProjectPreviewPanel previewPanel;
	private final JLabel label = new JLabel(" ");

	/**
	 * @param entries the frames (RenderEntry), at least one
	 */
	FrameViewer(final Frame owner, final Project project, final List entries) {
		super(owner, ApplicationConfig.getLocalizedString("FrameViewer.title"), false);
		frames = new FrameList(entries);
		previewPanel = new ProjectPreviewPanel(project);

		final PreviousFrameAction previous = new PreviousFrameAction(this);
		previous.putValue(Action.NAME, ApplicationConfig.getLocalizedString("FrameViewer.previous"));
		// With a single frame there is nothing to step to, so the button starts disabled.
		previous.setEnabled(entries.size() > 1);
		final JPanel bottom = new JPanel(new BorderLayout(5, 5));
		bottom.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		bottom.add(new JButton(previous), BorderLayout.WEST);
		bottom.add(label, BorderLayout.CENTER);

		getContentPane().add(previewPanel, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
		// The index starts at 0, so the first frame is shown at once.
		showCurrentFrame();
	}

	/**
	 * Shows the frame at the current index with its name and number.
	 */
	final void showCurrentFrame() {
		final int index = frames.currentIndex;
		// An index outside the list, such as 0 with an empty list, leaves the label and preview as
		// they are instead of throwing.
		if (index < 0 || index >= frames.items.size())
			return;
		final RenderEntry entry = (RenderEntry) frames.items.get(index);
		// The position is 1-based: index 1 of five frames reads "name  (2 / 5)".
		label.setText(entry.getName() + "  (" + (index + 1) + " / " + frames.items.size() + ")");
		previewPanel.showFrame(entry);
	}

	@Override
	public final void dispose() {
		previewPanel.dispose();
		super.dispose();
	}
}
