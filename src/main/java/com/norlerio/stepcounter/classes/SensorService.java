/*
 * Runs a foreground service that counts steps from the hardware step counter, keeps a one-second
 * session clock, and stores running totals in shared preferences. onCreate restores the counters,
 * registers the sensors, starts in the foreground with a custom notification and starts the clock.
 * Each step counter event updates countSteps, then sends a STEP_COUNTER intent back to this
 * service. onStartCommand then derives distance and calories, adds them to the session, "today"
 * and "since" totals, and pushes them to the MainActivity instance and the notification. The
 * notification's close button sends CLOSE_NOTIFICATION, which saves the counters and stops the
 * service.
 */
package com.norlerio.stepcounter.classes;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.norlerio.stepcounter.R;
import com.norlerio.stepcounter.activities.MainActivity;
import com.norlerio.stepcounter.utils.Const;
import com.norlerio.stepcounter.utils.SharedPrefHelper;

import java.text.DecimalFormat;

public class SensorService extends Service implements SensorEventListener {

    /**
     * Set at the end of onCreate and returned by getInstance, so it is null until the first setup
     * finishes.
     */
    private static SensorService sensorService;
    private Sensor senStepCounter;
    private Sensor senStepDetector;
    private Sensor senAccelerometer;
    private SensorManager sensorManager;
    private int countSteps;
    /**
     * Step counter baseline, kept so that countSteps equals the latest reading minus this value.
     * It can be negative after a restart of the phone.
     */
    private int reportedSteps;
    /**
     * After loadStateCounters this holds only the number, such as "12.40". After a step event it
     * holds the number with its unit, such as "12.40 m".
     */
    private String countDistance;
    private String countCalories;
    private Handler timeHandler = new Handler();
    /**
     * Session clock, restored from "count_time" and advanced once per tick by updateTime.
     */
    private int hours, minutes, seconds;
    private String timeFormat;

    private RemoteViews contentViewBig;

    private MainActivity mainActivity;
    private static final String NOTIFICATION_CHANNEL = "StepCounterChannel";

    private NotificationHelper notificationHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once and used for every UI update. The first timer tick below calls setTime on
        // it, so the activity instance must already exist.
        mainActivity = MainActivity.getInstance();

        sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        senAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        senStepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        senStepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        notificationHelper = new NotificationHelper(this, NOTIFICATION_CHANNEL, getString(R.string.app_name));

        // Counters are loaded before the notification is built and before the timer's first tick,
        // so both show the restored totals and time, not nulls and 00:00:00.
        loadStateCounters();
        registerSensors();
        // Uses the same id as NotificationHelper, so later notify calls replace this foreground
        // notification.
        startForeground(Const.NOTIFICATION_ID, createNotification());

        // Runs the first tick at once; the runnable then posts itself again every second.
        updateTime.run();

        sensorService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                // Counters are saved before the service stops. The timer callback is removed so it
                // no longer posts to the handler.
                case "com.norlerio.stepcounter.CLOSE_NOTIFICATION":

                    if (notificationHelper != null) {
                        saveStateCounters();
                        notificationHelper.cancel();
                        timeHandler.removeCallbacks(updateTime);
                        stopForeground(true);
                        stopSelf();
                        mainActivity.stopStepCount();
                    }

                    break;

                case "com.norlerio.stepcounter.STEP_COUNTER":
                    String savedSteps = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_steps", "0");
                    int newSteps;

                    // The saved "count_steps" is the total from the previous event, so the
                    // difference is the steps since then. For example, saved 120 and countSteps
                    // 125 give newSteps 5. With nothing saved, the whole count is new.
                    if (savedSteps != null && Integer.parseInt(savedSteps) > 0) {
                        newSteps = countSteps - Integer.parseInt(savedSteps);
                    } else {
                        newSteps = countSteps;
                    }

                    float distance = getDistance(newSteps);
                    float calories = getCalories(distance);

                    updateStepsToday(newSteps);
                    updateDistanceToday(distance);
                    updateCaloriesToday(calories);

                    updateStepsSince(newSteps);
                    updateDistanceSince(distance);
                    updateCaloriesSince(calories);

                    countDistance = getCountDistance(distance);
                    countCalories = getCountCalories(calories);

                    mainActivity.setSteps(countSteps + "");
                    mainActivity.setDistance(countDistance);
                    mainActivity.setCalories(countCalories);
                    notificationHelper.notify(createNotification());
                    // Writes the new countSteps and the unit-bearing totals. The next event reads
                    // them back as its starting point through "count_steps", "count_distance" and
                    // "count_calories".
                    saveStateCounters();
                    break;

