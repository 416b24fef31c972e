/*
 * Shows one list that switches between a likes adapter and a matches adapter. On start it shows a
 * progress dialog and asks the view model to load data. When loading finishes, it wires both tab
 * listeners and observers that copy each LiveData list into its adapter. Tapping a user in either
 * list opens that user's profile with the user's uid.
 */
package com.quatavex.datingapp.ui.match

import android.util.Log
import androidx.fragment.app.viewModels
import com.quatavex.datingapp.databinding.FragmentMatchesBinding
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.ui.BNVActivity
import com.quatavex.datingapp.ui.base.BaseBindingFragment
import utils.ProgressDialogs

class MatchFragment : BaseBindingFragment<FragmentMatchesBinding>(
    FragmentMatchesBinding::inflate
) {
    val vm by viewModels<MatchesViewModel>()

    /**
     * Both adapters open the same profile screen with the tapped user's uid. They differ only in
     * the items they hold.
     */
    val adpLikes = MatchesLikesAdapter { user: User ->
        navController.navigate(MatchFragmentDirections.actionMatchFragmentToProfileOtherUserFragment(user.uid))
    }
    val adpMatches = MatchesLikesAdapter { user: User ->
        navController.navigate(MatchFragmentDirections.actionMatchFragmentToProfileOtherUserFragment(user.uid))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both lists are reset to empty, so a recreated view starts from empty lists until
        // loadDataUser delivers again.
        vm.matches.value = arrayListOf()
        vm.likes.value = arrayListOf()
    }

    override fun onStart() {
        super.onStart()
        (activity as BNVActivity).showBnv()
        // The dialog is cancelled only inside the loadDataUser callback, so it stays visible until
        // that callback runs.
        val progress = ProgressDialogs.show(activity)
        vm.loadDataUser {
            progress.cancel()
            // If the view is gone by the time the callback runs, binding is null and nothing below
            // is wired.
            binding?.run {
                Log.i("TEST_", "binding.run")

                // The screen starts on the likes tab, with the same state that onLikesTabClick
                // sets.
                head.rotationY = 0f
                userList.adapter = adpLikes

                viewLikes.setOnClickListener(MatchClickListener(0, this, this@MatchFragment))

                val onLikes = MatchObserver(1) { l: List<User>? ->
                    Log.i("TEST_", "vm.likes.observe: ${l}")
                    // A null list leaves the adapter's items unchanged. toList hands the adapter a
                    // new list instead of the LiveData's own list.
                    l?.run {
                        adpLikes.items = l.toList()
                    }


                }
                // All observers tied to this view lifecycle are removed first, so repeated onStart
                // calls do not stack duplicate observers.
                vm.likes.removeObservers(viewLifecycleOwner)
                vm.likes.observe(viewLifecycleOwner, onLikes)

                val onMatches = MatchObserver(0) { m: List<User>? ->
                    Log.i("TEST_", "vm.matches.observe: ${m}")
                    m?.run {
                        adpMatches.items = m.toList()
                    }

                }
                vm.matches.removeObservers(viewLifecycleOwner)
                vm.matches.observe(viewLifecycleOwner, onMatches)

                viewMatches.setOnClickListener(MatchClickListener(1, this, this@MatchFragment))
            }
        }
    }

    fun onLikesTabClick(binding: FragmentMatchesBinding) {
        binding.head.rotationY = 0f
        binding.userList.adapter = adpLikes
    }

    fun onMatchesTabClick(binding: FragmentMatchesBinding) {
        // Rotating the header 180 degrees marks the matches tab, and onLikesTabClick sets it back
        // to 0.
        binding.head.rotationY = 180f
        binding.userList.adapter = adpMatches
    }
}
