package esign;

import java.awt.Container;

import javax.swing.JPanel;

/**
 * A view whose panel is controlled by a ToolController
 * 
 *
 */
public abstract class AbstractPanelView extends EditorPart {

    /**
     * creates the panel with its controller and adds it to the given container
     * 
     * @param parent
     */
    protected final void buildPanel(Container parent) {
        
        // Each call makes a new panel and controller and hands that controller to the edit domain,
        // replacing the one held in controller.
        controller = new ToolController();
        JPanel panel = new JPanel();
        controller.setPanel(panel);
        
        parent.add(panel);

        getEditDomain().setController(controller);
        
        
    }
    
    /**
     * override to create the root of the scene
     * @return
     */
    protected abstract PaletteRoot createScene();
    
    
    /**
     * initialize the scene and pass its root to the edit domain
     */
    @Override
    protected final void attachScene(SceneInfo scene) {
        // The superclass handles the scene first; only then is the root built and given to the edit
        // domain.
        super.attachScene(scene);
        PaletteRoot root = createScene();
        getEditDomain().setRoot(root);
        
    }

    private ToolController controller;

}
