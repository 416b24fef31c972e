/*
 * Displays the current user's name, age, city, like and match counts and profile photo, and offers
 * editing, photo selection and logout. onViewCreated asks the view model to load the user, then
 * observes its userData so each emission refills the views. Clicks are handled by
 * ProfileClickListener instances built with the fragment and an integer code. Choosing a photo
 * opens a system image picker, and the returned URI is shown at once and passed to the view model
 * for saving.
 */
package com.quatavex.datingapp.ui.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.quatavex.datingapp.databinding.FragmentProfileBinding
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.ui.BNVActivity
import com.quatavex.datingapp.ui.MainActivity
import com.quatavex.datingapp.ui.base.BaseBindingFragment
import io.paperdb.Paper
import utils.FinderUtils.formatAge

class ProfileFragment : BaseBindingFragment<FragmentProfileBinding>(FragmentProfileBinding::inflate){

    private val vm by viewModels<ProfileViewModel>()

    companion object {
        private const val PICK_IMAGE_ID = 1234
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm.loadDataUser()
        initViews()
        initListeners()
        // Paper is initialised here, before onLogoutClick can write its logout flag.
        Paper.init(requireContext())
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        (activity as BNVActivity).showBnv()
        binding?.apply {
            val onUserData = ProfileObserver(1) { it: User? ->
                if (it != null) {
                    tvName.text = "${it.name}, ${formatAge(it.age)}\n${it.city}"
                    // The signed-in user's own uid is removed from the likes before counting, so a
                    // self-like is not shown; this changes the list held by the emitted User.
                    it.likes?.remove(vm.auth.uid)
                    tvLikeValue.text = (it.likes)?.size.toString()
                    tvMatchValue.text = (it.matches)?.size.toString()
                    // With an empty photo string the setup button stays as laid out; otherwise the
                    // photo card replaces it and Glide loads the photo.
                    if (it.photo != "") {
                        btnSetUpPhotoProfile.isGone = true
                        cvPhotoProfile.isGone = false
                        Glide.with(requireContext())
                            .load(it.photo)
                            .into(ivProfilePhoto)
                    }
                }
            }
            vm.userData.observe(viewLifecycleOwner, onUserData)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clear cached files
        context?.let { context ->
            context.cacheDir?.let { it.deleteRecursively() }
        }
    }

    private fun initListeners() {
        binding?.apply {
            btnEdit.setOnClickListener(ProfileClickListener(this@ProfileFragment, 1))
            ivProfilePhoto.setOnClickListener(ProfileClickListener(this@ProfileFragment, 3))
            btnSetUpPhotoProfile.setOnClickListener(ProfileClickListener(this@ProfileFragment, 2))
            btnExit.setOnClickListener(ProfileClickListener(this@ProfileFragment, 0))
        }
    }

    fun onEditProfileClick() {
        navController.navigate(ProfileFragmentDirections.actionProfileFragmentToEditProfileFragment())
    }

    fun onChangePhotoClick() = openCustomGallery()

    fun onPickPhotoClick() = openCustomGallery()

    fun onLogoutClick() {
        // The flag is stored before logOut and finish run and MainActivity starts.
        Paper.book().write("logout", true)
        vm.logOut()
        (activity as BNVActivity).finish()
        startActivity(Intent(requireContext(), MainActivity::class.java))
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun openCustomGallery() {
        // Throws if the fragment is no longer attached to an activity.
        val activity = activity!!
        val chooseImageIntent = Intent().apply {
            type = "image/*"
            action = Intent.ACTION_PICK
        }
        // ACTION_PICK is tried first; if no app handles it, the same intent falls back to
        // ACTION_GET_CONTENT, and if neither resolves nothing starts.
        if (chooseImageIntent.resolveActivity(activity.packageManager) == null) {
            chooseImageIntent.apply {
                action = Intent.ACTION_GET_CONTENT
            }
            if (chooseImageIntent.resolveActivity(activity.packageManager) != null) {
                startActivityForResult(chooseImageIntent, PICK_IMAGE_ID)
            }
        } else {
            startActivityForResult(chooseImageIntent, PICK_IMAGE_ID)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker leaves the profile photo as it was.
        if (resultCode != Activity.RESULT_OK) return

        binding?.apply {
            btnSetUpPhotoProfile.isGone = true
            cvPhotoProfile.isGone = false
            // The chosen image is shown from its URI right away, and only a non-null URI is sent
            // to the view model.
            ivProfilePhoto.setImageURI(data?.data)
            data?.data?.let {
                vm.savePhotoFromRTDB(it)
            }
        }
    }
}
