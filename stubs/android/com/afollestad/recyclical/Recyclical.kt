// Stand-in for recyclical (com.afollestad.recyclical, not served): a small working replacement
// over RecyclerView with the members CityFragment calls.
package com.afollestad.recyclical

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.datasource.DataSource

class SelectionStateProvider<IT>(val item: IT)

class ItemDefinition<IT : Any, VH : RecyclerView.ViewHolder>(@LayoutRes val layoutRes: Int) {
    private lateinit var creator: (View) -> VH
    private var binder: VH.(Int, IT) -> Unit = { _, _ -> }
    private var clicker: (SelectionStateProvider<IT>.(Int) -> Unit)? = null

    fun onBind(viewHolderCreator: (View) -> VH, block: VH.(index: Int, item: IT) -> Unit) {
        creator = viewHolderCreator
        binder = block
    }

    fun onClick(block: SelectionStateProvider<IT>.(index: Int) -> Unit) {
        clicker = block
    }

    internal fun create(parent: ViewGroup): VH =
        creator(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    @Suppress("UNCHECKED_CAST")
    internal fun bind(holder: RecyclerView.ViewHolder, index: Int, item: Any) {
        (holder as VH).binder(index, item as IT)
        holder.itemView.setOnClickListener { clicker?.invoke(SelectionStateProvider(item), index) }
    }
}

class RecyclicalSetup {
    internal var items: List<Any> = emptyList()
    @PublishedApi internal val definitions = mutableListOf<Pair<Class<*>, ItemDefinition<*, *>>>()

    fun withDataSource(dataSource: DataSource<*>) {
        // Reads the list once, at setup. Recyclical's data source is observed instead, so later
        // changes to it update the list.
        items = dataSource.items
    }

    inline fun <reified IT : Any, VH : RecyclerView.ViewHolder> withItem(
        @LayoutRes layoutRes: Int, block: ItemDefinition<IT, VH>.() -> Unit
    ) {
        definitions += IT::class.java to ItemDefinition<IT, VH>(layoutRes).apply(block)
    }
}

private class RecyclicalAdapter(val setup: RecyclicalSetup) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = setup.items.size

    override fun getItemViewType(position: Int) =
        setup.definitions.indexOfFirst { it.first.isInstance(setup.items[position]) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        setup.definitions[viewType].second.create(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        setup.definitions[holder.itemViewType].second.bind(holder, position, setup.items[position])
}

/** Lists the data source's items with their definitions; a vertical list unless a manager is set. */
fun RecyclerView.setup(block: RecyclicalSetup.() -> Unit) {
    val setup = RecyclicalSetup().apply(block)
    if (layoutManager == null) layoutManager = LinearLayoutManager(context)
    adapter = RecyclicalAdapter(setup)
}
