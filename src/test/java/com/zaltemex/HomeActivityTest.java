/*
 * Checks the home screen: it is the package's launch activity, its first two children are the
 * Select Course and Show Forms actions, and back asks before exiting, finishing only on the
 * positive button. It also checks that Show Forms lists the forms the server kept for the
 * AuthToken in shared preferences, and that a failed fetch shows the error and restores the
 * screen.
 */
package com.zaltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ServerTest {

    @Test
    public void startsWithBothActionsAndAsksBeforeExit() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The package's launch intent must resolve to HomeActivity.
        assertEquals(HomeActivity.class.getName(),
                home.getPackageManager().getLaunchIntentForPackage("com.zaltemex").getComponent().getClassName());
        assertNotNull(home.getSupportActionBar());
        assertEquals("Select Course", text(home, R.id.home_layout, 0));
        assertEquals("Show Forms", text(home, R.id.home_layout, 1));
        assertEquals(View.GONE, home.findViewById(R.id.home_progress).getVisibility());

        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Application", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The button's click is handled through the main looper, so it is drained before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void showFormsListsTheFormsPutInTheCartFromThisDevice() throws InterruptedException {
        // commit writes synchronously, so the token is in place before any activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ZalteMex", Context.MODE_PRIVATE)
                .edit().putString(Utility.AuthToken, "device-7").commit();
        CourseDetailActivity detail = openCourse(0);
        // Two dates are applied so the server keeps two forms under device-7; next also consumes
        // each FormActivity start before the following apply.
        for (int date = 0; date < 2; date++) {
            click(detail, R.id.RadioGroupDate, date);
            apply(detail);
            next(FormActivity.class);
        }
        // The token must appear in no log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("device-7")));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.home_layout, 1);
        ListView forms = next(ViewFormActivity.class).findViewById(R.id.listViewForms);
        assertEquals(2, forms.getAdapter().getCount());
        assertEquals("Course 1, 2027-01-11, fee 5000", forms.getAdapter().getItem(0));
        // Forms come back in the order they were posted.
        assertEquals("Course 1, 2027-02-15, fee 5500", forms.getAdapter().getItem(1));
    }

    @Test
    public void showFormsWithTheServerDownShowsTheErrorAndHidesTheSpinner() throws InterruptedException {
        server.stop();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.home_layout, 1);
        // The spinner shows while the request is pending; after the error dialog both it and the
        // layout are expected back to normal.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_progress).getVisibility());
        assertConnectionErrorShown();
        assertEquals(View.GONE, home.findViewById(R.id.home_progress).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_layout).getVisibility());
    }
}
