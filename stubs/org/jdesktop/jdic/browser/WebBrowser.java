/*
 * Stand-in for org.jdesktop.jdic.browser.WebBrowser of JDIC (JDesktop Integration Components, not
 * served), the embedded native web browser. This plain component shows no page: it keeps its URL,
 * asks willOpenURL before each navigation and tells its listeners.
 */
package org.jdesktop.jdic.browser;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class WebBrowser extends JComponent {

    private URL url;
    private final List listeners = new ArrayList();

    public WebBrowser() {
    }

    public URL getURL() {
        return url;
    }

    /**
     * Goes to the page, unless willOpenURL refuses it.
     */
    public void setURL(URL url) {
        if (willOpenURL(url)) {
            this.url = url;
            load();
        }
    }

    /** Loads the current page again. */
    public void refresh() {
        if (url != null) {
            load();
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

    public void addWebBrowserListener(WebBrowserListener listener) {
        listeners.add(listener);
    }

    public void removeWebBrowserListener(WebBrowserListener listener) {
        listeners.remove(listener);
    }

    private void load() {
        WebBrowserEvent event = new WebBrowserEvent(this);
        WebBrowserListener[] all = (WebBrowserListener[])listeners.toArray(new WebBrowserListener[listeners.size()]);
        for (int i = 0; i < all.length; i++) {
            all[i].downloadStarted(event);
        }
        for (int i = 0; i < all.length; i++) {
            all[i].documentCompleted(event);
        }
        repaint();
    }
}
