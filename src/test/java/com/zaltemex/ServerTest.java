/*
 * Base for the Robolectric tests: a new CourseServer starts before each test and stops after it,
 * so forms posted in one test never reach the next. The static helpers tap views, read texts and
 * wait for asynchronous answers by sleeping and draining the main looper, and openCourse chains
 * them from the home screen to a CourseDetailActivity.
 */
package com.zaltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import stubs.CourseServer;

/** Runs each test against a fresh stand-in server, and walks the app as a person would. */
abstract class ServerTest {
    CourseServer server;
    /**
     * Set by openCourse to the course list, for tests that check its items.
     */
    ListView courseList;

    @Before
    public void startServer() throws IOException {
        server = new CourseServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets loopj's and the image task's answers arrive on the main looper until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds, before the final assert fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the activity that the app asked for last, checking that it is of the given class. */
    static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Peeking waits without consuming the intent; getNextStartedActivity then removes it, so
        // each started activity is taken once.
        await(() -> application.peekNextStartedActivity() != null);
        Intent intent = application.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(Activity activity, int parentId, int index) {
        ((ViewGroup) activity.findViewById(parentId)).getChildAt(index).performClick();
        // Idling runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void apply(CourseDetailActivity detail) {
        ViewGroup form = (ViewGroup) detail.findViewById(R.id.RadioGroupDate).getParent();
        // The apply button is taken to be the last child of the date group's parent; no idle
        // follows, so callers wait through next, await or assertConnectionErrorShown.
        form.getChildAt(form.getChildCount() - 1).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int parentId, int index) {
        return ((TextView) ((ViewGroup) activity.findViewById(parentId)).getChildAt(index)).getText().toString();
    }

    static void assertConnectionErrorShown() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Could not connect to server", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** From the home screen: Select Course, then the course at the position in the list. */
    CourseDetailActivity openCourse(int position) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.home_layout, 0);
        courseList = next(MainActivity.class).findViewById(R.id.listViewCourses);
        // The adapter is set only once the course list answer has arrived.
        await(() -> courseList.getAdapter() != null);
        // Passing the position as both position and id fires MainActivity's item listener as a tap
        // would.
        courseList.performItemClick(null, position, position);
        return next(CourseDetailActivity.class);
    }
}
