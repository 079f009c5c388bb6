/*
 * Stand-in for org.jdesktop.jdic.desktop.DesktopException of JDIC (JDesktop Integration
 * Components, not served): the desktop could not carry out a request.
 */
package org.jdesktop.jdic.desktop;

public class DesktopException extends Exception {

    public DesktopException(String message) {
        super(message);
    }

    public DesktopException(String message, Throwable cause) {
        super(message, cause);
    }
}
