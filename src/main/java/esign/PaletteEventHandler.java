/*
 * Passes AWT focus, key and mouse events from a palette control on to an EditDomain, along with
 * the PaletteContext. When no press is in progress, each event first goes through the superclass
 * dispatcher. The domain receives the event only if no helper is active and the dispatcher did not
 * consume it. A mouse press sets the handling flag, and from then on events skip the superclass
 * until a mouse release or a loss of focus clears the flag. An optional cursor override also
 * replaces any cursor the superclass asks for.
 */
package esign;

import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.HashMap;

public final class PaletteEventHandler extends FigureEventDispatcher
{

	private EditDomain domain = null;

	private PaletteContext context = null;

	/**
	 * True from a mouse press that the domain received until the next release or loss of focus;
	 * while it is set, events bypass the superclass dispatcher and its blocking checks.
	 */
	private boolean handling = false;

	private HashMap bindings = new HashMap();

	public PaletteEventHandler(EditDomain domain, PaletteContext context)
	{
		this.domain = domain;
		this.context = context;
	}

	@Override
	public final void handleFocusGained(FocusEvent e)
	{
		super.handleFocusGained(e);
		domain.focusGained(e, context);
	}

	@Override
	public final void handleFocusLost(FocusEvent e)
	{
		super.handleFocusLost(e);
		domain.focusLost(e, context);
		// Clearing the flag here means a press whose release never reaches this handler does not
		// leave later events routed past the superclass.
		handling = false;
	}

	@Override
	public final void handleKeyPressed(KeyEvent e)
	{
		if (!handling)
		{
			super.handleKeyPressed(e);
			// A blocked event stops here, and the domain never sees it; each key and mouse handler
			// below follows the same pattern.
			if (isBlocked())
			{
				return;
			}
		}
		if (hasDomain())
		{
			domain.keyPressed(e, context);
		}
	}

	@Override
	public final void handleKeyReleased(KeyEvent e)
	{
		if (!handling)
		{
			super.handleKeyReleased(e);
			if (isBlocked())
			{
				return;
			}
		}
		if (hasDomain())
		{
			domain.keyReleased(e, context);
		}
	}

	@Override
	public final void handleMouseClicked(MouseEvent e)
	{
		if (!handling)
		{
			super.handleMouseClicked(e);
			if (isBlocked())
			{
				return;
			}
		}
		if (hasDomain())
		{
			domain.mouseClicked(e, context);
		}
	}

	@Override
	public final void handleMouseEntered(MouseEvent e)
	{
		if (!handling)
		{
			super.handleMouseEntered(e);
			if (isBlocked())
			{
				return;
			}
		}
		if (hasDomain())
		{
			domain.mouseEntered(e, context);
		}
	}

	@Override
	public final void handleMouseExited(MouseEvent e)
	{
		if (!handling)
		{
			super.handleMouseExited(e);
			if (isBlocked())
			{
				return;
			}
		}
		if (hasDomain())
		{
			domain.mouseExited(e, context);
		}
	}

	@Override
	public final void handleMousePressed(MouseEvent e)
	{
		if (!handling)
		{
			super.handleMousePressed(e);
			if (isBlocked())
			{
				return;
			}
		}
		if (hasDomain())
		{
			// Clears the hover element, pulls keyboard focus to the component and sets handling
			// before the domain sees the press, so the drag and release events that follow go
			// straight to the domain.
			setHoverElement(null);
			component.requestFocusInWindow();
			handling = true;
			domain.mousePressed(e, context);
		}
	}

	@Override
	public final void handleMouseDragged(MouseEvent e)
	{
		if (!handling)
		{
			super.handleMouseDragged(e);
			if (isBlocked())
			{
				return;
			}
		}
		if (hasDomain())
		{
			domain.mouseDragged(e, context);
		}
	}

	@Override
	public final void handleMouseMoved(MouseEvent e)
	{
		if (!handling)
		{
			super.handleMouseMoved(e);
			if (isBlocked())
			{
				return;
			}
		}
		if (hasDomain())
		{
			domain.mouseMoved(e, context);
		}
	}

	@Override
	public final void handleMouseReleased(MouseEvent e)
	{
		if (!handling)
		{
			super.handleMouseReleased(e);
			if (isBlocked())
			{
				return;
			}
		}
		if (hasDomain())
		{
			// handling is cleared before the domain sees the release, so the next event goes
			// through the superclass again.
			handling = false;
			domain.mouseReleased(e, context);
			updateHover(e);
		}
	}

	@Override
	public final void handleMouseWheelMoved(MouseWheelEvent e)
	{
		// The wheel skips isBlocked; only whether the event was consumed decides if the domain's
		// wheel handler, when there is one, receives it.
		if (!handling)
		{
			super.handleMouseWheelMoved(e);
		}
		if (!e.isConsumed() && hasDomain())
		{
			WheelAction wheelHandler = domain.getWheelHandler();
			if (wheelHandler != null)
			{
				wheelHandler.handleWheel(e, context);
			}
		}
	}

	private boolean isBlocked()
	{
		if (getActiveHelper() != null)
		{
			return true;
		}
		if (isEventConsumed())
		{
			return true;
		}
		return false;
	}

	private boolean hasDomain()
	{
		if (this.domain != null)
		{
			return true;
		}
		return false;
	}

	@Override
	protected final void setCursor(Cursor c)
	{
		// A non-null override wins over whatever cursor is requested; with no override, the
		// requested cursor is applied as it is.
		if (cursor == null)
		{
			super.setCursor(c);
		}
		else
		{
			super.setCursor(cursor);
		}
	}

	public final void applyCursor(Cursor c)
	{
		// Passing the current override again does nothing, and passing null removes the override
		// and calls resetCursor.
		if (cursor == c)
		{
			return; // no change
		}

		cursor = c;

		if (cursor == null)
		{
			resetCursor();
		}
		else
		{
			setCursor(cursor);
		}
	}

	/**
	 * The cursor override set by applyCursor; null means there is none.
	 */
	private Cursor cursor = null;
}
