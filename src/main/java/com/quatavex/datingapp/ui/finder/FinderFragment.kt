/*
 * Shows one candidate profile at a time from the view model's user list and lets the user pass on
 * them, like them or open a chat with them. onViewCreated calls vm.dataListener and then observes
 * vm.users. Each emitted list either fills the card from its first entry and wires the buttons and
 * swipe gestures, or shows a placeholder when it is empty. The companion functions redraw the card
 * from list[0] and record a cancel or a like through the view model of the fragment passed to
 * them.
 */
package com.quatavex.datingapp.ui.finder

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.quatavex.datingapp.R
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.ui.BNVActivity
import com.quatavex.datingapp.databinding.FragmentFinderBinding
import com.quatavex.datingapp.ui.base.BaseBindingFragment
import com.quatavex.datingapp.ui.chat.ChatLiveDataObserver
import utils.SwipeListener
import utils.FinderUtils

class FinderFragment :
    BaseBindingFragment<FragmentFinderBinding>(FragmentFinderBinding::inflate) {

    /**
     * Scoped to this fragment; the companion functions reach this private property through their
     * fragment argument.
     */
    private val vm: FinderViewModel by viewModels()

    /**
     * Shows the bottom navigation again on every return, since it is hidden before navigating to
     * the dialogue screen; this requires the host activity to be a BNVActivity.
     */
    override fun onResume() {
        super.onResume()

        (activity as BNVActivity).showBnv()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called on each view creation, before the users observer is attached.
        vm.dataListener()

        // If the binding is null, no observer is registered.
        binding?.let { binding ->
            val onUsers = ChatLiveDataObserver(4) { list: List<User?>? ->
                if (!list.isNullOrEmpty()) {

                    // Only the first entry is shown, and entries may be null, hence the safe calls
                    // below.
                    val user = list[0]

                    user?.let {
                        Log.i("TEST_", "user name: ${it.name}")
                        Log.i("TEST_", "user age: ${it.age}")
                        Log.i("TEST_", "user city: ${it.city}")
                        Log.i("TEST_", "user photo: ${it.photo}")
                    }

                    binding.boxActions.visibility = View.VISIBLE
                    // Label is the name, a comma, the age passed through FinderUtils.formatAge,
                    // then the city on a second line.
                    binding.tvNameUser.text =
                        "${user?.name}, ${FinderUtils.formatAge(user?.age)}\n${user?.city}"
                    Glide.with(requireContext())
                        .load(user?.photo)
                        .into(binding.ivPhotoUser)

                    binding.ivPhotoUser.startAnimation(FinderUtils.translateBack())

                    // Listeners are replaced on every emission, so they capture the most recent
                    // list.
                    binding.btnCancelUser.setOnClickListener(FinderClickListener(binding, list, this@FinderFragment))

                    binding.btnLikeUser.setOnClickListener(FinderClickListener(this@FinderFragment, list, binding))

                    binding.btnGoToChat.setOnClickListener {
                        (activity as BNVActivity).hideBnv()
                        // The dialogue is created at click time from the first user's uid as a
                        // string, and the uid of the returned dialogue becomes the navigation
                        // argument.
                        navController.navigate(
                            FinderFragmentDirections
                                .actionFinderFragmentToDialogueFragment(
                                    vm.createDialogue(
                                        list[0]?.uid.toString()
                                    ).uid
                                )
                        )
                    }

                    binding.finderLayout.setOnTouchListener(object : SwipeListener(requireContext()) {
                        override fun onSwipeDown() {
                            super.onSwipeDown()
                            val user = list[0]
                            vm.addToCanceledToDB(user?.uid) {}

                            binding.tvNameUser.text =
                                "${user?.name}, ${FinderUtils.formatAge(user?.age)}\n${user?.city}"
                            // Slides the photo 100 pixels upward, linearly over 320 ms, and plays
                            // it once.
                            val animate = TranslateAnimation(
                                0f,
                                0f,
                                0f,
                                -100f
                            )
                            animate.interpolator = LinearInterpolator()
                            animate.repeatCount = 0
                            animate.duration = 320
                            binding.ivPhotoUser.startAnimation(animate)

                            Glide.with(requireContext())
                                .load(user?.photo)
                                .into(binding.ivPhotoUser)
                        }

                        override fun onSwipeUp() {
                            super.onSwipeUp()
                            // Swipe up delegates to onLikeClick with the list captured at this
                            // emission.
                            onLikeClick(binding, list, this@FinderFragment, view)
                        }
                    })

                } else {
                    // Reached for a null or empty list: actions are hidden and a placeholder text
                    // and image are shown.
                    binding.boxActions.visibility = View.INVISIBLE
                    binding.tvNameUser.text = "So far no one is here :("
                    binding.ivPhotoUser.setImageResource(
                        R.drawable.sexy_girl
                    )
                }
            }
            // observeForever delivers updates regardless of the fragment's lifecycle state until
            // the observer is removed.
            vm.users.observeForever(onUsers)
        }
    }

    companion object {
        @JvmStatic
        fun onCardClick(
            binding: FragmentFinderBinding,
            list: List<User?>?,
            fragment: FinderFragment,
            view: View?
        ) {
            // Requires a non-null, non-empty list; otherwise the !! or the index throws.
            val user = list!![0]
            binding.tvNameUser.text =
                "${user?.name}, ${FinderUtils.formatAge(user?.age)}\n${user?.city}"
            val animate = TranslateAnimation(
                0f,
                0f,
                0f,
                -100f
            )
            animate.interpolator = LinearInterpolator()
            animate.repeatCount = 0
            animate.duration = 320

            binding.ivPhotoUser.startAnimation(animate)

            Glide.with(fragment.requireContext()).load(user?.photo)
                .into(binding.ivPhotoUser)

            // The cancel is recorded after the card is redrawn, with an empty completion callback.
            fragment.vm.addToCanceledToDB(user?.uid) {}
        }

        @JvmStatic
        fun onLikeClick(
            binding: FragmentFinderBinding, list: List<User?>?, fragment: FinderFragment, view: View?
        ) {
            val user = list!![0]
            // Unlike onCardClick, the like is recorded before the card is redrawn.
            fragment.vm.likedUser(user?.uid)
            binding.tvNameUser.text =
                "${user?.name}, ${FinderUtils.formatAge(user?.age)}\n${user?.city}"

            // Uses the shared translateBack animation rather than the inline upward slide.
            binding.ivPhotoUser.startAnimation(FinderUtils.translateBack())

            Glide.with(fragment.requireContext()).load(user?.photo)
                .into(binding.ivPhotoUser)
        }
    }
}
