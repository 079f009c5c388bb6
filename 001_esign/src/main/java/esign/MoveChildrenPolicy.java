package esign;

public final class MoveChildrenPolicy extends AbstractEditPolicy {

	/**
	 * @see AbstractEditPolicy#createCommand(Action)
	 */
	@Override
	public final Command2 createCommand(Action request) {
		// Only "move" requests are answered; any other type gets null.
		if ("move".equals(request.getType())) {
			EditCommand r=(EditCommand)request;
			EditPartHost target = getHost().getTarget();
			if (target != null) {
				EditCommand move = new EditCommand("move children");
				move.setPart(getHost());
				move.setChildren(r.getChildren());
				return target.createCommand(move);
			} 
			// Without a target, the move gets a command that cannot execute.
			return NonExecutableEdit.INSTANCE; 
		}
		return null;
	}
	
}
