/*
 * Hosts a three-page ViewPager (counter, statistics, settings) and keeps it in sync with a radio
 * group and a title label, so a swipe or a button tap selects the same page. It starts and stops
 * SensorService, and it exposes its live instance through a static getter so other code can push
 * step, distance, calorie and time strings into the counter fragment. Each service start is
 * counted in shared preferences, and a rate-app dialog appears once the count passes three, unless
 * the user has already accepted. onCreate finishes the activity at once on devices without a
 * step-counter sensor.
 */
package com.norlerio.stepcounter.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norlerio.stepcounter.R;
import com.norlerio.stepcounter.classes.SensorService;
import com.norlerio.stepcounter.fragments.BaseFragment;
import com.norlerio.stepcounter.fragments.CounterFragment;
import com.norlerio.stepcounter.fragments.MainPagerAdapter;
import com.norlerio.stepcounter.fragments.SettingsFragment;
import com.norlerio.stepcounter.fragments.StatisticsFragment;
import com.norlerio.stepcounter.utils.Const;
import com.norlerio.stepcounter.utils.SharedPrefHelper;
import com.norlerio.stepcounter.utils.Utils;

public class MainActivity extends BaseActivity {

    /**
     * Assigned in onCreate only after the sensor check passes, so getInstance returns null before
     * that point or when the activity finished early.
     */
    private static MainActivity instance;

    private CounterFragment counterFragment;
    private StatisticsFragment statisticsFragment;
    private ViewPager viewPager;
    private TextView txtTitleOptionSelected;
    private String []titles;
    private RadioGroup radioGroup;

    private int countForRateApp;
    private boolean isRateApp;
    private boolean serviceStarted;
    private boolean isReset;
    private boolean isViewComponents;
    private AlertDialog alertDialogRateApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // onResume checks this flag before touching statisticsFragment, which is only assigned in
        // setViewComponents.
        isViewComponents = false;
        if(!hasStepCounterSensor()){
            Utils.showToastMessage(getApplicationContext(), getResources().getString(R.string.not_sensors));
            // The return skips view setup, the instance assignment and the rate-app setup for an
            // activity that is already finishing.
            finish();
            return;
        }

