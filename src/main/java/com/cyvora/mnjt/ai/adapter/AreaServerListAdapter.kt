/*
 * Shows AreaServer entries in a list, each row giving the area with a 区 suffix and its server
 * text. getView reuses a recycled row when one is passed in and keeps its TextView lookups in a
 * ViewHolder stored on the row's tag, so the lookups run only once per inflated row.
 */
package com.cyvora.mnjt.ai.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cyvora.mnjt.R
import com.cyvora.mnjt.ai.bean.AreaServer

class AreaServerListAdapter(context: Context, val data: MutableList<AreaServer> = mutableListOf())
    : BaseAdapter() {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): AreaServer = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val cv = convertView ?: inflater.inflate(R.layout.item_area_server, null)
        // A new holder stores itself on the row in its init block, so a recycled row hands back
        // the holder it already has.
        val holder = (cv.tag as? ViewHolder) ?: ViewHolder(cv)

        holder.tv_area.text = data[position].area + " 区"
        holder.tv_server.text = data[position].server

        return cv
    }

    private class ViewHolder(item: View) {
        val tv_area: TextView = item.findViewById(R.id.tv_area)
        val tv_server: TextView = item.findViewById(R.id.tv_server)

        init {
            item.tag = this
        }
    }
}
