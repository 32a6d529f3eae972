package com.allator.ui.fragments;

/**
 * Marks a screen on which MainActivity turns pull-to-refresh on.
 */
public interface Swipeable {
}
