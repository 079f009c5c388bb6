package esign;

import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.Collections;

import javax.swing.TransferHandler.TransferSupport;

public abstract class DropHandlerBase
{

	private PaletteContext context = null;

	private EditPartHost target = null;

	private Action request = null;

	private TransferSupport support = null;

	private boolean commandRequired = false;

	private boolean dropAccepted = false;

	public DropHandlerBase(PaletteContext ctx)
	{
		context = ctx;
	}

	/**
	 * This method is called when an object is dragged over this component. The resolved target is restored afterwards.
	 * 
	 * @return <Code>true</Code> if the object being transferred can be imported into the domain object
	 */
	public boolean canImport(TransferSupport prospektiveSupport)
	{
		DataFlavor[] flavors = prospektiveSupport.getDataFlavors();
		// Only the first supported flavor is considered; the method returns after checking it.
		for (int i = 0; i < flavors.length; i++)
		{
			if (isSupportedFlavor(flavors[i]))
			{
				support = prospektiveSupport;

				// The request is prepared first because resolveTarget passes it to getTargetPart.
				prepareRequest();
				boolean canImport = false;
				EditPartHost savedTarget = target;
				resolveTarget();

				if (target == null)
				{
					canImport = false;
				}
				else
				{
					if (commandRequired)
					{
						Command command = null;
						command = createCommand();
						if (command != null && command.canExecute())
						{
							canImport = true;
						}
					}
					else
					{
						canImport = true;
					}
				}

				// Request and target are reset so a probe leaves no state behind; support stays
				// set.
				request = null;
				target = savedTarget;
				return canImport;
			}
		}
		return false;
	}

	/**
	 * This method is used by the handler to figure out the drop location before the transferable's import method is called.
	 * 
	 * @return The computed drop location in the viewer
	 */
	protected ControlPoint computeDropPoint()
	{
		// Valid only while a transfer is being processed, when support is set.
		return new ControlPoint(support.getDropLocation().getDropPoint());
	}

	/**
	 * This returns an empty collection of EditParts. Derived classes can override this method to return the actual selected EditParts.
	 * 
	 * @return A collection of {@link EditPartHost}s which are the currently selected elements.
	 */
	protected Collection getAllSelectedNodes()
	{
		return Collections.EMPTY_LIST;
	}

	/**
	 * Returns the request of this handler, creating it on first use.
	 * 
	 * @return The request used by this handler
	 */
	protected final Action getRequest()
	{
		if (request == null)
		{
			request = createRequest();
		}
		return request;
	}

	/**
	 * Returns the context associated with this transfer handler.
	 * 
	 * @return This handler's context
	 */
	protected final PaletteContext getContext()
	{
		return context;
	}

	/**
	 * Returns the editpart which can handle this drop.
	 * 
	 * @return The editpart which handles this drop; possibly <code>null</code>
	 */
	protected final EditPartHost getTarget()
	{
		return target;
	}

	/**
	 * Returns the transfer support of the transfer currently being processed.
	 * 
	 * @return The current transfer support; possibly <code>null</code>
	 */
	public final TransferSupport getSupport()
	{
		return support;
	}

	/**
	 * This method is where we can offer up the transferable to be imported. On failure, false is returned; on success, true is returned.
	 * 
	 * @param nextSupport
	 *            The TransferSupport
	 * @return Whether this import was successful
	 */
	public boolean importData(TransferSupport nextSupport)
	{
		// Unlike canImport, an executable command is always required here, whatever
		// commandRequired says.
		dropAccepted = true;
		support = nextSupport;
		prepareRequest();
		resolveTarget();

		if (target == null)
		{
			dropAccepted = false;
		}
		else
		{
			Command command = createCommand();
			if (command != null && command.canExecute())
			{
				// The command goes through the command stack.
				context.getEditDomain().getCommandStack().execute(command);
			}
			else
			{
				dropAccepted = false;
			}
		}

		// All per-transfer state is cleared, so the next drag starts with a fresh request.
		request = null;
		setTarget(null);
		support = null;

		return dropAccepted;
	}

	/**
	 * This method returns the command of the target for the current request.
	 * 
	 * @return The command to import the transferable's data
	 */
	protected Command createCommand()
	{
		return target.createCommand(getRequest());
	}

	/**
	 * Creates the request used by this handler.
	 * 
	 * @return A new request
	 */
	protected Action createRequest()
	{
		return new Action();
	}

	/**
	 * Returns whether the given flavor is supported by this handler.
	 * 
	 * @param flavor
	 *            The DataFlavor that needs to be supported.
	 * @return Whether the given flavor is supported by this handler
	 */
	protected abstract boolean isSupportedFlavor(DataFlavor flavor);

	/**
	 * Marks that a command has to be created and be executable for the drop to be accepted. The flag is always set, whatever value is passed.
	 * 
	 * @param required
	 *            ignored
	 */
	protected final void markCommandRequired(boolean required)
	{
		commandRequired = true;
	}

	/**
	 * The target is cached so that it can be asked for the command.
	 * 
	 * @param targetEditPart
	 *            The EditPart which is the target of this handler
	 */
	private void setTarget(EditPartHost targetEditPart)
	{
		if (targetEditPart != target)
		{
			target = targetEditPart;
		}
	}

	/** The target of the drop is resolved by locating the editpart under the current drop location. */
	private void resolveTarget()
	{
		EditPartHost targetEditPart = context.findTargetAt(computeDropPoint(), getAllSelectedNodes(), new DropTargetFilter(this));

		if (targetEditPart != null)
		{
			// The part under the pointer may hand the request to another part, which becomes the
			// target.
			targetEditPart = targetEditPart.getTargetPart(getRequest());
		}
		setTarget(targetEditPart);
	}

	/** All work should be done here including modifying the request based on the transferable. */
	protected abstract void prepareRequest();
}
