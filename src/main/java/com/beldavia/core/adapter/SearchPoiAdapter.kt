/*
 * Shows PoiInfo search results in a RecyclerView and picks a row layout from each item's source.
 * Rows are inflated through SearchPoiItemViewHolder, which calls back into onItemClick when a row
 * is tapped. ListAdapter diffs each submitted list with the callback below. Rows match by id and
 * are redrawn when equals finds them different. Only SOURCE_SEARCH items reach the registered
 * POnItemClickListener.
 */
package com.beldavia.core.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.beldavia.R
import com.beldavia.core.adapter.viewholder.SearchPoiItemViewHolder
import com.beldavia.core.enity.MapConstant
import com.beldavia.core.enity.PoiInfo

internal class SearchPoiAdapter(pContext: Context, isUseSug: Boolean) :
    ListAdapter<PoiInfo, SearchPoiItemViewHolder>(object : DiffUtil.ItemCallback<PoiInfo>() {
        override fun areItemsTheSame(oldItem: PoiInfo, newItem: PoiInfo): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: PoiInfo, newItem: PoiInfo): Boolean {
            return oldItem == newItem
        }
    }) {
    internal var mContext: Context = pContext
    private var mIsUseSug : Boolean = isUseSug
    private var mOnItemClickListener: POnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchPoiItemViewHolder {
        return SearchPoiItemViewHolder(this, parent, getItemLayoutId(viewType))
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the item's source, and a null source throws.
        return getItem(position).source!!
    }

    override fun onBindViewHolder(holder: SearchPoiItemViewHolder, position: Int) {
        // needLine is false only for the last row, which hides the separator under it. For
        // example, with 5 items only position 4 gets no line.
        holder.bindView(
            pItem = getItem(position),
            needLine = position != itemCount - 1
        )
    }

    /**
     * poi点击
     */
    fun onItemClick(pItem: PoiInfo) {
        // A suggestion tap only clears mIsUseSug and does not notify the listener. Sources other
        // than these two do nothing.
        when (pItem.source) {
            MapConstant.SearchType.SOURCE_SUG -> {
                mIsUseSug=false
            }
            MapConstant.SearchType.SOURCE_SEARCH -> {
                mOnItemClickListener?.onItemClick(pItem)
            }
        }
    }

    /**
     * poi点击回调
     */
    fun setOnItemClickListener(pListener: POnItemClickListener?) {
        mOnItemClickListener = pListener
    }

    private fun getItemLayoutId(pViewType: Int): Int {
        // Any source other than SOURCE_SUG, including unknown ones, gets the search layout.
        return when (pViewType) {
            MapConstant.SearchType.SOURCE_SUG -> R.layout.simple_list_item_1
            MapConstant.SearchType.SOURCE_SEARCH -> R.layout.simple_list_item_2
            else -> R.layout.simple_list_item_2
        }
    }

    internal interface POnItemClickListener {
        fun onItemClick(pItem: PoiInfo)
    }
}
