/*
 * Stand-in for org.jdesktop.jdic.desktop.Desktop of JDIC (JDesktop Integration Components, not
 * served): hands requests on to java.awt.Desktop. A mailto link carries no attachments, so
 * mail() lists their paths at the end of the body for the user to attach.
 */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

public class Desktop {

    private Desktop() {
    }

    /**
     * Opens a new message in the desktop's mail program.
     *
     * @throws DesktopException when there is no mail program
     */
    public static void mail(Message message) throws DesktopException {
        StringBuffer to = new StringBuffer();
        for (Iterator it = message.getToAddrs(); it.hasNext(); ) {
            if (to.length() > 0) {
                to.append(',');
            }
            to.append((String)it.next());
        }
        StringBuffer body = new StringBuffer(message.getBody() == null ? "" : message.getBody());
        Iterator attachments = message.getAttachments();
        if (attachments.hasNext()) {
            body.append("\n\nAttachments:\n");
            while (attachments.hasNext()) {
                body.append(attachments.next()).append('\n');
            }
        }
        StringBuffer uri = new StringBuffer("mailto:").append(to);
        uri.append("?subject=").append(encode(message.getSubject() == null ? "" : message.getSubject()));
        uri.append("&body=").append(encode(body.toString()));
        try {
            awtDesktop(java.awt.Desktop.Action.MAIL).mail(new URI(uri.toString()));
        } catch (IOException ex) {
            throw new DesktopException("cannot open the mail program", ex);
        } catch (URISyntaxException ex) {
            throw new DesktopException("bad mail address", ex);
        }
    }

    /**
     * Shows the page in the desktop's web browser.
     *
     * @throws DesktopException when there is no browser
     */
    public static void browse(URL url) throws DesktopException {
        try {
            awtDesktop(java.awt.Desktop.Action.BROWSE).browse(url.toURI());
        } catch (IOException ex) {
            throw new DesktopException("cannot open the browser", ex);
        } catch (URISyntaxException ex) {
            throw new DesktopException("bad URL " + url, ex);
        }
    }

    /**
     * Opens the file with the program the desktop associates with it.
     *
     * @throws DesktopException when that fails
     */
    public static void open(File file) throws DesktopException {
        try {
            awtDesktop(java.awt.Desktop.Action.OPEN).open(file);
        } catch (IOException ex) {
            throw new DesktopException("cannot open " + file, ex);
        } catch (IllegalArgumentException ex) {
            throw new DesktopException("no such file " + file, ex);
        }
    }

    private static java.awt.Desktop awtDesktop(java.awt.Desktop.Action action) throws DesktopException {
        if (!java.awt.Desktop.isDesktopSupported()
                || !java.awt.Desktop.getDesktop().isSupported(action)) {
            throw new DesktopException("the desktop does not support " + action);
        }
        return java.awt.Desktop.getDesktop();
    }

    /** Percent-encoding for a mailto URI (spaces as %20, not +). */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