        instance = this;
        setViewComponents();
        setToolbar();
        setRateApp();
        checkForPermission();
        setServiceStarted(false);
    }
    private void checkForPermission() {
        if (!PermissionRequestActivity.havePermissions(this))
            PermissionRequestActivity.showPermissionRequest(this, getIntent());
    }
    private void setViewComponents() {
        viewPager = findViewById(R.id.viewPager);

        // The fragments array is sized by this string array, so it needs more entries than the
        // largest Const fragment index, or the assignments below go out of bounds.
        titles = getResources().getStringArray(R.array.app_main_titles);
        BaseFragment fragments[] = new BaseFragment[titles.length];

        fragments[Const.FRAGMENT_COUNTER] = new CounterFragment();
        fragments[Const.FRAGMENT_STATISTICS] = new StatisticsFragment();
        fragments[Const.FRAGMENT_SETTINGS] = new SettingsFragment();

        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), titles,
                fragments, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        viewPager.setAdapter(pagerAdapter);
        // With three pages the limit is 2, so every fragment stays attached while the user swipes
        // between pages.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.mp_text_title));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int buttonId;
                switch (position) {
                    case Const.FRAGMENT_COUNTER:
                        buttonId = R.id.radio_button_counter;
                        break;
                    case Const.FRAGMENT_STATISTICS:
                        buttonId = R.id.radio_button_statistics;
                        break;
                    case Const.FRAGMENT_SETTINGS:
                        buttonId = R.id.radio_button_settings;
                        break;
                    default:
                        buttonId = 0;
                        break;
                }
                // radioGroup is only assigned further down this method, but this callback runs
                // after setup, once a page is selected.
                radioGroup.check(buttonId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        counterFragment  = (CounterFragment) fragments[Const.FRAGMENT_COUNTER];
        statisticsFragment = (StatisticsFragment) fragments[Const.FRAGMENT_STATISTICS];
        txtTitleOptionSelected = findViewById(R.id.txtSelectedOption);
        radioGroup = findViewById(R.id.radio_group_controls);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any unrecognized id falls through the default label into the counter case, so
                // the counter page is the fallback.
                int currentItem = Const.FRAGMENT_COUNTER;
                switch (checkedId) {
                    default:
                    case R.id.radio_button_counter:
                        break;
                    case R.id.radio_button_statistics:
                        currentItem = Const.FRAGMENT_STATISTICS;
                        break;
                    case R.id.radio_button_settings:
                        currentItem = Const.FRAGMENT_SETTINGS;
                        break;
                }

                viewPager.setCurrentItem(currentItem);
                // titles is indexed by pager position, the same order used to fill the fragments
                // array.
                txtTitleOptionSelected.setText(titles[currentItem]);
            }
        });
        // No check event fires at startup, so the counter title is set here directly.
        txtTitleOptionSelected.setText(titles[Const.FRAGMENT_COUNTER]);
        isViewComponents = true;
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Every start counts toward the rate-app prompt through updateCountRate.
     */
    public void startService(){
        Intent startServiceIntent = new Intent(getApplicationContext(), SensorService.class);
        startService(startServiceIntent);
        setServiceStarted(true);
        updateCountRate();
    }
    /**
     * The flag is stored before stopping and can be read afterwards through isReset().
     */
    public void stopService(boolean isReset){
        this.isReset = isReset;

        Intent stopServiceIntent = new Intent(getApplicationContext(), SensorService.class);
        stopService(stopServiceIntent);
        setServiceStarted(false);
    }
    public boolean isReset() {
        return isReset;
    }
    public boolean isServiceStarted() {
        return serviceStarted;
    }
    public void setServiceStarted(boolean serviceStarted) {
        this.serviceStarted = serviceStarted;
    }
    public boolean hasStepCounterSensor(){
        PackageManager packageManager = getApplicationContext().getPackageManager();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // The step counter sensor is available from API 19 on.
            return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
        }
        // Below API 19 there is no step-counter feature to check, so onCreate shows the toast and
        // finishes.
        return false;
    }

    /**
     * These setters forward to counterFragment, which is only set once onCreate has passed the
     * sensor check.
     */
    public void setSteps(String stepString){
        counterFragment.setTextCountSteps(stepString);
    }
    public void setDistance(String distString){
        counterFragment.setTextCountDistance(distString);
    }
    public void setCalories(String caloriesString){
        counterFragment.setTextCountCalories(caloriesString);
    }
    public void setTime(String timeString){
        counterFragment.setTextCountTime(timeString);
    }
    /**
     * Only the flag and the fragment are updated here. No stop intent is sent to SensorService.
     */
    public void stopStepCount() {
        setServiceStarted(false);
        counterFragment.stopCounter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Preferences are stored as strings and parsed here. A value of 1 under "rate_app" marks the
     * prompt as accepted.
     */
    private void setRateApp(){
        if(Integer.parseInt(SharedPrefHelper.getStringPreference(getApplicationContext(), "rate_app", "0")) == 1)
        {
            isRateApp = true;
        }
        countForRateApp = Integer.parseInt(SharedPrefHelper.getStringPreference(getApplicationContext(), "count_for_rate_app", "0"));
    }
    /**
     * Example: if the stored count is 3, the next start raises it to 4, which is greater than 3,
     * so the dialog shows. It shows on every later start until the user accepts.
     */
    private void updateCountRate(){
        countForRateApp++;
        SharedPrefHelper.setSharedPreference("count_for_rate_app", "" + countForRateApp, this);
        if (!isRateApp && countForRateApp > 3) {
            showDialogRateApp();
        }
    }

    private void showDialogRateApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.text_title_dialog_rate_app);
        builder.setMessage(R.string.text_message_rate_app);
        // Because the dialog cannot be cancelled, only the two buttons close it, and each handler
        // dismisses it itself.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.text_accept_dialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                acceptRateApp();
            }
        });
        builder.setNegativeButton(R.string.text_more_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelRateApp();
            }
        });
        // Any exception from creating or showing the dialog is logged instead of propagating.
        try {
            alertDialogRateApp = builder.create();
            alertDialogRateApp.show();
        } catch (Exception e) {
            Utils.showLogEnableMessage("Exception in showDialogRateApp: " + e.getMessage());
        }
    }

    private void acceptRateApp(){
        isRateApp = true;
        SharedPrefHelper.setSharedPreference("rate_app", "1", this);
        // The market: scheme opens a store app. If no activity handles it, the
        // ActivityNotFoundException branch opens the same package page over http instead.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags open the store in its own task and keep it out of the history stack.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            alertDialogRateApp.dismiss();
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + this.getPackageName())));
        }
    }

    /**
     * Resetting the count to 0, in memory and in preferences, means the prompt returns after four
     * more service starts.
     */
    private void cancelRateApp(){
        alertDialogRateApp.dismiss();
        isRateApp = false;
        countForRateApp = 0;
        SharedPrefHelper.setSharedPreference("rate_app", "0", this);
        SharedPrefHelper.setSharedPreference("count_for_rate_app", "0", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is false until the pager and fragments exist, which prevents a null
        // statisticsFragment.
        if(isViewComponents){
            statisticsFragment.updateDateToday();
        }
    }

    @Override
    public void onDestroy() {
        // The service is stopped whenever the activity is destroyed, whether or not startService
        // was ever called.
        Intent stopServiceIntent = new Intent(this, SensorService.class);
        stopService(stopServiceIntent);
        super.onDestroy();
    }
}
