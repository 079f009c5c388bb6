package esign;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * Builds and manages the panel of a set of property sections.
 */
public final class SectionPanelBuilder{
	private boolean built = false;
	private PropertySection[] sections;

	SectionPanelBuilder() {
	}

	/**
	 * Builds the panel holding the controls of all sections.
	 * 
	 * @param layoutContext the layout context
	 * @return the panel containing the sections
	 */
	public final Component buildPanel(LayoutContext layoutContext) {
		// Each section adds its own controls to the panel, using the constraints handed over
		// through the layout context.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints data = new GridBagConstraints();
		data.gridy = 0;
		layoutContext.setConstraints(data);
		for (int i = 0; i < sections.length; i++) {
			PropertySection section = sections[i];
			data.gridx = 0;
			// Each section starts below the previous one's gridheight. The first section starts at
			// row 1, since gridy 0 plus the default height of 1 gives 1.
			data.gridy += data.gridheight;
			data.gridwidth = 1;
			data.gridheight = 1;
			data.anchor = GridBagConstraints.BASELINE_LEADING;
			data.insets.top = data.insets.bottom = data.insets.right = data.insets.left = 0;
			data.insets.top = 4;
			data.fill = GridBagConstraints.HORIZONTAL;
			section.createControls(panel, layoutContext);
		}
		// Constraints are withdrawn from the layout context before the closing glue is added.
		layoutContext.setConstraints(null);
		// The glue sits one column right and one row below the last section, with weight 1, so it
		// takes the spare space.
		data.gridx++;
		data.gridy++;
		data.weightx = 1.0;
		data.weighty = 1.0;
		panel.add(Box.createGlue(), data);
		built = true;
		return panel;
	}

	/**
	 * Hook all listeners.
	 */
	public final void attach() {
		for (int i = 0; i < sections.length; i++) {
			PropertySection section = sections[i];
			section.attach();
		}
	}

	/**
	 * Unhook all listeners.
	 */
	public final void detach() {
		for (int i = 0; i < sections.length; i++) {
			PropertySection section = sections[i];
			section.detach();
		}
	}

	/**
	 * Binds the given part and selection to all sections.
	 * 
	 * @param part the part
	 * @param selection the selection
	 */
	public final void bind(EditorPart part,Selection selection){
		for(int i=0;i<sections.length;i++){
			PropertySection section=sections[i];
			section.setInput(part,selection);
		}
	}
	
	/**
	 * Must be called before any other method, since they all iterate this array.
	 */
	final void setSections(PropertySection[] sections){
		this.sections=sections;
	}

	/**
	 * Returns true if this configuration's controls have been built via <code>buildPanel</code>.
	 * 
	 * @return <code>true</code> if the controls have been built, <code>false</code> otherwise
	 */
	public final boolean isBuilt() {
		return built;
	}

	/**
	 * Refreshes the property sections.
	 */
	public final void refresh() {
		// Nothing is refreshed until buildPanel has run.
		if (!built)
			return;
		for (int i = 0; i < sections.length; i++) {
			PropertySection section = sections[i];
			section.refresh();
		}
	}

}
