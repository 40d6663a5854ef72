/*
 * App-wide constants: a debug switch, intent action strings, the log tag, a notification id,
 * fragment indexes and two height and weight offsets.
 */
package com.norlerio.stepcounter.utils;

public class Const {


    /**
     * While this is false, Utils.showLogMessage writes nothing to the log.
     */
    public static final boolean IS_DEBUG_ENABLE = false;


    public static final String CLOSE_NOTIFICATION = "com.norlerio.stepcounter.CLOSE_NOTIFICATION";
    public static final String STEP_COUNTER = "com.norlerio.stepcounter.STEP_COUNTER";
    public static final String LOG_TAG = "NORLERIO_LOG";
    public static final int NOTIFICATION_ID = 1;

    /**
     * Indexes 0, 1 and 2 must stay distinct so each fragment keeps its own position.
     */
    public static final int FRAGMENT_COUNTER = 0;
    public static final int FRAGMENT_STATISTICS = 1;
    public static final int FRAGMENT_SETTINGS = 2;

    public static final int OFFSET_HEIGHT = 50;
    public static final int OFFSET_WEIGHT = 40;



}
