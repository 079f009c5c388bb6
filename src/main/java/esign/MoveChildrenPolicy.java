/*
 * Turns a "move" request on the host into a "move children" request, carrying the host as source
 * and the original location, and lets the host's parent build the command; other request types get
 * null.
 */
package esign;

public final class MoveChildrenPolicy extends AbstractEditPolicy {

	/**
	 * @see AbstractEditPolicy#createCommand(Action)
	 */
	@Override
	public final Command createCommand(Action request) {
		if ("move".equals(request.getType())) {
			EditCommand r=(EditCommand)request;
			EditPartHost target = getHost().getParent();
			if (target != null) {
				EditCommand move = new EditCommand("move children");
				move.setSource(getHost());
				move.setLocation(r.getLocation());
				return target.createCommand(move);
			} 
			// With no parent to build the command, a non-executable edit is returned instead of
			// null.
			return NonExecutableEdit.INSTANCE; 
		}
		return null;
	}
	
}
