package com.app.mproto3;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import telco.TelcoServer;

/** Helpers for driving the app's screens against the telco stand-in. */
abstract class AppTestSupport {
    /**
     * Pairs of {cano, telno}. home(n) adds the first n, so n is 0 to 2.
     */
    static final String[][] SERVICES = {{"1000001", "23456789"}, {"1000002", "26123456"}};

    @Before
    public void startServer() throws Exception {
        TelcoServer.start();
        // one external storage for all tests, as FileProvider keeps the first one it sees
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/tmp/external").toAbsolutePath());
    }

    /** Runs what is queued on the main thread, lets every started AsyncTask finish, then runs what they posted. */
    static void waitForTasks() throws InterruptedException {
        // The first idle runs work queued by clicks, and that work may start AsyncTasks.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after every
        // earlier task's background work.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, SECONDS));
        // The second idle delivers the onPostExecute callbacks those tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that {@code from} started last, after checking it is {@code screen}. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compares class names, so a wrong screen fails here rather than at a later cast.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Adds the services as addservice does, then opens a home screen with its e-mail field filled. */
    static initscreen home(int services) {
        DBAdaptoraddserv db = new DBAdaptoraddserv(RuntimeEnvironment.getApplication());
        db.open();
        for (int i = 0; i < services; i++) {
            // insertTitle takes telno first, then cano.
            db.insertTitle(SERVICES[i][1], SERVICES[i][0]);
        }
        db.close();
        initscreen home = Robolectric.setupActivity(initscreen.class);
        ((TextView) home.findViewById(R.id.editText1)).setText("user@mail.example");
        return home;
    }

    static initscreen choose(initscreen home, int entry) {
        ListView entries = home.findViewById(R.id.list);
        // No row view is passed; initscreen's listener does not use it.
        entries.performItemClick(null, entry, entry);
        return home;
    }

    /** The row view at position, laid out as the list shows it. */
    static View row(ListView list, int position) {
        // getChildAt returns null until the list has been measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Child index equals position only while the list is scrolled to the top.
        return list.getChildAt(position);
    }

    static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Checks that screen started a viewer on the saved PDF's content URI; returns the file's bytes as text. */
    static String openedPdf(Activity screen, String path) throws Exception {
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // Expects the FileProvider path named "external" to map to external storage.
        assertEquals("content://com.app.mproto3.provider/external/" + path, viewer.getDataString());
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // ISO-8859-1 maps each byte to one char, so binary PDF content survives as text.
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF-"));
        return content;
    }
}
