/*
 * Checks the statistics page's two totals, one for today and one since a stored date. The cases
 * are what a refresh shows after counting, and how each reset and a change of day clear one total
 * while leaving the other. Preferences seeded before launch are read when the page opens, and
 * those written later appear only on refresh or resume.
 */
package com.norlerio.stepcounter;

import static org.junit.Assert.assertEquals;

import com.norlerio.stepcounter.utils.SharedPrefHelper;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatisticsTest extends AppHarness {

    private static String today() {
        // Uses the same day-month-year pattern as the stored dates, so results compare directly
        // with the stored strings.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
    }

    @Test
    public void refreshShowsTodayAndSinceTotals() {
        launch();
        start();
        step(5000);
        step(5100);
        // The page does not follow the running count, and it shows stored totals only when
        // refreshed.
        assertEquals("0", text(R.id.text_counter_steps_today));
        click(R.id.btn_update);
        assertEquals("100", text(R.id.text_counter_steps_today));
        assertEquals("68.00 m", text(R.id.text_counter_distance_today));
        assertEquals("4.08 Kcal", text(R.id.text_counter_calories_today));
        assertEquals("100", text(R.id.text_counter_steps_since));
        assertEquals("68.00 m", text(R.id.text_counter_distance_since));
        assertEquals("4.08 Kcal", text(R.id.text_counter_calories_since));
    }

    @Test
    public void resetTodayClearsOnlyToday() {
        SharedPrefHelper.setSharedPreference("count_steps_today", "7", app);
        SharedPrefHelper.setSharedPreference("count_distance_today", "4.76 m", app);
        SharedPrefHelper.setSharedPreference("count_steps_since", "500", app);
        launch();
        click(R.id.btn_reset_today);
        assertEquals("0", text(R.id.text_counter_steps_today));
        assertEquals("0.00 m", text(R.id.text_counter_distance_today));
        assertEquals("0", pref("count_steps_today"));
        assertEquals("0.00 m", pref("count_distance_today"));
        assertEquals("500", text(R.id.text_counter_steps_since));
        assertEquals("500", pref("count_steps_since"));
    }

    @Test
    public void resetSinceClearsSinceAndDatesItToday() {
        SharedPrefHelper.setSharedPreference("date_since", "01-01-2020", app);
        SharedPrefHelper.setSharedPreference("count_steps_since", "500", app);
        SharedPrefHelper.setSharedPreference("count_steps_today", "7", app);
        launch();
        // The stored day-month-year date is shown with the month written out.
        assertEquals("Since 01-January-2020:", text(R.id.text_since));
        click(R.id.btn_reset_since);
        assertEquals("0", text(R.id.text_counter_steps_since));
        assertEquals("0", pref("count_steps_since"));
        // The reset dates the since total from the current day.
        assertEquals(today(), pref("date_since"));
        assertEquals("7", text(R.id.text_counter_steps_today));
    }

    @Test
    public void anotherDayClearsTodayWhenScreenResumes() {
        launch();
        // Seeded after launch so the page has not seen them yet, with a stored day that is not
        // today.
        SharedPrefHelper.setSharedPreference("date_today", "01-01-2020", app);
        SharedPrefHelper.setSharedPreference("count_steps_today", "7", app);
        SharedPrefHelper.setSharedPreference("count_steps_since", "500", app);
        // A refresh shows the old total as it is, because the day check happens on resume.
        click(R.id.btn_update);
        assertEquals("7", text(R.id.text_counter_steps_today));
        // Resuming compares the stored day with today, zeroes only today's total, and stores the
        // new date.
        controller.pause().resume();
        assertEquals("0", text(R.id.text_counter_steps_today));
        assertEquals("0", pref("count_steps_today"));
        assertEquals("500", pref("count_steps_since"));
        assertEquals(today(), pref("date_today"));
    }
}
