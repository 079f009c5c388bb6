package esign;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Base of the photo editor: a scene (ProcessContext) edited in viewers that share one selection,
 * the scene's tree (commandPanel), a tool palette, the undo, redo and delete actions, a property
 * sheet and a document whose undo history also holds the commands the tools run.
 * <p>
 * initEditor builds it: palette, actions, viewers (initContext), then the default selection.
 * Subclasses supply the palette, the canvas and their own actions and viewers.
 */
public abstract class BasePhotoPanel extends EditorPart {

    protected PaletteRoot root;
    /** the viewer of the scene's tree */
    protected TreeHolder commandPanel;

    private final EditorDocument document = new EditorDocument();
    private final RootModel rootModel = new RootModel();
    private final ProcessContext containerModel = new ProcessContext();
    private final ActionMap actions = new ActionMap();
    private final List toolbarActionIds = new ArrayList();
    private final EditorSplitPane splitPane = new EditorSplitPane(this);
    private final Map services = new HashMap();
    private final JPanel treePanel = new JPanel(new BorderLayout());
    private ToolController paletteViewer;
    private JPanel toolBars;

    protected BasePhotoPanel() {
        services.put(PropertySheet.class, new PropertySheet());
        services.put(ZoomController.class, new ZoomController());
    }

    /**
     * Commands run on the edit domain's command stack also go into the document's undo history
     * (once it has one).
     */
    @Override
    protected EditDomain createEditDomain() {
        return new EditDomain() {
            private final CommandStack stack = new CommandStack() {
                @Override
                public void execute(Command command) {
                    if (command == null || !command.canExecute()) {
                        return;
                    }
                    super.execute(command);
                    if (document.getUndoManager() != null) {
                        document.getUndoManager().postEdit(new CommandEdit(command));
                    } else {
                        document.setDirty();
                    }
                }
            };

            @Override
            public CommandStack getCommandStack() {
                return stack;
            }
        };
    }

    /**
     * Builds the editor for the input: palette (whose making sets the labels of EditorLabels),
     * actions and viewers; then the default selection.
     */
    public final void initEditor(Object input) {
        attachScene(new SceneInfo(input));
        toolBars = new JPanel();
        paletteViewer = new ToolController();
        paletteViewer.setPanel(toolBars);
        getEditDomain().setController(paletteViewer);
        getEditDomain().setRoot(createRootNode());
        createActions();
        JToolBar actionBar = new JToolBar();
        actionBar.setFloatable(false);
        for (int i = 0; i < toolbarActionIds.size(); i++) {
            JButton button = new JButton(actions.get(toolbarActionIds.get(i)));
            button.setFocusable(false);
            actionBar.add(button);
        }
        toolBars.add(actionBar);
        initContext();
        applyDefaultSelection();
        // the scene as it was opened has no edits
        document.markSaved();
    }

    /**
     * Makes the tree viewer of the scene.
     */
    protected void initContext() {
        commandPanel = new TreeHolder();
        commandPanel.setEditDomain(getEditDomain());
        commandPanel.createControl(treePanel);
        splitPane.addView(commandPanel);
        commandPanel.setContents(containerModel);
    }

    /**
     * Makes the undo, redo and delete actions; they show in the tool bar.
     */
    protected void createActions() {
        actions.put(EditorActions.UNDO.getId(), new AbstractAction(EditorLabels.undoText) {
            public void actionPerformed(ActionEvent e) {
                if (document.getUndoManager() != null && document.getUndoManager().canUndo()) {
                    document.getUndoManager().undo();
                }
            }
        });
        actions.put(EditorActions.REDO.getId(), new AbstractAction(EditorLabels.redoText) {
            public void actionPerformed(ActionEvent e) {
                if (document.getUndoManager() != null && document.getUndoManager().canRedo()) {
                    document.getUndoManager().redo();
                }
            }
        });
        actions.put(EditorActions.DELETE.getId(), new AbstractAction(EditorLabels.deleteText) {
            public void actionPerformed(ActionEvent e) {
                deleteSelection();
            }
        });
        toolbarActionIds.add(EditorActions.UNDO.getId());
        toolbarActionIds.add(EditorActions.REDO.getId());
        toolbarActionIds.add(EditorActions.DELETE.getId());
    }

