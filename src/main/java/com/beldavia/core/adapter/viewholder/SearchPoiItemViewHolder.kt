/*
 * Binds one PoiInfo to a search result row: a title, a subtitle built from a formatted distance
 * and a shortened address, a check mark and a separator. Each bind sets a new click listener. A
 * recycled row therefore reports its current item to SearchPoiAdapter.onItemClick.
 */
package com.beldavia.core.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldavia.R
import com.beldavia.core.adapter.SearchPoiAdapter
import com.beldavia.core.enity.MapConstant
import com.beldavia.core.enity.PoiInfo
import java.util.Locale
import kotlin.text.substringAfter

internal class SearchPoiItemViewHolder(pAdapter: SearchPoiAdapter, pParent: ViewGroup, itemLayoutId: Int) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(pAdapter.mContext).inflate(itemLayoutId, pParent, false)
    ) {
    private val mTitle: TextView = itemView.findViewById(R.id.title)
    private val mSubTitle: TextView = itemView.findViewById(R.id.subTitle)
    private val checkedIcon: ImageView = itemView.findViewById(R.id.checkedIcon)
    private val sepView: View = itemView.findViewById(R.id.sep)
    private val mAdapter: SearchPoiAdapter = pAdapter

    /**
     * Distances in (0, 100] show as "100m内", and distances in (100, 1000] show as metres with one
     * decimal. Everything else, including 0 and negatives, shows as kilometres. For example, 250
     * gives "250.0m" and 1500 gives "1.5km". The default locale decides the decimal separator.
     */
    private fun getFormatDistanceName(distance: Double): String {
        return if (distance > 0 && distance <= 100) {
            "100m内"
        } else if(distance>100 && distance <= 1000){
            "${String.format(Locale.getDefault(), "%.1f", distance)}m"
        } else {
            "${String.format(Locale.getDefault(), "%.1f", (distance / 1000))}km"
        }
    }

    /**
     * Drops everything up to and including the first occurrence of the city name. If the city does
     * not appear in the address, substringAfter returns the whole address. For example, address
     * "CityA Road 5" with city "CityA" gives " Road 5".
     */
    private fun getAddressName(pItem: PoiInfo): String {
        return if (pItem.address.isNullOrEmpty()) {
            ""
        } else {
            val adInfo = pItem.adInfo
            if (adInfo != null && !adInfo.city.isNullOrEmpty()) {
                pItem.address!!.substringAfter(adInfo.city!!)
            } else {
                pItem.address!!
            }
        }
    }

    fun bindView(pItem: PoiInfo, needLine: Boolean) {
        mTitle.text = pItem.title
        // A null distance is treated as 0.0, which falls into the kilometre branch of
        // getFormatDistanceName.
        mSubTitle.text = "${getFormatDistanceName(pItem.distance ?: 0.0)} . ${getAddressName(pItem)}".apply {
            mSubTitle.visibility = if (this.isEmpty()) View.GONE else View.VISIBLE
        }

        // The check mark shows only for checked suggestion items, never for search results.
        checkedIcon.visibility = if (pItem.isChecked == true && pItem.source == MapConstant.SearchType.SOURCE_SUG) View.VISIBLE else View.GONE
        sepView.visibility = if (!needLine) View.GONE else View.VISIBLE
        itemView.setOnClickListener {
            mAdapter.onItemClick(pItem)
        }
    }
}
