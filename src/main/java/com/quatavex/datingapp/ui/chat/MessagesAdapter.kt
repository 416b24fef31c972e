/*
 * Shows a chat conversation as a RecyclerView list, one row per Message, each drawn as either a
 * left or a right bubble with its text and a clock time. The side is chosen for each row by
 * comparing the message's messageId with pUid, so a row's look depends on both properties, and
 * assigning either one redraws every row.
 */
package com.quatavex.datingapp.ui.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatavex.datingapp.R
import com.quatavex.datingapp.entites.Message
import com.quatavex.datingapp.databinding.ItemMessageBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MessagesAdapter: RecyclerView.Adapter<MessagesAdapter.VH>() {

    /**
     * Assigning a new list replaces the data and redraws every row, with no per-item change
     * tracking.
     */
    var items : List<Message> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * A new value can move bubbles between sides, so all rows are rebound.
     */
    var pUid : String = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        items.sortedByDescending {it?.date.toString().toLong()}
        // Rows are looked up by position in items as it was assigned.
        val msg = items[position]
        msg?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // Inflated without attaching to parent, because RecyclerView attaches the row itself.
        return VH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_message,
                parent, false)
        )
    }


    inner class VH(view: View): RecyclerView.ViewHolder(view) {
        private val binding = ItemMessageBinding.bind(itemView)
        fun bind(mess : Message) {
            binding.apply {
                // Messages whose id equals pUid are shown on the left side
                if (mess.messageId == pUid) {
                    // Padding is in pixels, so the 120 keeps the bubble away from the opposite
                    // edge at any screen density.
                    layout.setPadding(0, 0, 120, 0)
                    rightItem.visibility = View.GONE
                    leftItem.visibility = View.VISIBLE
                    tvMessageLeft.text = mess.message
                    // date is turned into a string and parsed as epoch milliseconds, so a
                    // non-numeric value throws. For example, 90000000 is 25 hours after the epoch
                    // and shows "01:00" in a UTC default zone.
                    val date = Date(mess.date.toString().toLong())
                    val sdf = SimpleDateFormat("HH:mm",Locale.getDefault())
                    val sdt = sdf.format(date)
                    tvDateMessageUserLeft.text = sdt
                } else {
                    layout.setPadding(120, 0, 0, 0)
                    rightItem.visibility = View.VISIBLE
                    leftItem.visibility = View.GONE
                    tvMessageRight.text = mess.message
                    val date = Date(mess.date.toString().toLong())
                    val sdf = SimpleDateFormat("HH:mm",Locale.getDefault())
                    val sdt = sdf.format(date)
                    tvDateMessageUserRight.text = sdt
                }
            }
        }
    }


}
