/*
 * Shows another user's profile, picked by the optional pUid navigation argument, and offers
 * cancel, like, chat and back buttons. On view creation it starts the view model's listener,
 * requests the user when a uid was passed, and observes neededPotentialUser to fill in the name,
 * age, city and photo. The click handlers read the uid either from that live value or from the
 * arguments.
 */
package com.quatavex.datingapp.ui.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.quatavex.datingapp.databinding.FragmentProfileOtherUserBinding
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.ui.BNVActivity
import com.quatavex.datingapp.ui.base.BaseBindingFragment
import com.quatavex.datingapp.ui.finder.FinderViewModel
import utils.FinderUtils.formatAge

class ProfileOtherUserFragment : BaseBindingFragment<FragmentProfileOtherUserBinding>(FragmentProfileOtherUserBinding::inflate) {

    private val args:ProfileOtherUserFragmentArgs by navArgs()
    private val vm: FinderViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vm.dataListener()
        val pUid = args.pUid
        // With no pUid, nothing is requested, so the views show only what neededPotentialUser may
        // already hold.
        if (pUid != null) {
            vm.getNeededPotentialUser(pUid)
        }
        binding?.run {
            // Kotlin string templates print a null as the text "null", so a missing name or city
            // shows that word.
            val onUser = ProfileObserver(2) { it: User? ->
                tvName.text="${it?.name}, ${formatAge(it?.age)}\n${it?.city}"
                Glide.with(requireContext())
                    .load(it?.photo)
                    .into(ivProfilePhoto)
            }
            // Tied to viewLifecycleOwner, so updates stop once the view is destroyed, even while
            // the fragment itself lives on.
            vm.neededPotentialUser.observe(viewLifecycleOwner, onUser)
            btnCancelUser.setOnClickListener(ProfileOtherUserClickListener(this@ProfileOtherUserFragment, 0))
            btnLikeUser.setOnClickListener(ProfileOtherUserClickListener(this@ProfileOtherUserFragment, 1))
            btnGoToChat.setOnClickListener(ProfileOtherUserClickListener(this@ProfileOtherUserFragment, 2))
            btnBack.setOnClickListener(ProfileOtherUserClickListener(this@ProfileOtherUserFragment, 3))
        }
    }

    fun onCancelUserClick() {
        // Both calls read the live value at click time, so a click before the user has loaded
        // passes a null uid.
        vm.addToCanceledToDB(vm.neededPotentialUser.value?.uid) { }
        vm.deleteFromLikeAndMatches(vm.neededPotentialUser.value?.uid)
    }

    fun onLikeUserClick() {
        vm.likedUser(vm.neededPotentialUser.value?.uid)
    }

    /**
     * The cast throws if the host is not a BNVActivity; the dialogue screen receives pUid under
     * the name uidP.
     */
    fun onGoToChatClick() {
        (activity as BNVActivity).hideBnv()
        navController.navigate(ProfileOtherUserFragmentDirections.actionProfileOtherUserFragmentToDialogueFragment(args.pUid))
    }

    fun onBackClick() = onBackPressed()

}
