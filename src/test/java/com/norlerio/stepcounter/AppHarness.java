/*
 * Base for the Robolectric tests. Before each test it resets stored preferences and fakes a device
 * with a step counter sensor and a granted permission, so MainActivity neither closes nor
 * redirects. Tests call launch first, then start, step and deliver for counting. start needs the
 * launched activity, and step and deliver need the service that start built. Robolectric only
 * records started services, so the harness hands each queued intent to the service itself.
 */
package com.norlerio.stepcounter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.norlerio.stepcounter.activities.MainActivity;
import com.norlerio.stepcounter.classes.SensorService;
import com.norlerio.stepcounter.utils.SharedPrefHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * Plays the phone's part for the tests and the start: a device with a step counter, the permission granted, and
 * the system's delivery of the intents that the app sends to SensorService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Application app;
    protected SensorManager sensorManager;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected ServiceController<SensorService> service;

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        // Clears stored preferences so that counters and settings begin at their defaults in each
        // test.
        SharedPrefHelper.deleteAllSharedPreference(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
    }

    protected void launch() {
        // setup() takes the activity through create, start and resume, and idling the main looper
        // then runs the work it posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        activity = controller.get();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected String pref(String key) {
        // A key that was never written comes back as null.
        return SharedPrefHelper.getStringPreference(app, key, null);
    }

    /** Presses Start and creates SensorService from the intent it sent. */
    protected void start() {
        click(R.id.btn_start_pause);
        // getNextStartedService takes the intent that the Start button queued, and startCommand(0,
        // 1) hands it over with start id 1, as the system would.
        service = Robolectric.buildService(SensorService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** One step counter reading; the intent that the service sends itself is delivered to it. */
    protected void step(float stepsSinceBoot) {
        // The fake reading reaches every registered listener, with the value as steps since boot.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), new float[]{stepsSinceBoot})
                .setTimestamp(1).build());
        deliver();
    }

    protected void deliver() {
        // Each call consumes one queued intent and always uses start id 2, so it must follow
        // exactly one intent the app sent.
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
    }
}
