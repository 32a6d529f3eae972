package com.allator.data

// The mall chosen for this session. Set by MainActivity and CityFragment before any repo is built.
private var current: Mall? = null

val selectedMall: Mall get() = current!!

fun setSelectedMall(mall: Mall) {
    current = mall
}

val floorCount: Int get() = selectedMall.floorCount

val dbName: String get() = selectedMall.dbName

/** Read when a DatabaseHelper opens the selected mall's database. */
val dbVersion: () -> Int = { selectedMall.dbVersion }
