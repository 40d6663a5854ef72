/*
 * Checks that the settings seek bars show height and weight, store the raw bar position, and feed
 * the next distance and calorie figures.
 */
package com.norlerio.stepcounter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import org.junit.Test;

public class SettingsTest extends AppHarness {

    private void slide(int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        // setProgress alone does not call the stop-tracking handler that the page acts on, so it
        // is called here.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void heightAndWeightAreShownStoredAndUsedForNextSteps() {
        launch();
        assertEquals("170 cm", text(R.id.text_height_cm));
        assertEquals("60 Kg", text(R.id.text_weight_kg));
        slide(R.id.seek_bar_height, 130);
        slide(R.id.seek_bar_weight, 60);
        // The stored values are bar positions: 130 shows 180 cm, and 60 shows 100 Kg.
        assertEquals("180 cm", text(R.id.text_height_cm));
        assertEquals("100 Kg", text(R.id.text_weight_kg));
        assertEquals("130", pref("initial_height"));
        assertEquals("60", pref("initial_weight"));

        start();
        step(5000);
        step(5100);
        // 100 steps at 180 cm give 0.72 m each, and 72 m × 100 Kg / 1000 gives 7.20 kcal, as the
        // defaults give 68 m × 60 Kg / 1000 = 4.08.
        assertEquals("72.00 m", text(R.id.text_counter_distance));
        assertEquals("7.20 Kcal", text(R.id.text_counter_calories));
    }
}
