package com.norlerio.stepcounter.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerio.stepcounter.R;
import com.norlerio.stepcounter.utils.SharedPrefHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows two groups of totals from preferences, "today" (cleared when the date changes) and "since"
 * (cleared by the user, with its start date).
 */
public class StatisticsFragment extends BaseFragment {
    // ================================ Variables ================================
    private boolean isViewComponents;
    private TextView textToday;
    private TextView textCountStepsToday;
    private TextView textCountDistanceToday;
    private TextView textCountCaloriesToday;
    private TextView textCountTimeToday;
    private TextView textSince;
    private TextView textCountStepsSince;
    private TextView textCountDistanceSince;
    private TextView textCountCaloriesSince;
    private TextView textCountTimeSince;

    // ================================ onCreateView ================================
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);

        setViewComponents(view);
        // Counters are loaded before setDateToday, which may then overwrite them with zeros if the
        // saved day is stale.
        updateCounters();
        setDateToday();
        setDateSince();

        return view;
    }

    // ================================ setViewComponents ================================
    private void setViewComponents(View view) {
        // Set the text views today
        textToday = view.findViewById(R.id.text_today);
        textCountStepsToday = view.findViewById(R.id.text_counter_steps_today);
        textCountDistanceToday = view.findViewById(R.id.text_counter_distance_today);
        textCountCaloriesToday = view.findViewById(R.id.text_counter_calories_today);
        textCountTimeToday = view.findViewById(R.id.text_counter_time_today);

        // Set the buttons today
        ImageView btnResetToday = view.findViewById(R.id.btn_reset_today);
        ImageView btnUpdate = view.findViewById(R.id.btn_update);

        // Set the text views since
        textSince = view.findViewById(R.id.text_since);
        textCountStepsSince = view.findViewById(R.id.text_counter_steps_since);
        textCountDistanceSince = view.findViewById(R.id.text_counter_distance_since);
        textCountCaloriesSince = view.findViewById(R.id.text_counter_calories_since);
        textCountTimeSince = view.findViewById(R.id.text_counter_time_since);

        // Set the buttons since
        ImageView btnResetSince = view.findViewById(R.id.btn_reset_since);

        // Buttons today
        btnResetToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCountersToday();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCounters();
            }
        });

        // Buttons since
        btnResetSince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCountersSince();
            }
        });

        // Marks the views as bound so updateDateToday can run safely from outside before
        // onCreateView.
        isViewComponents = true;
    }

    // ================================ updateCounters ================================
    private void updateCounters() {
        Context context = getContext();

        // Today Counters
        String textCountStepsXMLToday = SharedPrefHelper.getStringPreference(context, "count_steps_today", "0");
        String textCountDistanceXMLToday = SharedPrefHelper.getStringPreference(context, "count_distance_today", "0.00 m");
        String textCountCaloriesXMLToday = SharedPrefHelper.getStringPreference(context, "count_calories_today", "0.00 Kcal");
        String textCountTimeXMLToday = SharedPrefHelper.getStringPreference(context, "count_time_today", "00:00:00");

        // Since Counters
        String textCountStepsXMLSince = SharedPrefHelper.getStringPreference(context, "count_steps_since", "0");
        String textCountDistanceXMLSince = SharedPrefHelper.getStringPreference(context, "count_distance_since", "0.00 m");
        String textCountCaloriesXMLSince = SharedPrefHelper.getStringPreference(context, "count_calories_since", "0.00 Kcal");
        String textCountTimeXMLSince = SharedPrefHelper.getStringPreference(context, "count_time_since", "00:00:00");

        // Set all the update counters
        setTextCountStepsToday(textCountStepsXMLToday);
        setTextCountDistanceToday(textCountDistanceXMLToday);
        setTextCountCaloriesToday(textCountCaloriesXMLToday);
        setTextCountTimeToday(textCountTimeXMLToday);

        setTextCountStepsSince(textCountStepsXMLSince);
        setTextCountDistanceSince(textCountDistanceXMLSince);
        setTextCountCaloriesSince(textCountCaloriesXMLSince);
        setTextCountTimeSince(textCountTimeXMLSince);
    }

    // ================================ resetCountersToday ================================
    private void resetCountersToday() {
        setTextCountStepsToday(getResources().getString(R.string.text_zero_step)); // Set the string zero into the textview for steps
        setTextCountDistanceToday(getResources().getString(R.string.text_zero_distance)); // Set the string zero into the textview for distance
        setTextCountCaloriesToday(getResources().getString(R.string.text_zero_calories)); // Set the string zero into the textview for calories
        setTextCountTimeToday(getResources().getString(R.string.text_zero_time)); // Set the string zero into the textview for amount of time

        // Reset the values of the app preferences
        SharedPrefHelper.setSharedPreference("count_steps_today", "0", getContext());
        SharedPrefHelper.setSharedPreference("count_distance_today", "0.00 m", getContext());
        SharedPrefHelper.setSharedPreference("count_calories_today", "0.00 Kcal", getContext());
        SharedPrefHelper.setSharedPreference("count_time_today", "00:00:00", getContext());
    }

    // ================================ resetCountersSince ================================
    private void resetCountersSince() {
        setTextCountStepsSince(getResources().getString(R.string.text_zero_step)); // Set the string zero into the textview for steps
        setTextCountDistanceSince(getResources().getString(R.string.text_zero_distance)); // Set the string zero into the textview for distance
        setTextCountCaloriesSince(getResources().getString(R.string.text_zero_calories)); // Set the string zero into the textview for calories
        setTextCountTimeSince(getResources().getString(R.string.text_zero_time)); // Set the string zero into the textview for amount of time

        // Reset the values of the app preferences
        SharedPrefHelper.setSharedPreference("count_steps_since", "0", getContext());
        SharedPrefHelper.setSharedPreference("count_distance_since", "0.00 m", getContext());
        SharedPrefHelper.setSharedPreference("count_calories_since", "0.00 Kcal", getContext());
        SharedPrefHelper.setSharedPreference("count_time_since", "00:00:00", getContext());
        // Clearing date_since makes setDateSince store today as the new starting date.
        SharedPrefHelper.setSharedPreference("date_since", "", getContext());

        setDateSince();
    }

    // ================================ setDateToday ================================
    private void setDateToday() {
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()); // Get the current date
        String lastDate = SharedPrefHelper.getStringPreference(getContext(), "date_today", ""); // Get the last date saved in the preferences

        // If the last date and the current date are different clear all of the today counters
        if (lastDate != null && !lastDate.equals("") && !lastDate.equals(today)) {
            resetCountersToday();
        }

        // Set the date to the shared preferences
        try {
            // The date is stored as dd-MM-yyyy with the default locale; comparisons above depend
            // on that exact format.
            SharedPrefHelper.setSharedPreference("date_today", today, getContext());

            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            // Parsing back the string just formatted converts it into a full-month form, e.g.
            // 05-03-2024 becomes 05-March-2024 in English.
            Date dateFormat = df.parse(today);

            df = new SimpleDateFormat("dd-MMMM-yyyy", Locale.getDefault());
            String date = df.format(dateFormat);

            String text = getString(R.string.text_today) + " " + date + ":";

            // Set the text into the textview
            textToday.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ================================ setDateSince ================================
    private void setDateSince() {
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()); // Get the current date
        String lastDate = SharedPrefHelper.getStringPreference(getContext(), "date_since", ""); // Get the last date saved in the prefernces

        // If the date never have been set, save the current date that we are going to count the days since that time
        if (lastDate != null && lastDate.equals("")) {
            SharedPrefHelper.setSharedPreference("date_since", today, getContext());
        }

        // Show the saved since date
        try {
            String date = SharedPrefHelper.getStringPreference(getContext(), "date_since", "");
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            // Parsing fails when the stored date uses another locale's format; the catch then
            // leaves the old label.
            Date dateFormat = df.parse(date);

            df = new SimpleDateFormat("dd-MMMM-yyyy", Locale.getDefault());
            date = df.format(dateFormat);
            String text = getString(R.string.text_since) + " " + date + ":";

            // Set the text into the textview
            textSince.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ================================ updateDateToday ================================
    public void updateDateToday() {
        // Update the today date once the views are set
        if (isViewComponents) setDateToday();
    }

    // ================================ setTextCountStepsToday ================================
    public void setTextCountStepsToday(String text) {
        textCountStepsToday.setText(text); // Set the text from XML preferences
    }

    // ================================ setTextCountDistanceToday ================================
    public void setTextCountDistanceToday(String text) {
        textCountDistanceToday.setText(text); // Set the text from XML preferences
    }

    // ================================ setTextCountCaloriesToday ================================
    public void setTextCountCaloriesToday(String text) {
        textCountCaloriesToday.setText(text); // Set the text from XML preferences
    }

    // ================================ setTextCountTimeToday ================================
    public void setTextCountTimeToday(String text) {
        if (textCountTimeToday != null)
            textCountTimeToday.setText(text); // Set the text into the view
    }

    // ================================ setTextCountStepsSince ================================
    public void setTextCountStepsSince(String text) {
        textCountStepsSince.setText(text); // Set the text from XML preferences
    }

    // ================================ setTextCountDistanceSince ================================
    public void setTextCountDistanceSince(String text) {
        textCountDistanceSince.setText(text); // Set the text from XML preferences
    }

    // ================================ setTextCountCaloriesSince ================================
    public void setTextCountCaloriesSince(String text) {
        textCountCaloriesSince.setText(text); // Set the text from XML preferences
    }

    // ================================ setTextCountTimeSince ================================
    public void setTextCountTimeSince(String text) {
        if (textCountTimeSince != null)
        textCountTimeSince.setText(text); // Set the text from XML preferences
    }
}
