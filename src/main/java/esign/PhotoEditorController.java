/*
 * Builds a two-column GridBag form for a photo project's scene settings. The constructor fills the
 * form from the project's SceneProperties. store() writes every field back with the panel's scene
 * model, saves the project and writes the current rendering as PNG. Listeners tie edits to the
 * panel: Enter in the file-name field reloads the photo. Enter in the position or orientation
 * field, or a field-of-view change, applies the camera and queues a render. Floor-size changes
 * reapply the grid settings, and the target spinners report to the panel's drag handler.
 */
package esign;

import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.parkettstudio.PhotoProject;
import com.belretra.util.ApplicationConfig;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The scene settings of a photo project in a form: the photo file, the camera (position,
 * orientation, field of view), the image size, the floor size and the target values. It reads
 * them from the project and stores them back with the scene.
 */
final class PhotoEditorController {

    private static Logger log = Logger.getLogger("com.belretra.parkettstudio.photo_fx.FloorstudioPhotoEditor");

    private final PhotoEditorPanel panel;
    private final ParkettstudioClient client;
    private final ProjectContext context;
    private final PhotoProject project;
    private final JPanel form = new JPanel(new GridBagLayout());
    /**
     * Next free GridBag row: addRow uses it and increments it, and the constructor places the
     * vertical glue label at its final value.
     */
    private int row;

    JTextField fileNameField = new JTextField(16);
    JTextField positionField = new JTextField(16);
    JTextField orientationField = new JTextField(16);
    JCheckBox autoSizeCheck = new JCheckBox();
    /**
     * Each SpinnerNumberModel is initial value, minimum, maximum and step; the initial value stays
     * whenever the project holds no number for that spinner's key, because setNumber skips
     * non-numbers.
     */
    JSpinner imageWidthSpinner = new JSpinner(new SpinnerNumberModel(640, 1, 100000, 1));
    JSpinner imageHeightSpinner = new JSpinner(new SpinnerNumberModel(480, 1, 100000, 1));
    JSpinner fieldOfViewSpinner = new JSpinner(new SpinnerNumberModel(60.0, 1.0, 179.0, 1.0));
    JSpinner floorWidthSpinner = new JSpinner(new SpinnerNumberModel(4.0, 0.1, 1000.0, 0.1));
    JSpinner floorDepthSpinner = new JSpinner(new SpinnerNumberModel(4.0, 0.1, 1000.0, 0.1));
    JSpinner targetXSpinner = new JSpinner(new SpinnerNumberModel(128.0, 0.0, 255.0, 1.0));
    JSpinner targetYSpinner = new JSpinner(new SpinnerNumberModel(100.0, 0.0, 400.0, 5.0));
    JSpinner targetZSpinner = new JSpinner(new SpinnerNumberModel(100.0, 0.0, 400.0, 5.0));
    /** while selected, a click on the photo takes the floor brightness there */
    JToggleButton pickBrightnessButton = new JToggleButton(ApplicationConfig.getLocalizedString("PhotoEditor.pickBrightness.text"));

