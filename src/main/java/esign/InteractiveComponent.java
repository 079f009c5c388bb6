package esign;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Shows a figure tree on a Swing component: paints the figures with Java2D, passes the
 * component's focus, key and mouse events to the event dispatcher and sizes the contents figure
 * to the component.
 */
public class InteractiveComponent
{
    /**
     * The Swing component the figures are shown on.
     */
    final JComponent component;
    private final RootFigure root = new RootFigure();
    private final RegionRepainter repainter;
    private EventDispatcher controller;
    private Figure contents;

    public InteractiveComponent()
    {
        component = new Canvas();
        component.setFocusable(true);
        repainter = new ComponentRepainter(component);
        ComponentEventRouter router = new ComponentEventRouter(this);
        component.addFocusListener(router);
        component.addKeyListener(router);
        component.addMouseListener(router);
        component.addMouseMotionListener(router);
        component.addMouseWheelListener(router);
        component.addComponentListener(new ResizeAdapter(this));
        root.setForegroundColor(Color.black);
        root.setBackgroundColor(Color.white);
        setController(new FigureEventDispatcher());
        root.addNotify();
    }

    public final EventDispatcher getController()
    {
        return controller;
    }

    public final void setController(EventDispatcher dispatcher)
    {
        controller = dispatcher;
        dispatcher.setControl(component);
        dispatcher.setRoot(root);
    }

    /**
     * The figure shown on the whole component; null shows nothing.
     */
    public final void setContents(Figure figure)
    {
        if (contents != null)
            root.remove(contents);
        contents = figure;
        if (figure != null)
            root.add(figure);
    }

    /**
     * The component changed its size: the figures are laid out again.
     */
    final void handleResize()
    {
        root.setBounds(new IntRectangle(0, 0, component.getWidth(), component.getHeight()));
        root.validate();
    }

    /**
     * Top of the figure tree; its children fill it. Repaints and revalidations end up on the
     * component.
     */
    private final class RootFigure extends BaseComponent
    {
        @Override
        protected void layout()
        {
            IntRectangle area = getClientArea(new IntRectangle());
            for (int i = 0; i < getChildren().size(); i++)
                ((Figure) getChildren().get(i)).setBounds(area);
        }

        @Override
        public void revalidate()
        {
            super.revalidate();
            component.repaint();
        }

        @Override
        protected void repaintArea(IntRectangle area)
        {
            Painter painter = repainter.repaintRegion(area);
            if (painter != null)
            {
                painter.clipRect(area);
                paint(painter);
            }
            repainter.clearState();
        }
    }

    private final class Canvas extends JComponent
    {
        @Override
        protected void paintComponent(Graphics g)
        {
            handleResize();
            Graphics2D g2 = (Graphics2D) g.create();
            try
            {
                g2.setColor(root.getBackgroundColor());
                g2.fillRect(0, 0, getWidth(), getHeight());
                root.paint(new Painter(g2));
            }
            finally
            {
                g2.dispose();
            }
        }
    }
}
