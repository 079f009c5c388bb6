/*
 * Stand-in for com.belretra.x3d.X3DBrowser of the VRML/X3D browser (a renderer, not in the sources).
 * The browser holds the scene: it makes the nodes and finds the named ones of the world it
 * loaded. It renders nothing; its panel paints nothing. Of the world file it reads only the
 * DEF names of viewpoints (ViewNode) and groups (Transform, Group: Placement).
 */
package com.belretra.x3d;

import java.awt.Panel;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class X3DBrowser {

    private static Logger log = Logger.getLogger("com.belretra.x3d.X3DBrowser");

    private static final Pattern DEF = Pattern.compile("\\bDEF\\s+([^\\s{}\\[\\]]+)\\s+(\\w+)");

    private final Map nodes = new HashMap();

    public X3DBrowser() {
    }

    /**
     * Loads the world and returns the panel that shows it.
     *
     * @param url URL of the VRML world (plain or gzipped); an unreadable world leaves the scene
     *            without named nodes
     */
    public Panel createPanel(String url) {
        nodes.clear();
        try {
            InputStream in = new BufferedInputStream(new URL(url).openStream());
            try {
                in.mark(2);
                boolean gzip = in.read() == 0x1f && in.read() == 0x8b;
                in.reset();
                if (gzip) {
                    in = new GZIPInputStream(in);
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = DEF.matcher(line);
                    while (m.find()) {
                        Node node = createNamedNode(m.group(2));
                        if (node != null) {
                            nodes.put(m.group(1), node);
                        }
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            log.log(Level.WARNING, "cannot read the world " + url, ex);
        }
        return new Panel();
    }

    private static Node createNamedNode(String type) {
        if (type.equals("Viewpoint")) {
            return new ViewNode();
        } else if (type.equals("Transform") || type.equals("Group")) {
            return new Placement();
        }
        return null;
    }

    /**
     * @return the node of that DEF name in the world, or null
     */
    public Node getNode(String name) {
        return (Node)nodes.get(name);
    }

    /**
     * @return the node of that DEF name in the world, or null
     */
    public Node getNodeByName(String name) {
        return getNode(name);
    }

    /**
     * The stand-in has no render context of its own; the browser is the context handed on.
     */
    public X3DBrowser getContext() {
        return this;
    }

    public Placement createPlacement() {
        return new Placement();
    }

    public Shape createShape() {
        return new Shape();
    }

    public IndexedFaceSet createGeometry() {
        return new IndexedFaceSet();
    }

    public Appearance createAppearance() {
        return new Appearance();
    }

    public Material createMaterial() {
        return new Material();
    }

    public Coordinate createCoordinate() {
        return new Coordinate();
    }

    public Light createLight() {
        return new Light();
    }
}