    /**
     * Deletes the selected nodes as one command.
     */
    final void deleteSelection() {
        if (splitPane.getViews().isEmpty()) {
            return;
        }
        List parts = ((ViewHolder) splitPane.getViews().get(0)).getSelectedEditParts();
        CommandGroup group = new CommandGroup(EditorLabels.deleteNodesText);
        for (int i = 0; i < parts.size(); i++) {
            group.add(((EditPartHost) parts.get(i)).createCommand(new esign.Action("delete")));
        }
        getEditDomain().getCommandStack().execute(group.build());
    }

    /**
     * @return the palette; an empty one by default
     */
    protected PaletteRoot createRootNode() {
        if (root == null) {
            root = new PaletteRoot();
        }
        return root;
    }

    /**
     * @return the component the scene is drawn on; none by default
     */
    protected Component getCanvas() {
        return null;
    }

    /**
     * Sets the selection the editor starts with; nothing by default.
     */
    protected void applyDefaultSelection() {
    }

    /**
     * The active item becomes the model of the first selected part.
     */
    public void onSelectionChanged(EditorPart part, Selection selection) {
        Object first = selection.getFirst();
        rootModel.setActiveItem(first instanceof EditPartHost ? ((EditPartHost) first).getModel() : null);
    }

    /**
     * Makes the nodes of the scene the nodes of the editor's scene.
     */
    public final void loadScene(ProcessContext scene) {
        List children = new ArrayList(scene.getChildren());
        for (Iterator it = children.iterator(); it.hasNext();) {
            TransformNode child = (TransformNode) it.next();
            scene.removeChild(child);
            containerModel.addChild(child, -1);
        }
        containerModel.setRotation(scene.getRotation());
        containerModel.setTranslation(scene.getTranslation());
    }

    /**
     * Adds the viewers' area (the views' split pane).
     */
    public final void addViewComponents(JPanel panel) {
        panel.add(splitPane, 0);
    }

    /**
     * Adds the scene's tree.
     */
    public final void addPropertyComponents(JPanel panel) {
        panel.add(treePanel.getComponent(0), 0);
    }

    /**
     * Adds the panel of tool bars: one per palette group, then the actions.
     */
    public final void addToolBars(JPanel panel) {
        panel.add(toolBars, 0);
    }

    public final EditorDocument getDocument() {
        return document;
    }

    public final RootModel getRootModel() {
        return rootModel;
    }

    public final ProcessContext getContainerModel() {
        return containerModel;
    }

    /**
     * @return the viewer whose control is the canvas, null before there is one
     */
    public final ViewHolder getCanvasView() {
        for (Iterator it = splitPane.getViews().iterator(); it.hasNext();) {
            ViewHolder view = (ViewHolder) it.next();
            if (view.getControl() != null && view.getControl() == getCanvas()) {
                return view;
            }
        }
        return null;
    }

    public ActionMap getActions() {
        return actions;
    }

    public final List getToolbarActionIds() {
        return toolbarActionIds;
    }

    /**
     * @return the editor's object of the type (PropertySheet, ZoomController), null for none
     */
    public final Object lookup(Class type) {
        return services.get(type);
    }

    public final EditorSplitPane getViewer() {
        return splitPane;
    }

    public final EditorSplitPane getSplitPane() {
        return splitPane;
    }

    /**
     * A command of the command stack in the undo history.
     */
    private static final class CommandEdit extends AbstractUndoableEdit {

        private final Command command;

        CommandEdit(Command command) {
            this.command = command;
        }

        @Override
        public void undo() {
            super.undo();
            command.undo();
        }

        @Override
        public void redo() {
            super.redo();
            command.redo();
        }

        @Override
        public boolean canUndo() {
            return super.canUndo() && command.canUndo();
        }

        @Override
        public String getPresentationName() {
            return command.getLabel() != null ? command.getLabel() : "";
        }
    }
}
