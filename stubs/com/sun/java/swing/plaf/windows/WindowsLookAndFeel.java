/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsLookAndFeel, the Windows look and feel that
 * only the Windows JDK has. Here it is the Metal look and feel under the Windows name; where the
 * JDK has the real class, the JDK's own is used.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class WindowsLookAndFeel extends MetalLookAndFeel {

    public String getName() {
        return "Windows";
    }

    public String getID() {
        return "Windows";
    }

    public String getDescription() {
        return "Stand-in for the Windows look and feel (Metal)";
    }
}
