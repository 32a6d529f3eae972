/*
 * Shows the locally stored malls grouped by city, each city as its own titled section holding a
 * divider-separated list. Tapping a mall stores its id, builds and selects a Mall from it, updates
 * the user's mall, and pops back to the main fragment. The binding exists only between
 * onCreateView and onDestroyView, and leaving the screen also calls the activity's init().
 */
package com.allator.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.datasource.dataSourceOf
import com.afollestad.recyclical.setup
import com.allator.R
import com.allator.data.Mall
import com.allator.data.beans.AvailableMall
import com.allator.data.setSelectedMall
import com.allator.databinding.FragmentCityBinding
import com.allator.ui.activities.MainActivity

class CityFragment : BaseFragment()
{
    private var _binding: FragmentCityBinding? = null
    /**
     * Non-null accessor that is valid only while the view exists, because onDestroyView clears the
     * backing field.
     */
    private val binding get() = _binding!!

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not kept; any binding access after this
        // throws.
        _binding = null
        (parentActivity as MainActivity).init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentCityBinding.inflate(inflater)
        val malls = vmCommon.readMallsListLocal()
        binding.layoutSplashStart.layoutSplash.visibility = View.GONE
        if (malls == null) {

        } else {
            // Groups malls by city, keeping cities in first-seen order and malls in their original
            // order, since mutableMapOf is a LinkedHashMap. For example, malls A(X), B(Y), C(X)
            // give X:[A,C] and Y:[B].
            val mallsMap = mutableMapOf<String, MutableList<AvailableMall>>()
            for (mall in malls) {
                if (mallsMap[mall.city] == null) mallsMap.put(mall.city, mutableListOf())
                mallsMap[mall.city]!!.add(mall)
            }



            // Inflates one section per city, in map order.
            for (key in mallsMap.keys) {
                val llView = View.inflate(requireContext(), R.layout.include_malls, null)
                llView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                llView.findViewById<TextView>(R.id.tv_title).text = key
                val rvView = llView.findViewById<RecyclerView>(R.id.rv_malls)
                rvView.addItemDecoration(DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                ).apply {
                    setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_gray)!!)
                })
                rvView.setup {
                    // The !! holds because the key comes from the map itself.
                    withDataSource(dataSourceOf(mallsMap[key]!!))
                    withItem<AvailableMall, ViewHolder>(R.layout.item_mall) {
                        onBind(::ViewHolder) { index, item -> name.text = item.title }
                        onClick {
                            vmCommon.storeMallId(item.id)
                            // Builds the selected Mall from the list item; the floor flag is true
                            // only when floorCount > 0.
                            setSelectedMall(
                                Mall(
                                    item.title,
                                    "UuYmte7fKST",
                                    item.id, item.floorCount > 0, 69, "mall${item.id}", item.floorCount,"https://api.example",
                                    item.logo, item.worktime, item.phone, item.lat, item.lon
                                )
                            )
                            vmCommon.setUserMall()
                            parentActivity.setStarted(false)
                            // Returns to the main fragment and keeps it on the stack, since
                            // inclusive is false.
                            navController.popBackStack(R.id.mainFragment, false)
                        }
                    }
                }

                // Adding at childCount appends, so sections appear in city order.
                binding.llContainer.addView(llView, binding.llContainer.childCount)
            }

        }
        return binding.root
    }
}
