package com.quatavex.datingapp.ui.auth.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.quatavex.datingapp.databinding.FragmentLogInBinding
import com.quatavex.datingapp.ui.BNVActivity
import com.quatavex.datingapp.ui.base.BaseBindingFragment
import io.paperdb.Paper

class LogInFragment : BaseBindingFragment<FragmentLogInBinding>(FragmentLogInBinding::inflate) {
    private val auth = FirebaseAuth.getInstance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Paper.init(requireContext())
        binding?.run {
            btnLogIn.setOnClickListener(LoginActionClickListener(0, this, this@LogInFragment))
            btnSignUp.setOnClickListener(LoginClickDispatcher(this@LogInFragment, 0))
            btnForgotPassword.setOnClickListener(LoginClickDispatcher(this@LogInFragment, 1))
            btnBack.setOnClickListener(LoginClickDispatcher(this@LogInFragment, 2))
        }
    }

    private fun toast(text: String?) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

    companion object {
        @JvmStatic
        fun onLogInClick(binding: FragmentLogInBinding, fragment: LogInFragment, view: View?) {
            val email = binding.etEmail.text.toString().trim()
            val password = binding.etPassword.text.toString()
            if (email.isEmpty() || password.isEmpty()) {
                fragment.toast("Please fill all required fields")
                return
            }
            binding.logInForm.alpha = 0.5F
            binding.pb.visibility = View.VISIBLE
            fragment.auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(LoginCompleteDispatcher(fragment, 0))
        }

        /**
         * Success opens the signed-in screens and closes MainActivity; a failure is shown and the
         * form is restored for another try.
         */
        @JvmStatic
        fun onSignInComplete(fragment: LogInFragment, task: Task<*>) {
            val binding = fragment.binding ?: return
            if (task.isSuccessful) {
                fragment.startActivity(Intent(fragment.requireContext(), BNVActivity::class.java))
                fragment.requireActivity().finish()
            } else {
                binding.logInForm.alpha = 1F
                binding.pb.visibility = View.GONE
                fragment.toast(task.exception?.message)
            }
        }

        /**
         * Back to registration; the logout flag is dropped so registration does not send the user
         * straight back here.
         */
        @JvmStatic
        fun onSignUpClick(fragment: LogInFragment, view: View?) {
            Paper.book().delete("logout")
            fragment.navController.navigateUp()
        }

        @JvmStatic
        fun onForgotPasswordClick(fragment: LogInFragment, view: View?) {
            val email = fragment.binding?.etEmail?.text.toString().trim()
            if (email.isEmpty()) {
                fragment.toast("Please enter your email")
                return
            }
            fragment.auth.sendPasswordResetEmail(email).addOnCompleteListener {
                fragment.toast(if (it.isSuccessful) "Password reset email sent to $email" else it.exception?.message)
            }
        }

        @JvmStatic
        fun onBackClick(fragment: LogInFragment, view: View?) {
            fragment.onBackPressed()
        }
    }
}
