/*
 * Reads and writes single values in one app-private preferences file named "logic".
 */
package com.allator.logic

import android.content.Context

/** Small values the view models keep between runs, in the app's shared preferences. */
object Prefs {
    private fun prefs(ctx: Context) = ctx.getSharedPreferences("logic", Context.MODE_PRIVATE)

    /**
     * Checks contains first, so a missing key gives null, apart from a stored 0.
     */
    fun loadInt(ctx: Context, key: String): Int? =
        prefs(ctx).let { if (it.contains(key)) it.getInt(key, 0) else null }

    fun loadString(ctx: Context, key: String): String? = prefs(ctx).getString(key, null)

    /**
     * Gives 0 for a missing key, which cannot be told apart from a stored 0.
     */
    fun loadLong(ctx: Context, key: String): Long = prefs(ctx).getLong(key, 0L)

    fun storeInt(ctx: Context, key: String, value: Int) = prefs(ctx).edit().putInt(key, value).apply()

    /**
     * A null value removes the key, since SharedPreferences treats putString with null as a
     * remove.
     */
    fun storeString(ctx: Context, key: String, value: String?) =
        prefs(ctx).edit().putString(key, value).apply()

    fun storeLong(ctx: Context, key: String, value: Long) = prefs(ctx).edit().putLong(key, value).apply()

    fun removeKey(ctx: Context, key: String) = prefs(ctx).edit().remove(key).apply()
}
