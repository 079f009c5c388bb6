package esign;

/**
 * @noextend This class is not intended to be subclassed by clients.
 */
public final class AddNodeCommand extends Command {
	
	/**
	 * The TransformNode to be added to the ContainerModel.
	 */
	private TransformNode node;
	
	/**
	 * The desired index for the added node, may be -1.
	 */
	private int index = -1;

	/**
	 * The ContainerModel where the new node is to be added.
	 */
	private final ContainerModel owner;
	
	/**
	 * Creates a new AddNodeCommand that can add the given TransformNode to the given ContainerModel.
	 * @param node the TransformNode to be added to the ContainerModel.
	 * @param owner the ContainerModel where the new node is to be added.
	 */
	public AddNodeCommand(TransformNode node, ContainerModel owner) {
		// Both references are fixed here and never reassigned, so canExecute gives the same answer
		// for the life of the command.
		this.node = node;
		this.owner = owner;
		setLabel("node creation"); //$NON-NLS-1$
	}
	
	/**
	 * Sets the desired index for the new node.
	 * @param index the desired index where the new node is to be added.
	 */
	public final void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Returns true if both the node and the desired ContainerModel are non-null.
	 * @return <code>true</code> if there is a non-null node and a non-null ContainerModel to add it to.
	 */
	@Override
	public final boolean canExecute() {
		return (node != null && owner != null);
	}
	
	/**
	 * Adds a node to the ContainerModel.
	 */
	@Override
	public final void execute() {
		// First execution and redo share one path, so a redo adds the node at the same stored
		// index.
		redo();
	}
	
	/**
	 * Adds a node to the ContainerModel.
	 */
	@Override
	public final void redo() {
		owner.addChild(node, index);
	}
	
	/**
	 * Removes a node from the ContainerModel.
	 */
	@Override
	public final void undo() {
		// Undo removes by node alone; the stored index is not used.
		owner.removeChild(node);
	}

}