                default:
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, and that
        // restart delivers the null intent handled above.
        return START_STICKY;
    }

    public void saveStateCounters() {
        SharedPrefHelper.setSharedPreference("count_steps", countSteps + "", getApplicationContext());
        SharedPrefHelper.setSharedPreference("count_reported_steps", reportedSteps + "", getApplicationContext());
        SharedPrefHelper.setSharedPreference("count_distance", countDistance, getApplicationContext());
        SharedPrefHelper.setSharedPreference("count_calories", countCalories, getApplicationContext());
        SharedPrefHelper.setSharedPreference("count_time", timeFormat, getApplicationContext());
    }

    /**
     * Each default is used when a key is missing. The null branches run only if the helper itself
     * returns null. Distance and calories keep the text before the first space, so "12.40 m"
     * becomes "12.40". Time must have three colon-separated parts, so "01:02:03" gives 1, 2 and 3.
     */
    private void loadStateCounters() {
        String loadCountSteps = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_steps", "0");
        String loadCountReportedSteps = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_reported_steps", "0");
        String loadCountDistance = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_distance", "0.00 m");
        String loadCountCalories = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_calories", "0.00 Kcal");
        String loadCountTime = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_time", "00:00:00");

        if (loadCountSteps != null) {
            countSteps = Integer.parseInt(loadCountSteps);
        }
        else {
            countSteps = 0;
        }

        if (loadCountReportedSteps != null) {
            reportedSteps = Integer.parseInt(loadCountReportedSteps);
        }
        else {
            reportedSteps = 0;
        }

        if (loadCountDistance != null) {
            countDistance = loadCountDistance.split(" ")[0];
        }
        else {
            countDistance = getResources().getString(R.string.text_zero_distance).split(" ")[0];
        }

        if (loadCountCalories != null) {
            countCalories = loadCountCalories.split(" ")[0];
        }
        else {
            countCalories = getResources().getString(R.string.text_zero_calories).split(" ")[0];
        }

        if (loadCountTime != null) {
            String time[] = loadCountTime.split(":");
            hours = Integer.parseInt(time[0]);
            minutes = Integer.parseInt(time[1]);
            seconds = Integer.parseInt(time[2]);
        }
        else {
            hours = 0;
            minutes = 0;
            seconds = 0;
        }
    }

    /**
     * Uses a stride of 0.4 times (OFFSET_HEIGHT + height), in centimetres, divided by 100 to give
     * metres. If that sum is 170, 10 steps give 0.4 * 170 * 10 / 100 = 6.8 m. The height falls
     * back to "120" when unset.
     */
    private float getDistance(int steps) {
        String userHeight = SharedPrefHelper.getStringPreference(getApplicationContext(), "initial_height", "120");
        int initialHeight = Integer.parseInt(userHeight);

        return (0.4f * (Const.OFFSET_HEIGHT + initialHeight) * steps)/100.0f;
    }

    /**
     * Multiplies (OFFSET_WEIGHT + weight) by the distance in kilometres. With a sum of 70 and 6.8
     * m, the result is 70 * 0.0068 = 0.476.
     */
    private float getCalories(float distance) {
        String userWeight = SharedPrefHelper.getStringPreference(getApplicationContext(), "initial_weight", "20");
        int initialWeight = Integer.parseInt(userWeight);
        float distanceKm = (distance/1000);

        return ((Const.OFFSET_WEIGHT + initialWeight)*distanceKm);
    }

    /**
     * Reads the previous total from preferences, not from the field, and adds the new distance.
     * For example, "6.80 m" plus 3.4 gives "10.20 m".
     */
    private String getCountDistance(float distance) {
        String currentDistance = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_distance", "0.00 m");

        float countDistance = Float.parseFloat(currentDistance.split(" ")[0]);
        countDistance = distance + countDistance;

        return new DecimalFormat("#0.00").format(countDistance) + " m";
    }

    private String getCountCalories(float calories) {
        String currentCalories = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_calories", "0.00 Kcal");

        float countCalories = Float.parseFloat(currentCalories.split(" ")[0]);
        countCalories = calories + countCalories;

        return new DecimalFormat("#0.00").format(countCalories) + " Kcal";
    }

    /**
     * The stored text is parsed as a float and formatted back with "#0", so the value is stored as
     * a whole number.
     */
    private void updateStepsToday(int steps) {
        String currentSteps = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_steps_today", "0");

        float countSteps = Float.parseFloat(currentSteps);
        countSteps = steps + countSteps;

        SharedPrefHelper.setSharedPreference("count_steps_today", new DecimalFormat("#0").format(countSteps), getApplicationContext());
    }

    private void updateDistanceToday(float distance) {
        String currentDistance = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_distance_today", "0.00 m");

        float countDistance = Float.parseFloat(currentDistance.split(" ")[0]);
        countDistance = distance + countDistance;

        SharedPrefHelper.setSharedPreference("count_distance_today", new DecimalFormat("#0.00").format(countDistance) + " m", getApplicationContext());
    }

    private void updateCaloriesToday(float calories) {
        String currentCalories = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_calories_today", "0.00 Kcal");

        float countCalories = Float.parseFloat(currentCalories.split(" ")[0]);
        countCalories = calories + countCalories;

        SharedPrefHelper.setSharedPreference("count_calories_today", new DecimalFormat("#0.00").format(countCalories) + " Kcal", getApplicationContext());
    }

    /**
     * Adds one second to the stored "HH:MM:SS" value, carrying into minutes and hours. For
     * example, "00:59:59" becomes "01:00:00". Hours have no upper limit and go past two digits
     * when large.
     */
    private void updateTimeToday() {
        String currentTime = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_time_today", "00:00:00");
        String time[] = currentTime.split(":");
        int hours = Integer.parseInt(time[0]);
        int minutes = Integer.parseInt(time[1]);
        int seconds = Integer.parseInt(time[2]);

        seconds++;
        if (seconds == 60) {
            seconds = 0;
            minutes++;
            if (minutes == 60) {
                minutes = 0;
                hours++;
            }
        }

        String timeFormat = ((hours < 10 ? "0" + hours : hours + "")
                + ":" + (minutes < 10 ? "0" + minutes : minutes + "")
                + ":" + (seconds < 10 ? "0" + seconds : seconds + ""));

        SharedPrefHelper.setSharedPreference("count_time_today", timeFormat, getApplicationContext());
    }

    private void updateStepsSince(int steps) {
        String currentSteps = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_steps_since", "0");

        float countSteps = Float.parseFloat(currentSteps);
        countSteps = steps + countSteps;

        SharedPrefHelper.setSharedPreference("count_steps_since", new DecimalFormat("#0").format(countSteps), getApplicationContext());
    }

    private void updateDistanceSince(float distance) {
        String currentDistance = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_distance_since", "0.00 m");

        float countDistance = Float.parseFloat(currentDistance.split(" ")[0]);
        countDistance = distance + countDistance;

        SharedPrefHelper.setSharedPreference("count_distance_since", new DecimalFormat("#0.00").format(countDistance) + " m", getApplicationContext());
    }

    private void updateCaloriesSince(float calories) {
        String currentCalories = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_calories_since", "0.00 Kcal");

        float countCalories = Float.parseFloat(currentCalories.split(" ")[0]);
        countCalories = calories + countCalories;

        SharedPrefHelper.setSharedPreference("count_calories_since", new DecimalFormat("#0.00").format(countCalories) + " Kcal", getApplicationContext());
    }

    private void updateTimeSince() {
        String currentTime = SharedPrefHelper.getStringPreference(getApplicationContext(), "count_time_since", "00:00:00");
        String time[] = currentTime.split(":");
        int hours = Integer.parseInt(time[0]);
        int minutes = Integer.parseInt(time[1]);
        int seconds = Integer.parseInt(time[2]);

        seconds++;
        if (seconds == 60) {
            seconds = 0;
            minutes++;
            if (minutes == 60) {
                minutes = 0;
                hours++;
            }
        }

        String timeFormat = ((hours < 10 ? "0" + hours : hours + "")
                + ":" + (minutes < 10 ? "0" + minutes : minutes + "")
                + ":" + (seconds < 10 ? "0" + seconds : seconds + ""));

        SharedPrefHelper.setSharedPreference("count_time_since", timeFormat, getApplicationContext());
    }

    /**
     * Called on each tick. It formats the session clock and advances the "today" and "since"
     * clocks by one second each.
     */
    private void setTime() {
        timeFormat = ((hours < 10 ? "0" + hours : hours + "")
                + ":" + (minutes < 10 ? "0" + minutes : minutes + "")
                + ":" + (seconds < 10 ? "0" + seconds : seconds + ""));

        updateTimeToday();
        updateTimeSince();

        mainActivity.setTime(timeFormat);
    }

    /**
     * The same cached RemoteViews serves as both the normal and the expanded layout.
     * FLAG_ONGOING_EVENT keeps the notification from being swiped away, and tapping it opens
     * MainActivity.
     */
    public Notification createNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Notification notification = notificationHelper.getNewNotification(getApplicationContext());
        notification.contentView = getBigContentView();
        notification.icon = R.drawable.ic_notification_icon;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.contentIntent = pendingIntent;
        notification.bigContentView = getBigContentView();
        notification.priority = Notification.PRIORITY_HIGH;
        notification.visibility = Notification.VISIBILITY_PUBLIC;

        return notification;
    }

    /**
     * The layout is created and the close button wired only once. The step, distance and calorie
     * texts are refreshed on every call.
     */
    private RemoteViews getBigContentView() {
        if (contentViewBig == null) {
            contentViewBig = new RemoteViews(getPackageName(), R.layout.remote_view_step_counter);
            setUpRemoteView(contentViewBig);
        }
        updateRemoteViews(contentViewBig);

        return contentViewBig;
    }

    private void setUpRemoteView(RemoteViews remoteView) {
        remoteView.setImageViewResource(R.id.image_view_close, R.drawable.ic_action_close);
        remoteView.setOnClickPendingIntent(R.id.button_close, getPendingIntent("com.norlerio.stepcounter.CLOSE_NOTIFICATION"));
    }

    private void updateRemoteViews(RemoteViews remoteView) {
        // The labels come from the activity's resources, so this also needs mainActivity to be
        // set.
        remoteView.setTextViewText(R.id.text_view_steps, mainActivity.getResources().getString(R.string.text_steps) + " " + countSteps);
        remoteView.setTextViewText(R.id.text_view_distance, mainActivity.getResources().getString(R.string.text_distance) + " " + countDistance);
        remoteView.setTextViewText(R.id.text_view_calories, mainActivity.getResources().getString(R.string.text_calories) + " " + countCalories);
    }

    /**
     * Request code 0 is shared, but intents with different actions count as different, so
     * STEP_COUNTER and CLOSE_NOTIFICATION get separate PendingIntents.
     */
    private PendingIntent getPendingIntent(String action) {
        return PendingIntent.getService(this, 0,
                new Intent(action, null, this, SensorService.class), 0);
    }

    private void registerSensors() {
        sensorManager.registerListener(this, senStepCounter, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, senStepDetector, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager
                .registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unRegisterSensors() {
        sensorManager
                .unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER));
        sensorManager
                .unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR));
        sensorManager
                .unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is used only through start intents, so binding is not supported.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saving is skipped when the activity reports a reset, which leaves the preferences as
        // they are.
        if (!mainActivity.isReset()) {
            saveStateCounters();
        }
        unRegisterSensors();
        timeHandler.removeCallbacks(updateTime);
        if (notificationHelper != null) {
            notificationHelper.cancel();
        }
    }

    /**
     * setTime shows the current value before the clock is advanced. The first run therefore shows
     * the restored time, and each later run shows one more second.
     */
    private Runnable updateTime = new Runnable() {
        @Override
        public void run() {
            setTime();

            timeHandler.postDelayed(this, 1000);

            seconds++;
            if (seconds == 60) {
                seconds = 0;
                minutes++;
                if (minutes == 60) {
                    minutes = 0;
                    hours++;
                }
            }
        }
    };

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Sensor mySensor = sensorEvent.sensor;
        PendingIntent pendingIntent = null;
        String action = "";
        if (mySensor.getType() == Sensor.TYPE_STEP_COUNTER) {

            // The step counter reports steps since boot; the first reading becomes the baseline so
            // countSteps starts at 0. A baseline of 0 with nothing counted is treated as unset and
            // replaced by the next reading. A reading below the last one (baseline + countSteps)
            // means the phone restarted and its counter began again at 0, so the whole reading is
            // new and adds to countSteps.
            if (reportedSteps < 1 && countSteps == 0) {
                reportedSteps = (int) sensorEvent.values[0];
            } else if (sensorEvent.values[0] < reportedSteps + countSteps) {
                reportedSteps = -countSteps;
            }
            // Example: with a baseline of 5000, a reading of 5012 gives 12. After a restart, a
            // reading of 3 is below 5012, so the baseline becomes -12 and countSteps becomes 3 +
            // 12 = 15.
            countSteps = (int) sensorEvent.values[0] - reportedSteps;

            action = "com.norlerio.stepcounter.STEP_COUNTER";
        }

        // Only step counter events set an action. Step detector and accelerometer events return
        // here.
        if (action.equals("")) {
            return;
        }

        // The event is handed to this service's own onStartCommand through an intent, which does
        // the totals and UI updates.
        pendingIntent = getPendingIntent(action);

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public static SensorService getInstance() {
        return sensorService;
    }
}
