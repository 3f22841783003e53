package com.bp.util;

/**
 * Base intervals of the home screen's repeating work, in milliseconds.
 */
public class TimeConstants {
    /** One minute, the base of the shortened debug delays. */
    public static final long SHORT_INTERVAL = 60 * 1000L;
    /** One hour. */
    public static final long DEFAULT_INTERVAL = 60 * 60 * 1000L;
}
