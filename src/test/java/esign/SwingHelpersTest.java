/*
 * Checks three Swing helpers on their own: a text field that cuts text to its limit and consumes
 * further typed characters but not Backspace, a table that reports Object as the column class when
 * no usable first value exists, and a list that keeps only the newest entries.
 */
package esign;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import org.junit.Test;

public class SwingHelpersTest {

    @Test
    public void limitedTextFieldRefusesTextPastItsLimit() {
        LimitedTextField f = new LimitedTextField(5);
        f.setMaxLength(5);
        f.setText("parquet");
        assertEquals("parqu", f.getText());
        KeyEvent typed = new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x');
        f.keyTyped(typed);
        assertTrue(typed.isConsumed());
        KeyEvent back = new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b');
        f.keyPressed(back);
        assertFalse(back.isConsumed());
    }

    @Test
    public void fillViewportTableTakesTheModelClassWithoutAFirstValue() {
        FillViewportTable table = new FillViewportTable(null);
        table.setModel(new javax.swing.table.DefaultTableModel(new Object[] { "a" }, 0));
        assertEquals(Object.class, table.getColumnClass(0));
        ((javax.swing.table.DefaultTableModel) table.getModel()).addRow(new Object[] { null });
        assertEquals(Object.class, table.getColumnClass(0));
    }

    @Test
    public void boundedListDropsTheOldestEntry() {
        BoundedLinkedList list = new BoundedLinkedList(10);
        // Twelve entries go into a list of ten: f0 and f1 fall off the end, leaving f11 first and
        // f2 last.
        for (int i = 0; i < 12; i++) {
            list.addFirst("f" + i);
        }
        assertEquals(10, list.size());
        assertEquals("f11", list.getFirst());
        assertEquals("f2", list.getLast());
    }
}
