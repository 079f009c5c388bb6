package esign;

import java.awt.Container;

import javax.swing.JPanel;

/**
 * A view whose panel is controlled by a ToolController
 * 
 *
 */
public abstract class AbstractPanelView extends SelectionEventArgs {

    /**
     * creates the panel with its controller and adds it to the given container
     * 
     * @param parent
     */
    protected final void buildPanel(Container parent) {
        
        // Each call makes a new panel and controller and hands that controller to the renderer,
        // replacing the one held in controller.
        controller = new ToolController();
        JPanel panel = new JPanel();
        controller.setPanel(panel);
        
        parent.add(panel);

        getRenderer().setController(controller);
        
        
    }
    
    /**
     * override to create the root of the scene
     * @return
     */
    protected abstract PaletteRoot createScene();
    
    
    /**
     * initialize the scene and pass its root to the renderer
     */
    @Override
    protected final void attachScene(SceneInfo scene) {
        // The superclass handles the scene first; only then is the root built and given to the
        // renderer.
        super.attachScene(scene);
        PaletteRoot root = createScene();
        getRenderer().setRoot(root);
        
    }

    private ToolController controller;

}
