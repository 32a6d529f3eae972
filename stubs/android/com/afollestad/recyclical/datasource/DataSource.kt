// Stand-in for recyclical's data source (com.afollestad.recyclical, not served): a fixed list.
package com.afollestad.recyclical.datasource

class DataSource<IT : Any>(val items: List<IT>)

fun dataSourceOf(items: List<Any>): DataSource<Any> = DataSource(items)
