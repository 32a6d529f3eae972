package com.allator.ui.adapters;

/**
 * Adapter type of ChangeFavFragment's choice list; the fragment declares it and calls no member.
 */
public class AvailableFavAdapter {
}
