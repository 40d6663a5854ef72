/*
 * Gates the main screen on the activity-recognition runtime permission. A caller checks
 * havePermissions, and if that fails calls showPermissionRequest, which starts this screen
 * carrying the intent to open afterwards and closes the caller. onCreate asks the system right
 * away. onRequestPermissionsResult starts the carried intent only when the first result is a
 * grant, and finishes in every case.
 */
package com.norlerio.stepcounter.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the step counter's runtime permission, then starts the intent it was handed (the main
 * screen) once it is granted; either way it closes.
 */
public class PermissionRequestActivity extends BaseActivity {

    private static final String EXTRA_NEXT_INTENT = "next_intent";
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    /**
     * ACTIVITY_RECOGNITION is a runtime permission from API 29; below that nothing is needed.
     */
    public static boolean havePermissions(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void showPermissionRequest(Activity activity, Intent nextIntent) {
        Intent intent = new Intent(activity, PermissionRequestActivity.class);
        intent.putExtra(EXTRA_NEXT_INTENT, nextIntent);
        activity.startActivity(intent);
        // The caller closes, so after a grant the carried intent opens a new screen instead of
        // returning to the old one.
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which Android gives when the request is cancelled, counts as a
        // refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Reads back the intent that showPermissionRequest stored under EXTRA_NEXT_INTENT.
            startActivity((Intent) getIntent().getParcelableExtra(EXTRA_NEXT_INTENT));
        }
        finish();
    }
}
