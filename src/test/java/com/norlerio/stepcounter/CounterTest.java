/*
 * Drives the counter page and SensorService end to end. Readings go in through AppHarness.step,
 * and the checks read the page, the foreground notification and stored preferences. The cases
 * cover counting from a first reading as the baseline, pausing and going on, a counter that
 * restarts after a reboot, a rebuilt page, the notification's close button, and reset. With
 * default settings each step is expected to add 0.68 m and 0.0408 kcal.
 */
package com.norlerio.stepcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class CounterTest extends AppHarness {

    private View notificationView() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 1 and inflates its remote layout, so its texts
        // and buttons can be checked like an ordinary view.
        Notification notification = shadowOf(manager).getNotification(1);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private String notificationText(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void countsStepsDistanceCaloriesAndTime() {
        launch();
        start();
        assertEquals("Pause", text(R.id.btn_start_pause));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // The first reading only sets the baseline: 5100 − 5000 gives 100 steps, and 100 × 0.68 m
        // gives 68.00 m.
        step(5000);
        step(5040);
        step(5100);
        assertEquals("100", text(R.id.text_counter_steps));
        assertEquals("68.00 m", text(R.id.text_counter_distance));
        assertEquals("4.08 Kcal", text(R.id.text_counter_calories));
        View notification = notificationView();
        assertEquals("Steps: 100", notificationText(notification, R.id.text_view_steps));
        assertEquals("Distance: 68.00 m", notificationText(notification, R.id.text_view_distance));
        assertEquals("Calories: 4.08 Kcal", notificationText(notification, R.id.text_view_calories));

        assertEquals("00:00:00", text(R.id.text_counter_time));
        // The shown time only moves when the main looper's clock is advanced, here by one second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:00:01", text(R.id.text_counter_time));
    }

    @Test
    public void pauseSavesAndNextStartGoesOn() {
        launch();
        start();
        step(5000);
        step(5100);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String time = text(R.id.text_counter_time);
        click(R.id.btn_start_pause);
        assertEquals("Start", text(R.id.btn_start_pause));
        assertEquals("100", pref("count_steps"));
        assertEquals("68.00 m", pref("count_distance"));
        // The time is read before pausing, because pausing is expected to store exactly the value
        // shown.
        assertEquals(time, pref("count_time"));
        assertFalse(activity.isServiceStarted());
        // The service is destroyed by hand, as the system would stop it, before the next start
        // builds a new one.
        service.destroy();

        start();
        assertEquals(time, text(R.id.text_counter_time));
        // One reading after resuming counts on from the last reading before the pause: 100 + (5150
        // − 5100) = 150, and 150 × 0.68 m = 102.00 m.
        step(5150);
        assertEquals("150", text(R.id.text_counter_steps));
        assertEquals("102.00 m", text(R.id.text_counter_distance));
        assertEquals("150", pref("count_steps_since"));
    }

    @Test
    public void afterRebootCountingGoesOnFromSavedCounters() {
        launch();
        start();
        step(5000);
        step(5100);
        click(R.id.btn_start_pause);
        service.destroy();
        controller.destroy();

        // The phone restarts, and its step counter with it.
        launch();
        start();
        // These readings are lower than the saved 5100, and the expected totals count them from
        // zero: 100 + 30 = 130, also in today's and the since totals.
        step(10);
        step(30);
        assertEquals("130", text(R.id.text_counter_steps));
        assertEquals("130", pref("count_steps_today"));
        assertEquals("130", pref("count_steps_since"));
    }

    @Test
    public void recreatedPageShowsPauseWhileServiceRuns() {
        launch();
        start();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment counter = fragments.getFragments().get(0);
        // Detaching and then attaching rebuilds the page's view, and the label is expected to
        // match the service that is still running.
        fragments.beginTransaction().detach(counter).commitNow();
        fragments.beginTransaction().attach(counter).commitNow();
        assertEquals("Pause", text(R.id.btn_start_pause));
        click(R.id.btn_start_pause);
        assertFalse(activity.isServiceStarted());
        assertEquals("Start", text(R.id.btn_start_pause));
    }

    @Test
    public void notificationCloseButtonStopsAndSaves() {
        launch();
        start();
        step(5000);
        step(5100);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String time = text(R.id.text_counter_time);
        // The click on the inflated layout sends the close intent, and deliver passes it to the
        // running service.
        notificationView().findViewById(R.id.button_close).performClick();
        deliver();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("100", pref("count_steps"));
        assertEquals(time, pref("count_time"));
        assertEquals("Start", text(R.id.btn_start_pause));
        assertFalse(activity.isServiceStarted());
    }

    @Test
    public void resetZeroesCountersAndNextStartTakesNewBaseline() {
        launch();
        start();
        step(5000);
        step(5100);
        // Reset is pressed while counting, so it is expected both to zero the stored counters and
        // to end the service.
        click(R.id.btn_reset);
        // The system stops the service after the page has stored its zeros.
        service.destroy();
        assertEquals("0", text(R.id.text_counter_steps));
        assertEquals("0.00 m", text(R.id.text_counter_distance));
        assertEquals("0.00 Kcal", text(R.id.text_counter_calories));
        assertEquals("00:00:00", text(R.id.text_counter_time));
        assertEquals("Start", text(R.id.btn_start_pause));
        assertEquals("0", pref("count_steps"));
        assertEquals("0", pref("count_reported_steps"));
        assertEquals("0.00 m", pref("count_distance"));
        assertEquals("0.00 Kcal", pref("count_calories"));

        start();
        // Unlike after a pause, counting starts from a new baseline: 9010 − 9000 = 10 steps, which
        // is 6.80 m.
        step(9000);
        step(9010);
        assertEquals("10", text(R.id.text_counter_steps));
        assertEquals("6.80 m", text(R.id.text_counter_distance));
    }
}
