/*
 * Key names for the default SharedPreferences store that SharedPrefHelper reads and writes. Every
 * constant in PrefDefaults has a key of the same name here, while the _TODAY and _SINCE keys for
 * steps, distance, calories and time have no matching default.
 */
package com.norlerio.stepcounter.utils;

public class PrefKeys {
    public static final String COUNT_STEPS = "count_steps";
    public static final String COUNT_REPORTED_STEPS = "count_reported_steps";
    public static final String COUNT_DISTANCE = "count_distance";
    public static final String COUNT_CALORIES = "count_calories";
    public static final String COUNT_TIME = "count_time";
    public static final String COUNT_FOR_RATE_APP = "count_for_rate_app";
    public static final String RATE_APP = "rate_app";

    public static final String INITIAL_WEIGHT = "initial_weight";
    public static final String INITIAL_HEIGHT = "initial_height";

    /**
     * Each counter has a _TODAY and a _SINCE variant; the string values must stay unique, since
     * two constants with the same text would read and write the same stored entry.
     */
    public static final String COUNT_STEPS_TODAY = "count_steps_today";
    public static final String COUNT_STEPS_SINCE = "count_steps_since";
    public static final String COUNT_DISTANCE_TODAY = "count_distance_today";
    public static final String COUNT_DISTANCE_SINCE = "count_distance_since";
    public static final String COUNT_CALORIES_TODAY = "count_calories_today";
    public static final String COUNT_CALORIES_SINCE = "count_calories_since";
    public static final String COUNT_TIME_TODAY = "count_time_today";
    public static final String COUNT_TIME_SINCE = "count_time_since";

    public static final String DATE_TODAY = "date_today";
    public static final String DATE_SINCE = "date_since";

}
