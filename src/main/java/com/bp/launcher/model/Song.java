package com.bp.launcher.model;

/**
 * A song of the home screen's song list.
 */
public class Song {
}
