package esign;

/**
 * A tool for the given mode with its own layer and cursor
 * 
 *
 */
public final class ToolView extends ToolBase {
	
	
	public ToolView(BendableModel model, int mode) {
		
		attachModel(model);
		setLayer(new ToolItem(model.getSource(), mode));
		setCursor(CursorFactory.create(mode, model.getSource().getSize()));
		// The field initializer runs before this body, so this assignment is the mode createPanel
		// uses.
		modeIndex = mode;
	}
	
	
	
	private int modeIndex = 0;
	
	@Override
	protected final ToolPanel createPanel() {
		return new ModeToolPanel(getModel(), modeIndex);
	}
}
