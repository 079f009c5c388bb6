package esign;

/**
 * A tool for the given mode with its own layer and cursor
 * 
 *
 */
public final class ToolView extends AbstractWidget {
	
	
	public ToolView(BendableModel model, int mode) {
		
		setOwner(model);
		setLayout(new ToolItem(model.getSource(), mode));
		setCursor(CursorFactory.create(mode, model.getSource().getSize()));
		// The field initializer runs before this body, so this assignment is the mode createModel
		// uses.
		modeIndex = mode;
	}
	
	
	
	private int modeIndex = 0;
	
	@Override
	protected final Decorator createModel() {
		return new ModeToolPanel(getOwner(), modeIndex);
	}
}
