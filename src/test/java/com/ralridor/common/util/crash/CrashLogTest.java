/*
 * Checks that an uncaught exception on a background thread ends up in a ".crashlog" file under the
 * app's external "log" folder. It also checks that repeating the same crash keeps one file and
 * raises its leading "count: N" line, while a crash with another message adds a second file. The
 * helpers throw on a new thread and join it, list the log files, and read one as UTF-8 text. The
 * test first marks external storage as mounted. It relies on a CrashHandler already being the
 * default handler in the Robolectric application.
 */
package com.ralridor.common.util.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** An uncaught exception goes through the Application's handler into a crash log. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    /**
     * The exception is thrown on a separate thread so it reaches the default uncaught handler
     * rather than JUnit. The handler runs on that dying thread, so join returns only after it has
     * finished.
     */
    private static void crash(String message) throws InterruptedException {
        Thread t = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        t.start();
        t.join();
    }

    private static File[] logs() {
        Application app = RuntimeEnvironment.getApplication();
        // listFiles gives null when the folder does not exist yet; the empty array turns that into
        // a failed length check instead of a NullPointerException.
        File[] files = new File(app.getExternalFilesDir(null), "log").listFiles((d, n) -> n.endsWith(".crashlog"));
        return files == null ? new File[0] : files;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void sameCrashRaisesTheCountOfItsLog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Nothing in this test installs the handler, so it fails here at once if the application
        // has not.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        for (int i = 1; i <= 3; i++) {
            crash("boom");
            File[] logs = logs();
            assertEquals(1, logs.length);
            String log = read(logs[0]);
            // Passing the log text as the message prints the file on failure; each pass must still
            // find a single file, whose count reads 1, 2, then 3.
            assertTrue(log, log.startsWith("count: " + i + "\n"));
            assertTrue(log.contains("uncaught: true"));
            assertTrue(log.contains("java.lang.IllegalStateException: boom"));
        }
        crash("another");
        File[] logs = logs();
        assertEquals(2, logs.length);
        Arrays.sort(logs, (a, b) -> Long.compare(a.length(), b.length()));
        // The "boom" file reads "count: 3" by now, so the file starting with "count: 1" is the new
        // crash's log.
        String first = read(logs[0]).startsWith("count: 1") ? read(logs[0]) : read(logs[1]);
        assertTrue(first.contains("another"));
    }
}
