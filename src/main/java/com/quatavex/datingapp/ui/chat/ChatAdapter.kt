/*
 * Shows a list of users as chat rows, each with name and photo, plus the text and formatted date
 * of that user's last message when the messages map has one. Setting uid, items or messages
 * redraws every row. Tapping a row passes the uid bound to that row to the onClick callback given
 * at construction, through the listener set in VH's init. Null entries in items still count in
 * getItemCount but are never bound.
 */
package com.quatavex.datingapp.ui.chat

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quatavex.datingapp.R
import com.quatavex.datingapp.entites.Message
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.databinding.ItemChatBinding
import com.quatavex.datingapp.ui.auth.login.LoginActionClickListener
import java.text.SimpleDateFormat
import java.util.Calendar

class ChatAdapter(
    private val onClick: (uid: String) -> Unit,
) : RecyclerView.Adapter<ChatAdapter.VH>() {

    var uid: String? = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var items: List<User?> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var messages: HashMap<User, Message> = HashMap()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun getItemCount(): Int =
        items.size

    /**
     * A null user leaves the recycled row showing whatever it was last bound with.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item: User? = items[position]
        if (item != null) {
            holder.bind(item)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_chat, parent, false), onClick)
    }


    inner class VH(view: View, onClick: (String) -> Unit) : RecyclerView.ViewHolder(view) {
        private val binding = ItemChatBinding.bind(itemView)
        /**
         * Separate from the adapter's uid. It stays null until the first bind, so a click before
         * then calls nothing.
         */
        private var uid: String? = null

        init {
            itemView.setOnClickListener(LoginActionClickListener(1, this, onClick))
        }

        fun onItemClick(onClick: (String) -> Unit) {
            uid?.let { onClick(it) }
        }

        fun bind(user: User) {
            this.uid = user.uid

            with(binding) {
                tvName.text = user.name
                // The date is stored as epoch milliseconds
                if (messages[user]?.date.toString() != "null") {
                    tvLastMessage.text = messages[user]?.message
                    val date = messages[user]?.date.toString()
                    // This pattern gives the full month name, a comma, then a two-digit day.
                    val sdf = SimpleDateFormat("MMMM, dd")
                    val calendar = Calendar.getInstance()
                    // A date whose string is not a whole number throws here.
                    calendar.timeInMillis = date.toLong()
                    tvDateLastMessage.text = sdf.format(calendar.time)
                } else {
                    // A recycled row must not keep the previous user's message.
                    tvLastMessage.text = ""
                    tvDateLastMessage.text = ""
                }
            }
            // This runs on every bind, so a recycled row also gets the new user's photo.
            Glide.with(itemView.context).load(user.photo).into(binding.ivPhotoPotentialUser)

        }
    }
}
