package com.allator.repo.remote

/**
 * Builds the one parameter map of a request, seeded with the mall's api key. names(...) sets the
 * names that the next vals(...) fills by position; null values and values past the names are left
 * out. Both change this builder in place.
 */
class ParamsBuilder(apiKey: String) {
    private val params = linkedMapOf("api_key" to apiKey)
    private var pending: Array<out String> = emptyArray()

    fun names(vararg names: String) = apply { pending = names }

    fun vals(vararg values: Any?) = apply {
        pending.forEachIndexed { i, name -> values.getOrNull(i)?.let { params[name] = it.toString() } }
    }

    fun get(): MutableMap<String, String> = params
}
