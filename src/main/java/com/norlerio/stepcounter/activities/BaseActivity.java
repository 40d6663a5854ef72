/*
 * Gives every subclass a full-window gradient background and a 32-bit RGBA pixel format once the
 * activity attaches to its window. The resume and pause overrides only call through to the
 * superclass.
 */
package com.norlerio.stepcounter.activities;

import android.graphics.PixelFormat;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norlerio.stepcounter.R;
import com.norlerio.stepcounter.utils.GradientUtils;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The screen height in pixels is read here, and half of it is passed to
        // GradientUtils.create along with the two theme colors.
        int size = getResources().getDisplayMetrics().heightPixels;
        Window window = getWindow();
        window.setBackgroundDrawable(GradientUtils.create(ContextCompat.getColor(this, R.color.mp_theme_dark_blue_gradientColor),
                ContextCompat.getColor(this, R.color.mp_theme_dark_blue_colorPrimary), size / 2, 0.5f, 0.5f));
        window.setFormat(PixelFormat.RGBA_8888);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
