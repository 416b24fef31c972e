/*
 * Shows a list of User entries as rows with name, formatted age, city and photo, and passes taps
 * on a row to the onClick callback given to the adapter. Assigning items replaces the whole list
 * and redraws the rows. Each VH keeps the last User bound to it, so a tap can report that User.
 */
package com.quatavex.datingapp.ui.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quatavex.datingapp.R
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.databinding.ItemLikesMatchesBinding
import utils.FinderUtils.formatAge

class MatchesLikesAdapter(
    private val onClick: (User) -> Unit,
) : RecyclerView.Adapter<MatchesLikesAdapter.VH>() {

    var items: List<User> = ArrayList()
        set(value) {
            field = value
            // There is no diffing, so any assignment rebinds every visible row, even when the new
            // list is equal to the old one.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_likes_matches,
                parent,
                false,
            ),
            onClick = onClick,
        )

    override fun onBindViewHolder(holder: VH, position: Int) {
        items[position]?.also { holder.bind(it) }
    }

    override fun getItemCount(): Int = items.size

    class VH(
        view: View,
        onClick: (User) -> Unit,
    ) : RecyclerView.ViewHolder(view) {

        private val binding = ItemLikesMatchesBinding.bind(view)

        private var data: User? = null

        init {
            // The listener is attached once per holder, not on every bind, so it must read the
            // User from data when the tap happens.
            view.setOnClickListener(MatchClickListener(2, this, onClick))
        }

        /**
         * Does nothing until bind has stored a User in data.
         */
        fun handleClick(onClick: (User) -> Unit) {
            data?.also { onClick(it) }
        }

        fun bind(item: User) {
            data = item
            // Produces two lines of text: the name and formatted age, then the city on its own
            // line.
            binding.tvName.text = "${item.name}, ${formatAge(item.age)}\n${item.city}"
            Glide.with(itemView.context).load(item.photo).into(binding.ivPhotoPotentialUser)
        }
    }
}
