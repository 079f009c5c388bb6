/*
 * Starts RefusingClient in a separate headless Java process, with a temporary data folder and the
 * LicenseTest configuration, then returns its exit code, standard output and error text. Each
 * overridden hook prints a marker, so the output shows how far the start got, and
 * isValidLicenseKey refuses every key. The test runs once without a key and once with a key
 * written to the user properties file.
 */
package com.belretra.generic_client;

import static org.junit.Assert.*;

import esign.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts a client without a valid licence key in a JVM of its own without a screen.
 */
public class LicenseCheckTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A client that refuses every key and tells when it gets past the check. */
    public static final class RefusingClient extends B3DClient {
        RefusingClient(String[] args) {
            super(args);
        }

        /**
         * "started" is printed only if the constructor returns; the expected output never contains
         * it, because the process exits with code 1 inside the constructor.
         */
        public static void main(String[] args) {
            new RefusingClient(args);
            System.out.println("started");
        }

        @Override
        protected void parseArguments(String[] args) {
            System.out.println("parseArguments");
            super.parseArguments(args);
        }

        @Override
        public void loadConfiguration() {
            System.out.println("loadConfiguration");
            super.loadConfiguration();
        }

        @Override
        public boolean isValidLicenseKey(String licenseKey) {
            System.out.println("checked " + licenseKey);
            return false;
        }

        @Override
        protected void createUserInterface() {
            System.out.println("user interface");
        }

        @Override
        public boolean openFile(File file) {
            return false;
        }

        @Override
        public boolean save(File file) {
            return false;
        }

        @Override
        public ProgressListener createProgressBarMonitor(boolean cancelable) {
            return null;
        }
    }

    private String[] start(File dataFolder) throws Exception {
        List cmd = new ArrayList();
        // The child runs on the same Java installation and class path as the test.
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Djava.awt.headless=true");
        cmd.add("-Dtest.appfolder=" + dataFolder.getPath());
        cmd.add("-DApplicationConfigBuilder=default");
        cmd.add("-DApplicationConfigBuilder.baseName=LicenseTest");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(RefusingClient.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(tmp.getRoot());
        // Errors go to a file, and standard output is read to the end before waitFor, so a full
        // output pipe cannot stall the child.
        pb.redirectError(ProcessBuilder.Redirect.to(new File(dataFolder, "err.txt")));
        Process p = pb.start();
        String out = read(p.getInputStream());
        int code = p.waitFor();
        // The error file is read only after the process has exited.
        String err = read(new java.io.FileInputStream(new File(dataFolder, "err.txt")));
        return new String[] { String.valueOf(code), out, err };
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which stops the loop; the bytes are decoded as
        // UTF-8.
        for (int n; (n = in.read(buf)) > 0;)
            b.write(buf, 0, n);
        in.close();
        return b.toString("UTF-8");
    }

    @Test
    public void missingOrRefusedKeyEndsTheStartBeforeTheWindow() throws Exception {
        // A fresh folder has no config directory, so no key is found.
        File noKey = tmp.newFolder("nokey");
        String[] r = start(noKey);
        assertEquals("1", r[0]);
        // The error text is the failure message, so a failing run shows what the child wrote.
        assertTrue(r[2], r[2].contains("B3DClient.license.missing"));
        // the hooks run in order; nothing runs after the check
        assertEquals("parseArguments\nloadConfiguration\n", r[1].replace("\r", ""));

        File badKey = tmp.newFolder("badkey");
        new File(badKey, "config").mkdirs();
        // The key is written in ISO-8859-1, the encoding of properties files, with spaces around
        // it.
        FileOutputStream settings = new FileOutputStream(new File(badKey, "config/LicenseTest_user.properties"));
        settings.write("License.key= ABC-123 \n".getBytes("ISO-8859-1"));
        settings.close();
        r = start(badKey);
        assertEquals("1", r[0]);
        assertTrue(r[2], r[2].contains("B3DClient.license.invalid"));
        // The output shows "checked ABC-123" without the spaces, so the key reaches the check
        // trimmed.
        assertEquals("parseArguments\nloadConfiguration\nchecked ABC-123\n", r[1].replace("\r", ""));
    }
}
