/*
 * Checks that the first ApplicationMutex to acquire an installation folder holds it. A second one
 * on the same folder is refused and hands its arguments to the first one's listener. The
 * test.appfolder property points the data folder at a temporary directory and is cleared after
 * each test.
 */
package com.belretra.generic_client;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplicationMutexTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearDataFolder() {
        System.clearProperty("test.appfolder");
    }

    /** Keeps the arguments handed over by another start. */
    static final class Receiver extends AbstractB3DClient.InstanceMutexListener {
        /**
         * Released once, when arguments arrive, so the test can wait for a delivery that may come
         * from another thread.
         */
        final CountDownLatch received = new CountDownLatch(1);
        String[] args;

        Receiver() {
            // The receiver works without a client.
            super(null);
        }

        @Override
        public void argumentsReceived(String[] args) {
            this.args = args;
            received.countDown();
        }
    }

    @Test
    public void secondStartInTheSameFolderHandsItsArgumentsToTheFirstAndIsRefused() throws Exception {
        System.setProperty("test.appfolder", tmp.getRoot().getPath());
        String folder = tmp.newFolder("installation").getAbsolutePath();
        Receiver first = new Receiver();
        Receiver second = new Receiver();

        assertTrue(new AbstractB3DClient.ApplicationMutex(folder, first).tryAcquire(new String[0]));
        assertFalse(new AbstractB3DClient.ApplicationMutex(folder, second)
                .tryAcquire(new String[] { "-s", "room.xml" }));

        // Waits up to five seconds for the first receiver to get the refused start's arguments.
        assertTrue(first.received.await(5, TimeUnit.SECONDS));
        assertArrayEquals(new String[] { "-s", "room.xml" }, first.args);
        // The refused start's own listener gets nothing.
        assertNull(second.args);
    }
}
