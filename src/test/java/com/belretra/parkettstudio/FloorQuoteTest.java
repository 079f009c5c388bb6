package com.belretra.parkettstudio;

import static org.junit.Assert.*;

import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.command.AssignAccessoryCmd;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternStrip;
import com.belretra.util.UndoManager;

import esign.BarInfo;
import esign.FloorEntry;
import esign.LineItem;
import esign.QuoteSection;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * From the floor to the quote in the program started behind its licence check: articles chosen
 * in the Patterns workspace for the regions of 4 m x 3 m rooms, an accessory assigned in Room
 * planning, the quote lines made from the laid floor.
 */
public class FloorQuoteTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Locale locale;

    @Before
    public void germany() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static Pattern patternOf(FloorRegion region) {
        return ((PatternStrip) region.getBoden().pattern.getMainLayers().get(0)).getPattern();
    }

    private static List<Component> find(Container root, Class type, List<Component> found) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(c);
            if (c instanceof Container)
                find((Container) c, type, found);
        }
        return found;
    }

    /** Selects the region in the plan and chooses the floor, then the variant, in the Patterns workspace. */
    private static void choose(ParkettstudioClient client, FloorRegion region, String floor, String variant) {
        client.setWorkspace("construction");
        client.getViewer().select(region);
        client.setWorkspace("selection");
        client.patternSelector.select(new FloorEntry(floor), false);
        if (variant != null)
            ((JList) find(client.patternSelector, JList.class, new ArrayList<>()).get(1))
                    .setSelectedValue(new FloorEntry(variant), false);
    }

    @Test
    public void floorArticleChoiceIsRecordedAndAnAccessoryIsNoFloor() throws Throwable {
        BehindCheck.onEventThread(client -> {
            client.newDocument(false);
            FloorRegion region = BehindCheck.room(client, 0, "regular_1_2");
            UndoManager history = UndoManager.getInstance();
            history.setSaved();
            choose(client, region, "oak-natur", null);
            assertEquals("oak-natur-2200", patternOf(region).getItem(0).getKey());
            assertEquals("oak-natur-2200", ((BarInfo) region.getBoden().getAllBars().get(0)).item.getKey());
            assertFalse(history.isSaved());

            choose(client, region, "beech-natur", "skirting-beech");
            assertEquals("beech-natur-1200", patternOf(region).getItem(0).getKey());
            history.undo();
            assertEquals("oak-natur-2200", ((BarInfo) region.getBoden().getAllBars().get(0)).item.getKey());
        });
    }

    /** Presses the command panel's button of the accessory command and picks the article. */
    private static void assignAccessory(String name) throws Exception {
        AbstractButton button = null;
        for (Component c : find(BehindCheck.client().getCommandPanel(), AbstractButton.class, new ArrayList<>()))
            if (((AbstractButton) c).getText().equals(new AssignAccessoryCmd(null).getLabel()))
                button = (AbstractButton) c;
        SwingUtilities.invokeLater(button::doClick);
        JOptionPane pane = null;
        for (int i = 0; i < 200 && pane == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w.isShowing() && !find(w, JOptionPane.class, new ArrayList<>()).isEmpty())
                    pane = (JOptionPane) find(w, JOptionPane.class, new ArrayList<>()).get(0);
        }
        final JOptionPane options = pane;
        SwingUtilities.invokeAndWait(() -> {
            options.setInputValue(name);
            options.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
        });
    }

    private static String lines(ParkettstudioClient client) {
        StringBuilder text = new StringBuilder();
        for (Object line : ((QuoteSection) client.quoteWorkspace.getQuote().getSections().get(0)).getLines())
            text.append(((LineItem) line).getCode()).append(' ').append(((LineItem) line).getQuantity()).append("; ");
        return text.toString();
    }

    @Test
    public void quoteOfAnOpenedDocumentCountsEveryLaidPieceAndTheReportIsCurrent() throws Throwable {
        final File file = tmp.newFile("rooms.fsx");
        final FloorRegion[] regions = new FloorRegion[2];
        BehindCheck.onEventThread(client -> {
            client.newDocument(false);
            regions[0] = BehindCheck.room(client, 0, "boxed");
            regions[1] = BehindCheck.room(client, 10, "regular_1_2");
            choose(client, regions[0], "oak-natur", null);
            choose(client, regions[1], "beech-natur", null);
            client.setWorkspace("construction");
            client.getViewer().select(regions[0]);
        });
        assignAccessory("Skirting board oak 2400 x 60 x 16 mm");
        assignAccessory("PE foam underlay 2 mm");
        BehindCheck.onEventThread(client -> {
            assertTrue(client.saveDocument(file));
            client.newDocument(false);
            client.setWorkspace("gallery");
            assertTrue(client.openFile(file));
            LineItem sanding = new LineItem(-1, null, "Sanding", new BigDecimal("50"), "h",
                    new BigDecimal("2"), null, null, null, null);
            client.quoteWorkspace.getQuote().addSection(new QuoteSection());
            ((QuoteSection) client.quoteWorkspace.getQuote().getSections().get(0)).addLine(sanding);
            client.setWorkspace("quote");
            // the Boxed pieces all of oak; 14 m of skirting in pieces of 2.4 m, underlay by area; the
            // hand line kept
            assertEquals("oak-natur-2200 12.00; beech-natur-1200 12.00; skirting-oak 6.00; "
                    + "underlay-pe 12.00; null 2; ", lines(client));
            // 12 x 54.90 + 12 x 39.90 + 6 x 8.90 + 12 x 2.40 + 100
            assertEquals(new BigDecimal("1319.80"), client.quoteWorkspace.getQuote().getSubTotal());

            FloorRegion opened = (FloorRegion) client.getViewer().getObjects().get(client.getViewer().getObjects().size() - 1);
            choose(client, opened, "walnut-select", null);
            client.setWorkspace("construction");
            ReportThread report = new ReportThread(client, null, false, false, true);
            report.collect();
            assertTrue(report.lines.toString().contains("12 m2   American Walnut Select plank"));
        });
    }
}
