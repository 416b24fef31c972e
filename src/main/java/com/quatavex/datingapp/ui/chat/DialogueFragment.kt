/*
 * Runs a one-to-one chat screen: it loads the other user named by the navigation argument, shows
 * their name and photo, lists messages newest first and sends text typed into the input field.
 * Observers on the view model's messages and potentialUser data fill the adapter and the header. A
 * report box holds nine selectable circles whose combined state sets stateReportSection, which
 * submitReport reads to pick its toast. Circles must be collected before listeners are attached,
 * and the data loads begin only after both are set up.
 */
package com.quatavex.datingapp.ui.chat

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.quatavex.datingapp.R
import com.quatavex.datingapp.databinding.FragmentDialogueBinding
import com.quatavex.datingapp.entites.Message
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.ui.auth.login.LoginActionClickListener
import com.quatavex.datingapp.ui.base.BaseBindingFragment
import utils.ProgressDialogs

class DialogueFragment : BaseBindingFragment<FragmentDialogueBinding>(FragmentDialogueBinding::inflate) {
    private val args by navArgs<DialogueFragmentArgs>()
    val vm: ChatViewModel by viewModels()
    /**
     * Created with the fragment rather than the view, so the same adapter is reattached to each
     * new rvMessages.
     */
    private val mAdapter = MessagesAdapter()
    /**
     * Holds the nine report circles in the order report0 to report8; it is refilled in
     * onViewCreated and read by initListeners and toggleReportSelection.
     */
    private val arrayCircles = ArrayList<TextView>()
    /**
     * True while at least one circle is selected; it is recomputed on every toggle and read by
     * submitReport.
     */
    private var stateReportSection = false

    private fun initViews() {
        binding?.apply {

            // Sorts by date parsed as a Long, descending, so dates 100, 300, 200 come out as 300,
            // 200, 100. pUid is set on every emission, even when the list is null.
            val onMessages = ChatLiveDataObserver(2) { list: List<Message>? ->
                list?.let {
                    // Newest messages first
                    mAdapter.items =
                        it.sortedByDescending { message -> message?.date.toString().toLong() }.toMutableList()
                }
                mAdapter.pUid = args.uidP.toString()
            }
            vm.messages.observe(viewLifecycleOwner, onMessages)

            val onPotentialUser = ChatLiveDataObserver(3) { user: User? ->
                tvName.text = user?.name
                Glide.with(requireContext()).load(user?.photo).into(ivPhotoPotentialUser)
            }
            vm.potentialUser.observe(viewLifecycleOwner, onPotentialUser)
            rvMessages.adapter = mAdapter
        }
    }

    private fun initListeners() {
        binding?.apply {
            btnReportBox.setOnClickListener(DialogueClickDispatcher(this, 0))
            btnCancel.setOnClickListener(DialogueClickDispatcher(this, 1))
            btnReport.setOnClickListener(DialogueActionClickListener(this@DialogueFragment, this))

            // Relies on arrayCircles already being filled; with an empty list, no circle would get
            // a listener.
            arrayCircles.forEach { circle ->
                circle.setOnClickListener(LoginActionClickListener(2, this@DialogueFragment, circle))
            }

            btnBack.setOnClickListener(ChatInputClickListener(this@DialogueFragment, 0))

            btnSendMessage.setOnClickListener(DialogueActionClickListener(this, this@DialogueFragment))
        }
    }

    fun showReportBox(holder: FragmentDialogueBinding) {
        holder.boxReport.visibility = View.VISIBLE
    }

    fun hideReportBox(holder: FragmentDialogueBinding) {
        holder.boxReport.visibility = View.GONE
    }

    fun submitReport(pair: Pair<FragmentDialogueBinding, DialogueFragment>) {
        val (holder, fragment) = pair
        Toast.makeText(
            fragment.requireContext(),
            if (fragment.stateReportSection) {
                "Your report will be reviewed"
            } else {
                "Please select reason to report"
            },
            Toast.LENGTH_SHORT
        ).show()
        // The box closes whether or not a reason was chosen, and the circles keep their selection.
        holder.boxReport.visibility = View.GONE
    }

    fun Pair<FragmentDialogueBinding, DialogueFragment>.toggleReportSelection(btn: TextView?) {
        val (_, fragment) = this
        // Each circle keeps its own selection; the shared flag is set while any circle is selected.
        val circleRes = if (btn?.isSelected == true) {
            btn.isSelected = false
            R.drawable.df_ic_circle
        } else {
            btn?.isSelected = true
            R.drawable.ls_ic_circle_fill
        }
        // Recomputing from all circles, rather than copying this circle's state, keeps the flag
        // true while another circle is still on. For example, deselecting report1 while report3 is
        // selected leaves it true.
        fragment.stateReportSection = fragment.arrayCircles.any { it.isSelected }
        btn?.setCompoundDrawablesWithIntrinsicBounds(circleRes, 0, 0, 0)
    }

    fun DialogueFragment.handleBackClick() {
        onBackPressed()
    }

    fun Pair<FragmentDialogueBinding, DialogueFragment>.sendMessageClick() {
        val (holder, fragment) = this
        holder.etMessage.run {
            // Nothing is sent for empty text; after sending, the field is cleared for the next
            // message.
            if (text.isNotEmpty()) {
                fragment.vm.sendMessage(fragment.args.uidP.toString(), text.toString())
                holder.etMessage.setText("")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            arrayCircles.apply {
                // A recreated view brings new circles; the old view's circles are dropped.
                clear()
                add(report0)
                add(report1)
                add(report2)
                add(report3)
                add(report4)
                add(report5)
                add(report6)
                add(report7)
                add(report8)
            }
        }
        // Runs after the circles are collected so that each circle receives its click listener.
        initViews()
        initListeners()
        // Loads run only when uidP is non-null: the potential user first, then the dialogs. The
        // progress dialog is cancelled and the listener activated only after both callbacks have
        // run.
        args.uidP?.let {
            val dialog = ProgressDialogs.show(activity)
            vm.getPotentialUser(it) {
                vm.getDialogs {
                    dialog.cancel()
                    vm.listenerActivate(it)
                }
            }
        }
    }
}
