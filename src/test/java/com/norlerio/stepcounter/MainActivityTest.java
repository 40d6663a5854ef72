/*
 * Checks MainActivity's start-up paths and screen wiring. The cases are the three-page pager,
 * closing on a device without a step counter, the trip through PermissionRequestActivity and back,
 * keeping tabs and pages in step, and the rate prompt. Each test either changes one part of the
 * device that AppHarness fakes before the activity is built, or seeds preferences before launch.
 */
package com.norlerio.stepcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.norlerio.stepcounter.activities.MainActivity;
import com.norlerio.stepcounter.activities.PermissionRequestActivity;
import com.norlerio.stepcounter.utils.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppHarness {

    @Test
    public void opensOnCounterPageWithThreePages() {
        launch();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Counter", text(R.id.txtSelectedOption));
        assertEquals("Start", text(R.id.btn_start_pause));
    }

    @Test
    public void closesWithoutStepCounter() {
        // The feature is removed before the activity is built, so its start-up check sees a phone
        // without the sensor.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(app.getString(R.string.not_sensors), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void asksForPermissionThenOpensMainScreenAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        // With the permission denied, the activity closes and starts PermissionRequestActivity
        // instead of showing its pages.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());

        // Building the screen from the recorded intent carries the intent to reopen, and setup()
        // runs onCreate, which asks for the permission.
        PermissionRequestActivity screen = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        // Robolectric does not answer the request, so the result is passed in by hand with the
        // recorded request code and a grant.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent reopened = shadowOf(screen).getNextStartedActivity();
        // The reopened intent targets the same component as the intent that first started
        // MainActivity.
        assertEquals(main.getIntent().getComponent(), reopened.getComponent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedPermissionOnlyCloses() {
        shadowOf(app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        // Built without a next intent, which is only read after a grant.
        PermissionRequestActivity screen = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The only activity started is the system's permission request, and nothing follows a
        // refusal.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tabsAndPagesFollowEachOther() {
        launch();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // From tab to page: checking the Statistics button moves the pager to page 1.
        click(R.id.radio_button_statistics);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Statistics", text(R.id.txtSelectedOption));

        // From page to tab: moving the pager checks the matching button and updates the title.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.radio_button_settings, ((RadioGroup) activity.findViewById(R.id.radio_group_controls)).getCheckedRadioButtonId());
        assertEquals("Settings", text(R.id.txtSelectedOption));
    }

    @Test
    public void rateDialogOnFourthStartLaterStartsCountAgain() {
        // The stored start count is seeded at 2 and the prompt is expected when a start brings it
        // to 4, so the first start shows nothing and the second shows the dialog.
        SharedPrefHelper.setSharedPreference("count_for_rate_app", "2", app);
        launch();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Called directly, because after the first start the button would pause instead of
        // starting.
        activity.startService();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The negative button sets the start count back to 0 and records that the app was not
        // rated.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("0", pref("count_for_rate_app"));
        assertEquals("0", pref("rate_app"));
    }

    @Test
    public void rateRecordsItAndOpensStore() {
        // Seeded at 3, so the first start reaches 4 and shows the prompt.
        SharedPrefHelper.setSharedPreference("count_for_rate_app", "3", app);
        launch();
        start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1", pref("rate_app"));
        // The positive button records the rating and opens the app's store page by its package
        // name.
        assertEquals("market://details?id=com.norlerio.stepcounter",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }
}
