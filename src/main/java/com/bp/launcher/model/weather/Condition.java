/*
 * Holds the current weather from the answer: temperature text, description and numeric code.
 */
package com.bp.launcher.model.weather;

/**
 * The current condition: temperature in degrees and its text.
 */
public class Condition {
    public String temperature;
    public String text;
    public int code;
}
