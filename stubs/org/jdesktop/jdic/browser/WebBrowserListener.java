/*
 * Stand-in for org.jdesktop.jdic.browser.WebBrowserListener of JDIC (JDesktop Integration
 * Components, not served): told when a WebBrowser starts and finishes a page.
 */
package org.jdesktop.jdic.browser;

import java.util.EventListener;

public interface WebBrowserListener extends EventListener {

    void downloadStarted(WebBrowserEvent event);

    void documentCompleted(WebBrowserEvent event);
}
