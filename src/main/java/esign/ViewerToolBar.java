package esign;

import com.belretra.eroom.EroomViewer;
import com.belretra.util.ApplicationConfig;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The tool bar of the 2D room editor: zoom in and out, fit the room into the canvas, show the
 * grid and snap to it.
 */
public class ViewerToolBar extends JToolBar
{
	/**
	 * Factor of one zoom step.
	 */
	private static final double ZOOM_STEP = 1.25;

	private EroomViewer viewer;
	private JToggleButton gridButton;
	private JToggleButton snapButton;

	/**
	 * @param orientation 1 lays the buttons in a row (the bar goes above the canvas), otherwise
	 *            in a column
	 * @param rollover true for buttons that show their border only under the pointer
	 */
	public ViewerToolBar(int orientation, boolean rollover, EroomViewer viewer)
	{
		super(orientation == 1 ? HORIZONTAL : VERTICAL);
		this.viewer = viewer;
		setRollover(rollover);
		add(createButton(new JButton(), "ViewerToolBar.zoomIn", "Zoom in", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				zoom(ZOOM_STEP);
			}
		}));
		add(createButton(new JButton(), "ViewerToolBar.zoomOut", "Zoom out", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				zoom(1.0 / ZOOM_STEP);
			}
		}));
		add(createButton(new JButton(), "ViewerToolBar.fit", "Fit", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				fit();
			}
		}));
		addSeparator();
		gridButton = new JToggleButton();
		add(createButton(gridButton, "ViewerToolBar.grid", "Grid", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				updateGrid();
			}
		}));
		snapButton = new JToggleButton();
		add(createButton(snapButton, "ViewerToolBar.snap", "Snap", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				updateGrid();
			}
		}));
		gridButton.setSelected(viewer.isGridVisible());
		snapButton.setSelected(viewer.isSnapToGrid());
	}

	private static AbstractButton createButton(AbstractButton button, String key, String text,
			ActionListener listener)
	{
		String localized = ApplicationConfig.getLocalizedString(key, true);
		button.setText(localized != null ? localized : text);
		button.setFocusable(false);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * Multiplies the scale of the view.
	 */
	public void zoom(double factor)
	{
		viewer.setScale(viewer.getScale() * factor);
		viewer.repaint();
	}

	/**
	 * Scales the room to fill the canvas.
	 */
	public void fit()
	{
		Container viewport = viewer.getViewport();
		if (viewport != null)
			viewer.fitToWindow(viewport.getWidth(), viewport.getHeight());
	}

	private void updateGrid()
	{
		viewer.setGrid(gridButton.isSelected(), snapButton.isSelected(), null);
	}
}
