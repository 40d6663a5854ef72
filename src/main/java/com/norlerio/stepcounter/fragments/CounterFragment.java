package com.norlerio.stepcounter.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerio.stepcounter.R;
import com.norlerio.stepcounter.activities.MainActivity;
import com.norlerio.stepcounter.classes.SensorService;
import com.norlerio.stepcounter.utils.SharedPrefHelper;

/**
 * Shows the running counters (steps, distance, calories, time) and the start/pause and reset
 * controls; the displayed text is restored from the same preference keys that resetCounters
 * writes.
 */
public class CounterFragment extends BaseFragment {
    // ================================ Variables ================================
    private TextView textCountSteps;
    private TextView textCountDistance;
    private TextView textCountCalories;
    private TextView textCountTime;
    private Button btnStartPause;
    private MainActivity mainActivity;

    // ================================ onCreateView ================================
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_counter, container, false);

        setViewComponents(view);
        // Must be set before any button is pressed, since both click handlers dereference
        // mainActivity; the listeners attached in setViewComponents only read it when clicked.
        mainActivity = MainActivity.getInstance();
        // Runs after setViewComponents because every setter writes into a view field found there.
        loadStateCounters();

        return view;
    }

    // ================================ loadStateCounters ================================
    private void loadStateCounters() {
        Context context = getContext();

        // Counters are stored as ready-formatted display strings, so each default here must match
        // the text resetCounters writes, or a fresh install and a reset will show different zeros.
        String textCountStepsXML = SharedPrefHelper.getStringPreference(context, "count_steps", "0");
        String textCountDistanceXML = SharedPrefHelper.getStringPreference(context, "count_distance", "0.00 m");
        String textCountCaloriesXML = SharedPrefHelper.getStringPreference(context, "count_calories", "0.00 Kcal");
        String textCountTimeXML = SharedPrefHelper.getStringPreference(context, "count_time", "00:00:00");

        // If a value is saved then set the text into the textview, else set the string "zero" into the textview
        if (textCountStepsXML != null) setTextCountSteps(textCountStepsXML);
        else setTextCountSteps(getResources().getString(R.string.text_zero_step));

        // The string-resource fallback is only reached when the helper returns null despite the
        // non-null default passed to it.
        if (textCountDistanceXML != null) setTextCountDistance(textCountDistanceXML);
        else setTextCountDistance(getResources().getString(R.string.text_zero_distance));

        if (textCountCaloriesXML != null) setTextCountCalories(textCountCaloriesXML);
        else setTextCountCalories(getResources().getString(R.string.text_zero_calories));

        if (textCountTimeXML != null) setTextCountTime(textCountTimeXML);
        else setTextCountTime(getResources().getString(R.string.text_zero_time));
    }

    // ================================ setViewComponents ================================
    private void setViewComponents(View view) {
        // Set the text views
        textCountSteps = view.findViewById(R.id.text_counter_steps);
        textCountDistance = view.findViewById(R.id.text_counter_distance);
        textCountCalories = view.findViewById(R.id.text_counter_calories);
        textCountTime = view.findViewById(R.id.text_counter_time);

        // Set the buttons
        btnStartPause = view.findViewById(R.id.btn_start_pause);
        ImageView btnReset = view.findViewById(R.id.btn_reset);
        // The button toggles on mainActivity.isServiceStarted() rather than on its own label, so
        // the label only stays correct if every start or stop path also updates it, as stopCounter
        // does for reset.
        btnStartPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If it is started
                if (mainActivity.isServiceStarted()) {
                    // Counters are saved before stopService(false) so that the values still held
                    // by the running service reach preferences and survive the pause.
                    SensorService.getInstance().saveStateCounters(); // Save the current services counters values
                    mainActivity.stopService(false); // Stop the sensor service
                    btnStartPause.setBackgroundResource(R.drawable.button_start_service); // Set the button drawable
                    btnStartPause.setText(getResources().getString(R.string.text_start));// Set the text start
                } else {
                    mainActivity.startService(); // Start the sensor service
                    btnStartPause.setBackgroundResource(R.drawable.button_pause_service);// Set the button drawable
                    btnStartPause.setText(getResources().getString(R.string.text_pause));// Set the text pause
                }
            }
        });

        // Set the listener to the button
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCounters();
            }
        });

        // Set the text start or pause to the button, as the service is started or not, so a
        // recreated view agrees with the click above
        boolean started = MainActivity.getInstance().isServiceStarted();
        btnStartPause.setBackgroundResource(started ? R.drawable.button_pause_service : R.drawable.button_start_service);
        btnStartPause.setText(getResources().getString(started ? R.string.text_pause : R.string.text_start));
    }

    // ================================ resetCounters ================================
    private void resetCounters() {
        // The service is stopped first so it cannot write new counter values over the zeros stored
        // below.
        mainActivity.stopService(true); // Stop the service

        setTextCountSteps(getResources().getString(R.string.text_zero_step)); // Set the string zero into the textview for steps
        setTextCountDistance(getResources().getString(R.string.text_zero_distance)); // Set the string zero into the textview for distance
        setTextCountCalories(getResources().getString(R.string.text_zero_calories)); // Set the string zero into the textview for calories
        setTextCountTime(getResources().getString(R.string.text_zero_time)); // Set the string zero into the textview for time

        // Start button text and drawable
        stopCounter();

        // Reset the values of the app preferences
        SharedPrefHelper.setSharedPreference("count_steps", "0", getContext());
        // count_reported_steps is cleared alongside the visible counters although this fragment
        // never displays it; leaving it would make the next session start from the old step
        // baseline.
        SharedPrefHelper.setSharedPreference("count_reported_steps", "0", getContext());
        SharedPrefHelper.setSharedPreference("count_distance", "0.00 m", getContext());
        SharedPrefHelper.setSharedPreference("count_calories", "0.00 Kcal", getContext());
        SharedPrefHelper.setSharedPreference("count_time", "00:00:00", getContext());
    }

    // ================================ setTextCountSteps ================================
    public void setTextCountSteps(String text) {
        textCountSteps.setText(text);
    }

    // ================================ setTextCountDistance ================================
    public void setTextCountDistance(String text) {
        textCountDistance.setText(text);
    }

    // ================================ setTextCountCalories ================================
    public void setTextCountCalories(String text) {
        textCountCalories.setText(text);
    }

    // ================================ setTextCountTime ================================
    public void setTextCountTime(String text) {
        // Only the time setter guards against a missing view, so it can be called before
        // onCreateView without failing; the other setters cannot.
        if (textCountTime != null)
            textCountTime.setText(text);
    }

    // ================================ stopCounter ================================
    public void stopCounter() {
        // Puts the button back in its "start" look; called after reset so the label agrees with
        // the now stopped service.
        btnStartPause.setBackgroundResource(R.drawable.button_start_service);
        btnStartPause.setText(getResources().getString(R.string.text_start));
    }
}
