/*
 * Stand-in for org.jdesktop.jdic.desktop.Message of JDIC (JDesktop Integration Components, not
 * served): an e-mail handed to the desktop's mail program by Desktop.mail.
 */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Message {

    private List toAddrs = new ArrayList();
    private String subject;
    private String body;
    private List attachments = new ArrayList();

    public Message() {
    }

    /** @return the recipient addresses (Strings) */
    public Iterator getToAddrs() {
        return toAddrs.iterator();
    }

    /** @param addresses recipient addresses (Strings) */
    public void setToAddrs(List addresses) {
        toAddrs = new ArrayList(addresses);
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** @return the paths of the attached files */
    public Iterator getAttachments() {
        return attachments.iterator();
    }

    /**
     * @param paths paths of the files to attach
     * @throws IOException when one of them is not a readable file; nothing is changed then
     */
    public void setAttachments(List paths) throws IOException {
        for (Iterator it = paths.iterator(); it.hasNext(); ) {
            File file = new File((String)it.next());
            if (!file.isFile() || !file.canRead()) {
                throw new IOException("cannot attach " + file);
            }
        }
        attachments = new ArrayList(paths);
    }
}
