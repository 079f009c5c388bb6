/*
 * Tests the shared UndoManager with an action that adds to an int total. Undo and redo must treat
 * a group as one step and keep track of the saved state. The manager is a singleton, so the test
 * first clears its edits and marks the empty state as saved.
 */
package com.belretra.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class UndoManagerTest {

    /** Adds an amount to a total. */
    private static final class AddAction extends AbstractUndoableAction {
        /**
         * An array so the test and every action change the same total.
         */
        private final int[] total;
        private final int amount;

        AddAction(int[] total, int amount) {
            this.total = total;
            this.amount = amount;
        }

        @Override
        public Object execute(boolean record) throws IllegalAccessException,
                java.lang.reflect.InvocationTargetException {
            // The total is changed before super.execute, which handles record.
            total[0] += amount;
            return super.execute(record);
        }

        @Override
        public Object undo() {
            total[0] -= amount;
            return super.undo();
        }
    }

    @Test
    public void groupIsUndoneInOneStepAndSavedMarkFollows() throws Exception {
        UndoManager manager = UndoManager.getInstance();
        // Clears edits left by other tests, since getInstance returns the same manager each time.
        manager.discardAllEdits();
        manager.setSaved();
        int[] total = new int[1];

        new AddAction(total, 1).execute(true);
        UndoableActionGroup group = new UndoableActionGroup("move");
        group.begin();
        new AddAction(total, 10).execute(true);
        new AddAction(total, 100).execute(true);
        group.end();
        // The total is 1 + 10 + 100 = 111 after this, so the grouped actions ran once and were not
        // added again.
        group.execute(true);
        assertEquals(111, total[0]);
        assertFalse(manager.isSaved());
        manager.setSaved();

        manager.undo();
        // One undo removes the whole group, 111 − 110 = 1.
        assertEquals(1, total[0]);
        assertFalse(manager.isSaved());
        manager.redo();
        assertEquals(111, total[0]);
        // Redo returns to the state that was marked saved.
        assertTrue(manager.isSaved());

        manager.undo();
        manager.undo();
        assertEquals(0, total[0]);
        // Two undos undo the group and then the first action, giving 0.
        assertFalse(manager.canUndo());
        // a new action drops the redo steps and with them the saved state
        new AddAction(total, 5).execute(true);
        assertFalse(manager.canRedo());
        manager.undo();
        // The saved state was lost with the redo steps, so undo does not reach a saved state.
        assertFalse(manager.isSaved());
    }
}
