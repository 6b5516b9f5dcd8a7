/*
 * Helpers shared by the Robolectric tests: a JUnit rule that gives each test a private copy of the
 * stub server's data and icons and a running server, a sign-in through the launcher, and a wait
 * that drains the main looper until a condition holds. Answers from the server and from downloads
 * are posted to the main looper, so tests call waitFor after any step that reaches them. The view
 * helpers click buttons, lay lists out at phone size and tap rows with touch events. Paths under
 * stubs/server are relative to the working directory.
 */
package fendaRia.v4.myflexi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared steps of the tests: a fresh stub server for each test, the sign-in
 * stand-in's session, and waiting for answers that arrive on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh stub server for each test, on the address of the string ip and a copy of its data. */
    public static class ServerRule extends ExternalResource {

        /**
         * A plain field rather than its own rule, so before and after decide the order in which it
         * is created and deleted around the server.
         */
        private final TemporaryFolder folder = new TemporaryFolder();
        private StubServer server;

        @Override
        protected void before() throws Throwable {
            // Must be created first, because newFolder and getRoot need the folder to exist.
            folder.create();
            File source = new File("stubs/server");
            File icons = folder.newFolder("icons");
            // listFiles gives null when stubs/server/icons is missing, so before then fails with a
            // NullPointerException.
            for (File icon : new File(source, "icons").listFiles()) {
                Files.copy(icon.toPath(), new File(icons, icon.getName()).toPath());
            }
            File data = new File(folder.getRoot(), "data.json");
            // The server works on this copy, so what it records during a test never changes the
            // source file under stubs.
            Files.copy(new File(source, "data.json").toPath(), data.toPath());
            // Free space on external storage, so icon downloads are not refused as "memory low".
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
            // Started last, once its data file exists, on the address held in the string resource
            // ip.
            server = StubServer.start(app().getString(R.string.ip), data);
        }

        @Override
        protected void after() {
            // The reverse of before: the server is stopped, then its folder is deleted.
            server.stop();
            folder.delete();
        }

        /** The server's data as it stands, with what it has recorded. */
        public JSONObject data() throws Exception {
            // Reads the file afresh on each call, so it reflects what the server has written by
            // then, such as the ticketRequests array that the ticket test reads.
            return new JSONObject(new String(Files.readAllBytes(new File(folder.getRoot(), "data.json").toPath())));
        }
    }

    /** Signs in through the launcher, which records the session and opens the home screen. */
    public static Intent signIn() {
        // Calls the launcher's click handler directly with no view and returns the first activity
        // it started, or null if it started none.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.onClickSignIn(null);
        return shadowOf(signIn).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task due on the main looper, such as results that background threads
            // posted.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling, so a condition that already holds still costs exactly one
            // idle.
            if (condition.getAsBoolean()) {
                return;
            }
            // Tested after the condition, so one last check always runs before the timeout is
            // thrown.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The pause lets background threads, such as server calls and downloads, make progress
            // between idles.
            Thread.sleep(20);
        }
    }

    /** Clicks the button that shows text, as a layout's android:onClick wiring has it. */
    public static void clickButton(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case, so
        // "Next" would also match "Next step"; the first Button found is the one clicked.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View button : found) {
            if (button instanceof Button) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The intent that started the named screen, with the user key of the session. */
    public static Intent screen(Class<?> activity) {
        // The same key every test expects to see on each intent a screen starts.
        return new Intent(app(), activity).putExtra("KEY_userKey", "stub-session-key");
    }

    /** A plain screen holding an empty list, for the list adapters. */
    public static RecyclerView listOnScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        // Without a layout manager a RecyclerView lays out no rows.
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        return list;
    }

    /** Measures and lays out a list as a phone screen would. */
    public static void layOut(View list) {
        // Gives the view an exact 1080 by 1920 pixel size; a view that is never measured has zero
        // size and shows no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Taps the row at position, as a finger would. */
    public static void tapRow(RecyclerView list, int position) {
        // Layout first, so the row exists and has bounds; findViewByPosition gives null for a row
        // not laid out, and the next line would then throw.
        layOut(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's bounds are relative to the list, so this is the row's centre in the list's own
        // coordinates; a row with left 360 and width 360 gives x = 540.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // A down and then an up at the same point 10 ms later, sent through the list, so its touch
        // listeners and the row underneath see a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
