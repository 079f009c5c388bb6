package com.belretra.parkettstudio;

import com.belretra.eroom.FloorRegion;
import com.belretra.generic_client.B3DClient;
import com.belretra.util.AppFolders;
import com.belretra.util.UndoManager;

import esign.Rooms;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Starts the program behind its licence check, once for all tests of the run: the client is made
 * without its constructor (which runs the check), its field initialisers are set by hand, and the
 * steps that follow the check run as the constructor runs them. No key is made, the check is not
 * passed. Its data folder is the one of test.appfolder, else a temporary one.
 */
public final class BehindCheck {

    private static ParkettstudioClient client;

    private static String dataFolder;

    /**
     * @return the client; test.appfolder points at its data folder again (other tests change it)
     */
    public static synchronized ParkettstudioClient client() throws Exception {
        if (client != null) {
            System.setProperty("test.appfolder", dataFolder);
            return client;
        }
        if (System.getProperty("test.appfolder") == null)
            System.setProperty("test.appfolder", Files.createTempDirectory("behind").toFile().getPath());
        dataFolder = System.getProperty("test.appfolder");
        AppFolders.init();
        esign.Bootstrap.init();
        Field uf = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        uf.setAccessible(true);
        Object unsafe = uf.get(null);
        final ParkettstudioClient c = (ParkettstudioClient) unsafe.getClass()
                .getMethod("allocateInstance", Class.class).invoke(unsafe, ParkettstudioClient.class);
        set(c, B3DClient.class, "documentHistory", UndoManager.getInstance());
        set(c, B3DClient.class, "document", new ProjectDocument());
        set(c, B3DClient.class, "zoomListeners", new ArrayList());
        set(c, B3DClient.class, "pendingFiles", new ArrayList());
        set(c, ParkettstudioClient.class, "logScaleFactor", Double.valueOf(-1.0));
        set(c, ParkettstudioClient.class, "createDimensioningLines", Boolean.TRUE);
        set(c, ParkettstudioClient.class, "arconLock", new Object());
        B3DClient.instance = c;
        call(c, "parseArguments", new Class[] { String[].class }, new Object[] { new String[0] });
        c.loadConfiguration();
        call(c, "initialize", new Class[0], new Object[0]);
        c.startupFinished();
        set(c, B3DClient.class, "started", Boolean.TRUE);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        client = c;
        return c;
    }

    /** Steps of a test in the started program. */
    public interface Step {
        void run(ParkettstudioClient client) throws Exception;
    }

    /** Runs the steps on the event thread of the started program, as its menu actions run. */
    public static void onEventThread(final Step step) throws Throwable {
        final ParkettstudioClient c = client();
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run(c);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }

    /**
     * Draws a room of 4 m x 3 m at x whose region is laid in a new pattern of the document, of the
     * library's definition.
     */
    public static FloorRegion room(ParkettstudioClient c, double x, String definition) {
        FloorRegion region = Rooms.add(c.getViewer(), x, 4, 3);
        c.getPatternModel().getPatterns().addElement(
                PatternActions.createInstallation(c.getPatternManager().getDefinition(definition)));
        region.setPattern(Integer.valueOf(c.getPatternModel().getPatterns().getSize() - 1));
        return region;
    }

    public static Object get(Object o, Class cl, String name) throws Exception {
        Field f = cl.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, Class cl, String name, Object v) throws Exception {
        Field f = cl.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    private static Object call(Object o, String name, Class[] types, Object[] args) throws Exception {
        for (Class cl = o.getClass(); cl != null; cl = cl.getSuperclass()) {
            try {
                Method m = cl.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m.invoke(o, args);
            } catch (NoSuchMethodException e) {
                // the super class has it
            }
        }
        throw new NoSuchMethodException(name);
    }
}
