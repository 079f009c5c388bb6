/*
 * Stand-in for org.jdesktop.jdic.browser.WebBrowserEvent of JDIC (JDesktop Integration
 * Components, not served): an event of a WebBrowser; its source is the browser.
 */
package org.jdesktop.jdic.browser;

import java.util.EventObject;

public class WebBrowserEvent extends EventObject {

    public WebBrowserEvent(WebBrowser source) {
        super(source);
    }
}
