/*
 * Stand-in for org.jdesktop.jdic.browser.WebBrowser of JDIC (JDesktop Integration Components, not
 * served), the embedded native web browser. This small replacement shows the page at its URL in a
 * Swing JEditorPane (HTML 3.2) and, on a link click, asks willOpenURL before it goes there.
 */
package org.jdesktop.jdic.browser;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

public class WebBrowser extends JPanel implements HyperlinkListener {

    private static final Logger log = Logger.getLogger("org.jdesktop.jdic.browser.WebBrowser");

    private final JEditorPane page = new JEditorPane();

    private URL url;

    public WebBrowser() {
        super(new BorderLayout());
        page.setEditable(false);
        page.addHyperlinkListener(this);
        add(new JScrollPane(page), BorderLayout.CENTER);
    }

    /**
     * Goes to the page, unless willOpenURL refuses it.
     */
    public void setURL(URL url) {
        if (willOpenURL(url)) {
            this.url = url;
            show(url);
        }
    }

    /** Loads the current page again. */
    public void refresh() {
        if (url != null) {
            show(url);
        }
    }

    private void show(URL url) {
        // a new document, so that the same URL is read again
        Document doc = page.getDocument();
        doc.putProperty(Document.StreamDescriptionProperty, null);
        try {
            page.setPage(url);
        } catch (IOException e) {
            log.log(Level.WARNING, "Cannot show " + url, e);
        }
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
            setURL(e.getURL());
        }
    }

    /**
     * Called before the browser goes to a URL.
     *
     * @return true to go there, false to stay
     */
    protected boolean willOpenURL(URL url) {
        return true;
    }
}
