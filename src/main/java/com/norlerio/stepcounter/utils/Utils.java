/*
 * Small helpers for logging under Const.LOG_TAG, showing long toasts and parsing decimal text into
 * floats.
 */
package com.norlerio.stepcounter.utils;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

public class Utils {

    /**
     * Logs only while Const.IS_DEBUG_ENABLE is true; showLogEnableMessage below always logs.
     */
    public static void showLogMessage(String message){
        if(Const.IS_DEBUG_ENABLE)
            Log.d(Const.LOG_TAG, message);
    }

    public static void showLogEnableMessage(String message){
        Log.d(Const.LOG_TAG, message);
    }

    public static void showToastMessage(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the toast without showing it, so the caller has to call show().
     */
    public static Toast showToastMessageReturn(Context context, String text){
        return Toast.makeText(context, text, Toast.LENGTH_LONG);
    }

    public static ViewGroup getViewGroup(){
        return null;
    }


    /**
     * Tries the text as given, then with commas replaced by dots, then with dots replaced by
     * commas; "1,5" fails first and parses as 1.5 on the second try. Returns 0 when all three
     * attempts fail, null input included.
     */
    public static float getValueFloat(String value){
        float result;
        try {
            result = Float.parseFloat(value);
        } catch (Exception ex){
            try {
                result = Float.parseFloat(value.replace(",", "."));
            } catch (Exception ex1){
                try {
                    result = Float.parseFloat(value.replace(".", ","));
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    result = 0;
                }
            }
        }
        return result;
    }
}
