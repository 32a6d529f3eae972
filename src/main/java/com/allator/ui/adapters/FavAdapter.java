package com.allator.ui.adapters;

/**
 * Adapter type of ChangeFavFragment's accepted and rejected lists; the fragment declares it and
 * calls no member.
 */
public class FavAdapter {
}
