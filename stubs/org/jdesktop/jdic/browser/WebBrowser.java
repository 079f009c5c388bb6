/*
 * Stand-in for org.jdesktop.jdic.browser.WebBrowser of JDIC (JDesktop Integration Components, not
 * served), the embedded native web browser. This plain component shows no page: it keeps its URL
 * and asks willOpenURL before each navigation.
 */
package org.jdesktop.jdic.browser;

import java.net.URL;

import javax.swing.JComponent;

public class WebBrowser extends JComponent {

    private URL url;

    public WebBrowser() {
    }

    /**
     * Goes to the page, unless willOpenURL refuses it.
     */
    public void setURL(URL url) {
        if (willOpenURL(url)) {
            this.url = url;
            repaint();
        }
    }

    /** Loads the current page again. */
    public void refresh() {
        if (url != null) {
            repaint();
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