    /**
     * load() runs before any listener is attached, so filling the fields from the project does not
     * yet apply the camera, reload the photo or queue renders.
     */
    PhotoEditorController(PhotoEditorPanel panel, ParkettstudioClient client, ProjectContext context, PhotoProject project) {
        this.panel = panel;
        this.client = client;
        this.context = context;
        this.project = project;
        load();

        JButton chooseButton = new JButton("...");
        chooseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                choosePhoto();
            }
        });
        JPanel filePanel = new JPanel(new java.awt.BorderLayout());
        filePanel.add(fileNameField, java.awt.BorderLayout.CENTER);
        filePanel.add(chooseButton, java.awt.BorderLayout.EAST);
        // Rows appear top to bottom in the order of these addRow calls.
        addRow("PhotoEditor.fileName", filePanel);
        addRow("PhotoEditor.position", positionField);
        addRow("PhotoEditor.orientation", orientationField);
        addRow("PhotoEditor.fieldOfView", fieldOfViewSpinner);
        addRow("PhotoEditor.autoSize", autoSizeCheck);
        addRow("PhotoEditor.imageWidth", imageWidthSpinner);
        addRow("PhotoEditor.imageHeight", imageHeightSpinner);
        addRow("PhotoEditor.floorWidth", floorWidthSpinner);
        addRow("PhotoEditor.floorDepth", floorDepthSpinner);
        JButton autoBrightnessButton = new JButton(ApplicationConfig.getLocalizedString("PhotoEditor.autoBrightness.text"));
        autoBrightnessButton.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.autoBrightness.tooltip"));
        autoBrightnessButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PhotoEditorController.this.panel.centerHeightValue();
            }
        });
        pickBrightnessButton.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.pickBrightness.tooltip"));
        // The targetX row holds the spinner stretched in the centre and, at its east side, the
        // pick and auto buttons at equal width in a one-row GridLayout.
        JPanel brightnessPanel = new JPanel(new java.awt.BorderLayout());
        brightnessPanel.add(targetXSpinner, java.awt.BorderLayout.CENTER);
        JPanel brightnessButtons = new JPanel(new java.awt.GridLayout(1, 2));
        brightnessButtons.add(pickBrightnessButton);
        brightnessButtons.add(autoBrightnessButton);
        brightnessPanel.add(brightnessButtons, java.awt.BorderLayout.EAST);
        addRow("PhotoEditor.targetX", brightnessPanel);
        addRow("PhotoEditor.targetY", targetYSpinner);
        addRow("PhotoEditor.targetZ", targetZSpinner);
        // An empty label with weighty 1 in the row after the last field takes all spare height, so
        // the rows stay packed at the top of the form.
        GridBagConstraints glue = new GridBagConstraints();
        glue.gridy = row;
        glue.weighty = 1.0;
        form.add(new JLabel(), glue);

        // a new photo file name loads the photo; camera changes render again
        fileNameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reloadPhoto();
            }
        });
        ActionListener cameraListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyCamera();
            }
        };
        positionField.addActionListener(cameraListener);
        orientationField.addActionListener(cameraListener);
        // Fires on every value change, so each arrow step of the field-of-view spinner applies the
        // camera again.
        fieldOfViewSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                applyCamera();
            }
        });
        ChangeListener floorListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                PhotoEditorController.this.panel.applyGridSettings();
                PhotoEditorController.this.panel.refreshAllNodes();
                PhotoEditorController.this.panel.queueRender();
            }
        };
        floorWidthSpinner.addChangeListener(floorListener);
        floorDepthSpinner.addChangeListener(floorListener);
        // The three target spinners share the panel's drag handler as their change listener rather
        // than a listener of this class.
        targetXSpinner.addChangeListener(panel.dragHandler);
        targetYSpinner.addChangeListener(panel.dragHandler);
        targetZSpinner.addChangeListener(panel.dragHandler);
    }

    /**
     * Adds a localized label in column 0 and the component in column 1 of the next row; only
     * column 1 gets weightx and horizontal fill, so widening the form widens the fields and not
     * the labels. Reusing one constraints object for both adds works because GridBagLayout keeps
     * its own copy of the constraints on add.
     */
    private void addRow(String key, JComponent component) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row++;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        form.add(new JLabel(ApplicationConfig.getLocalizedString(key)), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        form.add(component, c);
    }

    /**
     * Fills the form from the project; a new project gets a camera 1.8 m high, 4 m from the
     * floor's centre, looking slightly down.
     */
    private void load() {
        SceneProperties p = project.getProperties();
        fileNameField.setText(text(p, "fileName", ""));
        positionField.setText(text(p, "position", "0.0 1.8 4.0"));
        orientationField.setText(text(p, "orientation", "1.0 0.0 0.0 -0.3"));
        // Only a stored Boolean.TRUE selects the box; a missing or non-Boolean value leaves it
        // cleared.
        autoSizeCheck.setSelected(Boolean.TRUE.equals(p.getProperty("autoSize")));
        setNumber(imageWidthSpinner, p.getProperty("imageWidth"));
        setNumber(imageHeightSpinner, p.getProperty("imageHeight"));
        setNumber(fieldOfViewSpinner, p.getProperty("fieldOfView"));
        setNumber(floorWidthSpinner, p.getProperty("floorWidth"));
        setNumber(floorDepthSpinner, p.getProperty("floorDepth"));
        setNumber(targetXSpinner, p.getProperty("targetX"));
        setNumber(targetYSpinner, p.getProperty("targetY"));
        setNumber(targetZSpinner, p.getProperty("targetZ"));
    }

    private static String text(SceneProperties p, String key, String defaultText) {
        // A missing key gives the default text; any other stored value is shown through toString,
        // so non-String values still fill the field.
        Object value = p.getProperty(key);
        return value != null ? value.toString() : defaultText;
    }

    private static void setNumber(JSpinner spinner, Object value) {
        // Leaves the spinner's initial value when the property is missing or is not a Number.
        if (value instanceof Number) {
            spinner.setValue(value);
        }
    }

    /**
     * Writes the form, the crop rectangle, the scene and the rendering into the project and saves
     * it.
     */
    final void store() {
        SceneProperties p = project.getProperties();
        // The keys match those load reads, so a stored project reopens with the same form; spinner
        // values go in as the Number objects their models hold.
        p.setProperty("fileName", fileNameField.getText());
        p.setProperty("position", positionField.getText());
        p.setProperty("orientation", orientationField.getText());
        p.setProperty("autoSize", Boolean.valueOf(autoSizeCheck.isSelected()));
        p.setProperty("imageWidth", imageWidthSpinner.getValue());
        p.setProperty("imageHeight", imageHeightSpinner.getValue());
        p.setProperty("fieldOfView", fieldOfViewSpinner.getValue());
        p.setProperty("floorWidth", floorWidthSpinner.getValue());
        p.setProperty("floorDepth", floorDepthSpinner.getValue());
        p.setProperty("targetX", targetXSpinner.getValue());
        p.setProperty("targetY", targetYSpinner.getValue());
        p.setProperty("targetZ", targetZSpinner.getValue());
        // The scene comes from the panel's container model, not from a form field.
        p.setProperty("scene", panel.getContainerModel());
        // The project is saved before the rendering is written; an IOException from either is
        // logged and ends store, so a failed save also skips the PNG.
        try {
            project.save();
            BufferedImage rendering = panel.photoRenderer.getImage();
            // The renderer's image is null until its first composition, and then no PNG is
            // written.
            if (rendering != null) {
                ImageIO.write(rendering, "png", project.getRenderingFile());
            }
        } catch (IOException e) {
            log.log(Level.SEVERE, "Can't save the photo project \"" + project.getDirectory() + "\"", e);
        }
    }

    final SceneProperties getSceneProperties() {
        return project.getProperties();
    }

    final Component getCanvasPanel() {
        return form;
    }

    /**
     * @return a copy of the stored crop rectangle (photo pixels), null for none
     */
    final Rectangle getCropRect() {
        Object crop = project.getProperties().getProperty("cropRect");
        // A missing or non-Rectangle value gives null; a Rectangle is copied so callers can change
        // it without touching the stored one.
        return crop instanceof Rectangle ? new Rectangle((Rectangle) crop) : null;
    }

    private void choosePhoto() {
        JFileChooser chooser = new JFileChooser(project.getDirectory());
        // The dialog's owner is the context's owner, or the client's frame when the context has
        // none.
        Component owner = context.getOwner() != null ? context.getOwner() : client.getFrame();
        if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // the photo is kept in the project folder
            if (!project.getDirectory().equals(file.getParentFile())) {
                try {
                    project.getDirectory().mkdirs();
                    Files.copy(file.toPath(), new File(project.getDirectory(), file.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    log.log(Level.SEVERE, "Can't copy \"" + file + "\" into the project", e);
                    return;
                }
            }
            fileNameField.setText(file.getName());
            reloadPhoto();
        }
    }

    private void reloadPhoto() {
        // Unlike the camera and floor listeners, this shows the renderer's current image directly
        // instead of queueing a render.
        panel.loadPhoto();
        panel.refreshAllNodes();
        panel.showImage(panel.photoRenderer.getImage());
    }

    /**
     * Renders first, so that the shapes' outlines are projected with the new camera; then the
     * shapes are laid again in their new outlines.
     */
    private void applyCamera() {
        // Runs on every field-of-view change and on Enter in the position or orientation field.
        panel.applyCameraSettings();
        panel.photoRenderer.refresh();
        panel.refreshAllNodes();
        panel.queueRender();
    }
}
