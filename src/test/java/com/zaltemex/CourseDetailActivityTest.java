/*
 * Drives the course screens against the CourseServer that ServerTest starts: each test opens a
 * course from the home screen through openCourse, checks how its details and date choices are
 * drawn, or presses apply with a date, without one, or with the server stopped. The expected texts
 * follow the catalogue the server reads from courses.json.
 */
package com.zaltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest extends ServerTest {

    @Test
    public void listsTheCoursesAndShowsThePickedOne() throws InterruptedException {
        CourseDetailActivity detail = openCourse(0);
        // courseList was left by openCourse; the three names follow the catalogue's order.
        assertEquals(3, courseList.getAdapter().getCount());
        assertEquals("Web Design", courseList.getAdapter().getItem(0));
        assertEquals("Tally Accounting", courseList.getAdapter().getItem(1));
        assertEquals("Spoken English", courseList.getAdapter().getItem(2));

        assertEquals("Web Design", text(detail, R.id.textViewCourseName).trim());
        assertEquals("HTML, CSS and JavaScript from the ground up.", text(detail, R.id.textViewAbout));
        assertEquals("3 months on weekdays\n6 months on weekends\n", text(detail, R.id.textViewDurationlist));
        assertEquals("12th standard passed\nBasic computer use\n", text(detail, R.id.textViewEligibilitylist));
        RadioGroup dates = detail.findViewById(R.id.RadioGroupDate);
        assertEquals(3, dates.getChildCount());
        // Each date button shows the date and its seat count; the third has zero seats, and the
        // asserts below expect it disabled while one with seats stays enabled.
        assertEquals("2027-01-11(Seat Avaiable: 15)", text(detail, R.id.RadioGroupDate, 0));
        assertEquals("2027-03-08(Seat Avaiable: 0)", text(detail, R.id.RadioGroupDate, 2));
        assertTrue(dates.getChildAt(1).isEnabled());
        assertFalse(dates.getChildAt(2).isEnabled());
        ImageView image = detail.findViewById(R.id.imageViewCourse);
        // The image is loaded in the background, so the test waits for it instead of checking at
        // once.
        await(() -> image.getDrawable() != null);
    }

    @Test
    public void showsCoursesWithoutDatesOrDescription() throws InterruptedException {
        CourseDetailActivity noDates = openCourse(1);
        assertEquals("No dates are available", text(noDates, R.id.textViewDate));
        assertEquals(View.INVISIBLE, noDates.findViewById(R.id.RadioGroupDate).getVisibility());
        // A course with no eligibility entries still yields a lone newline.
        assertEquals("\n", text(noDates, R.id.textViewEligibilitylist));
        assertEquals("", text(openCourse(2), R.id.textViewAbout));
    }

    @Test
    public void applyPutsThePickedDateWithItsFeeInTheCart() throws InterruptedException {
        CourseDetailActivity detail = openCourse(0);
        click(detail, R.id.RadioGroupDate, 0);
        apply(detail);
        String form = text(next(FormActivity.class), R.id.textViewForm);
        // No AuthToken was stored, so the server keeps the post under the empty key, and only
        // courseid, datetime and courseFee are kept.
        assertEquals(List.of("{\"courseid\":\"1\",\"datetime\":\"2027-01-11\",\"courseFee\":\"5000\"}"), server.forms.get(""));
        // Html.fromHtml turns each <br> in FormActivity's text into a newline, hence the newline
        // separators.
        assertTrue(form, form.startsWith("Web Design") && form.contains("Date: 2027-01-11\nFee: 5000\nEarly bird discount: Yes"));
    }

    @Test
    public void applyWithoutADateShowsTheToastAndPostsNothing() throws InterruptedException {
        CourseDetailActivity detail = openCourse(0);
        apply(detail);
        assertEquals("Select a course date with avaiable seat", ShadowToast.getTextOfLatestToast());
        // The progress spinner must stay hidden when no date is chosen.
        assertEquals(View.GONE, detail.findViewById(R.id.course_progress).getVisibility());
        assertTrue(server.forms.isEmpty());
    }

    @Test
    public void applyWithTheServerDownShowsTheError() throws InterruptedException {
        CourseDetailActivity detail = openCourse(0);
        // Stopping the server after the course has loaded makes only the cart post fail.
        server.stop();
        click(detail, R.id.RadioGroupDate, 1);
        apply(detail);
        assertConnectionErrorShown();
    }
}
