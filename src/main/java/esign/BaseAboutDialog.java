package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * About dialog: the application title, its version and the licence. The content is built when
 * the dialog is first shown, so a subclass may add to {@link #createMainPanel()} what its
 * constructor sets.
 */
public class BaseAboutDialog extends JDialog implements ActionListener
{
	private final String license;
	private boolean built;

	/**
	 * @param license the licensee, may be null
	 */
	public BaseAboutDialog(Frame parent, String license)
	{
		super(parent, ApplicationConfig.getLocalizedString("About.title"), true);
		this.license = license;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * @return a panel with border layout that shows the texts in its center
	 */
	protected JComponent createMainPanel()
	{
		JPanel texts = new JPanel(new GridLayout(0, 1, 5, 5));
		texts.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		texts.add(new JLabel(ApplicationConfig.getLocalizedString("Application.title")));
		String version = ApplicationConfig.getProperty("VERSION");
		if (version != null)
			texts.add(new JLabel(ApplicationConfig.getLocalizedString("About.version") + " " + version));
		if (license != null && license.length() > 0)
			texts.add(new JLabel(ApplicationConfig.getLocalizedString("About.licensedTo") + " "
					+ license));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(texts, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 */
	public final void showDialog()
	{
		if (!built)
		{
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton close = new JButton(ApplicationConfig.getLocalizedString("CLOSE"));
			close.addActionListener(this);
			buttons.add(close);
			getContentPane().add(createMainPanel(), BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			getRootPane().setDefaultButton(close);
			pack();
			built = true;
		}
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dispose();
	}
}
