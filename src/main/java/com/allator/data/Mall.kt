package com.allator.data

/**
 * The mall the app talks to: its server key and base URL, the name and version of its local
 * database, and the card data shown for it.
 */
class Mall(
    val title: String,
    val apiKey: String,
    val mallId: Int,
    val mapExists: Boolean,
    val dbVersion: Int,
    val dbName: String,
    val floorCount: Int,
    val baseUrl: String,
    val logo: String?,
    val worktime: String?,
    val phone: String?,
    val lat: Double,
    val lon: Double
)
