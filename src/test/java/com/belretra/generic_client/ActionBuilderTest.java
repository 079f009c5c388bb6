/*
 * Checks that ActionBuilder turns localized configuration keys into a menu bar of registered
 * actions, and that BaseAction.getAction keeps one instance per class. The keys go into the shared
 * ApplicationConfig.current; the menu bar key is set back to null in finally.
 */
package com.belretra.generic_client;

import static org.junit.Assert.*;

import com.belretra.generic_client.actions.BaseAction;
import com.belretra.util.ApplicationConfig;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

import org.junit.Test;

public class ActionBuilderTest {

    /**
     * Each test uses its own action class, so an instance made in one test cannot serve the other.
     */
    static final class BuilderTestOpenAction extends BaseAction {
        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    static final class BuilderTestLazyAction extends BaseAction {
        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    @Test
    public void menuBarIsBuiltFromRegisteredActionsAndLocalizedKeys() {
        ApplicationConfig config = ApplicationConfig.current;
        config.setLocalizedString("BuilderTestOpenAction.text", "Open...");
        // The builder later finds this instance by its class's simple name.
        BaseAction open = new BuilderTestOpenAction();
        config.setLocalizedString("ActionBuilder.menubar", "BuilderTestFile");
        config.setLocalizedString("BuilderTestFile.text", "File");
        // Names are separated by spaces. "-" becomes a separator, an unknown name is dropped, and
        // a name with its own .items key becomes a submenu.
        config.setLocalizedString("BuilderTestFile.items",
                "BuilderTestOpenAction - NoSuchAction BuilderTestRecent");
        config.setLocalizedString("BuilderTestRecent.items", "BuilderTestOpenAction");
        try {
            JMenuBar bar = new ActionBuilder(null).createMenuBar();

            assertEquals(1, bar.getMenuCount());
            JMenu file = bar.getMenu(0);
            // File has three entries: the action, the separator and the submenu.
            assertEquals("File", file.getText());
            // the unknown action is left out
            assertEquals(3, file.getMenuComponentCount());
            assertSame(open, file.getItem(0).getAction());
            assertEquals("Open...", file.getItem(0).getText());
            assertTrue(file.getMenuComponent(1) instanceof JPopupMenu.Separator);
            JMenu sub = (JMenu) file.getItem(2);
            // The submenu has no .text key, so it is labelled with its key name.
            assertEquals("BuilderTestRecent", sub.getText());
            assertSame(open, sub.getItem(0).getAction());
        } finally {
            config.setLocalizedString("ActionBuilder.menubar", null);
        }
    }

    @Test
    public void actionOfAClassIsMadeOnceOnDemand() {
        // The first call creates the instance, and the second returns the same one.
        BaseAction a = BaseAction.getAction(BuilderTestLazyAction.class);

        assertTrue(a instanceof BuilderTestLazyAction);
        assertSame(a, BaseAction.getAction(BuilderTestLazyAction.class));
    }
}
