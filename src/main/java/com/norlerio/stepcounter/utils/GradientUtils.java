/*
 * Builds a radial GradientDrawable that blends between two colors, with the radius and center
 * supplied by the caller.
 */
package com.norlerio.stepcounter.utils;

import android.graphics.drawable.GradientDrawable;

public class GradientUtils {

    public static GradientDrawable create(int colorStart, int colorEnd, int gradientRadius, float centerX, float centerY) {

        GradientDrawable gradient = new GradientDrawable();

        // In a radial gradient the first array color sits at the center, so colorStart is inside
        // and colorEnd at the edge.
        gradient.setColors(new int[]{colorStart, colorEnd});
        gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradient.setGradientRadius(gradientRadius);
        gradient.setGradientCenter(centerX, centerY);

        return gradient;
    }


}
