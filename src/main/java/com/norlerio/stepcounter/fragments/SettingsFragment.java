/*
 * Shows and edits the user's height and weight with two seek bars, and displays the app version
 * and a clickable privacy policy link. onCreateView inflates the layout into the view field, binds
 * the widgets, then sets up each seek bar: its stored progress is read from shared preferences,
 * shown with a constant offset added, and written back when a drag ends. The widgets must be bound
 * before setHeight and setWeight run, since both use them at once.
 */
package com.norlerio.stepcounter.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlerio.stepcounter.R;
import com.norlerio.stepcounter.utils.Const;
import com.norlerio.stepcounter.utils.SharedPrefHelper;

public class SettingsFragment extends BaseFragment {
    // ================================ Variables ================================
    private SeekBar seekBarHeight;
    private TextView textHeightCm;
    private SeekBar seekBarWeight;
    private TextView textWeightKg;
    private TextView textVersion;
    private TextView textPolicy;
    /**
     * Kept so setViewComponents can look up widgets; it is set in onCreateView before that call.
     */
    private View view;

    // ================================ onCreateView ================================
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);

        setViewComponents();
        setHeight();
        setWeight();

        // Set app version
        textVersion.setText(String.format("%s %s", getString(R.string.txt_version), "1.8"));

        String key = getString(R.string.txt_privacy);
        // Wraps the localized link label in an anchor whose target is the privacy policy URL
        // resource, so the text renders as a link.
        String link = "<string name=\"privacy\"><a href=\"" + getString(R.string.url_privacy_policy) + "\">" + key + "</a></string>";
        textPolicy.setText(Html.fromHtml(link));
        // Without this movement method the rendered link would show but not respond to taps.
        textPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    // ================================ setViewComponents ================================
    private void setViewComponents() {
        // Set the text view
        seekBarHeight = view.findViewById(R.id.seek_bar_height);
        textHeightCm = view.findViewById(R.id.text_height_cm);
        seekBarWeight = view.findViewById(R.id.seek_bar_weight);
        textWeightKg = view.findViewById(R.id.text_weight_kg);
        textVersion = view.findViewById(R.id.text_version);
        textPolicy = view.findViewById(R.id.text_policy);
    }

    private void setHeight() {
        // Set the max value of the seekbar
        seekBarHeight.setMax(230);

        // Set the initial value of the height on the seekbar and on the text view
        final Context context = getContext();
        // Preferences hold the raw seek bar progress, not centimetres; with no saved value the bar
        // starts at 120, shown as 120 plus OFFSET_HEIGHT cm.
        String userHeight = SharedPrefHelper.getStringPreference(context, "initial_height", "120");
        if (userHeight != null) {
            // A saved value that is not an integer makes parseInt throw.
            int height = Integer.parseInt(userHeight);
            // The change listener is attached only below, so this setProgress does not reach
            // onProgressChanged and the label is set by hand on the next line.
            seekBarHeight.setProgress(height);
            textHeightCm.setText((height + Const.OFFSET_HEIGHT) + " cm");
        }

        seekBarHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Set the new value to the text view
                textHeightCm.setText((progress + Const.OFFSET_HEIGHT) + " cm");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Set the new value to the shared preferences in disk
                SharedPrefHelper.setSharedPreference("initial_height", "" + seekBarHeight.getProgress(), getContext());
            }
        });
    }

    private void setWeight() {
        // Set the max value of the seekbar
        seekBarWeight.setMax(110);

        // Set the initial value to the seekbar and text view
        final Context context = getContext();
        // Same scheme as height: stored progress, default 20, label adds OFFSET_WEIGHT, so
        // progress 0 to 110 spans OFFSET_WEIGHT to 110 plus OFFSET_WEIGHT kg.
        String userWeight = SharedPrefHelper.getStringPreference(context, "initial_weight", "20");
        if (userWeight != null) {
            int weight = Integer.parseInt(userWeight);
            seekBarWeight.setProgress(weight);
            textWeightKg.setText((weight + Const.OFFSET_WEIGHT) + " Kg");
        }

        seekBarWeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Set the new value to the text view
                textWeightKg.setText((progress + Const.OFFSET_WEIGHT) + " Kg");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Set the new value to the shared preferences in disk
                SharedPrefHelper.setSharedPreference("initial_weight", "" + seekBarWeight.getProgress(), getContext());
            }
        });
    }
}
