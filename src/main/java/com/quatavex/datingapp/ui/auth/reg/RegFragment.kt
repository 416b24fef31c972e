/*
 * Registration screen that collects name, city, email, password, gender and birth date, checks
 * them, and creates a Firebase Auth account followed by a User profile in the Realtime Database.
 * onSubmitClick runs the checks and, when all pass, opens the privacy dialog; onDialogAccept calls
 * regUser, and onAuthComplete writes the profile once sign-up succeeds. The fields dateBorn and
 * sex are filled by the date picker and gender buttons and later read by both validation and the
 * profile. onStart must run before any dialog method, because it creates dialogCustom.
 */
package com.quatavex.datingapp.ui.auth.reg

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.quatavex.datingapp.R
import com.quatavex.datingapp.databinding.FragmentRegBinding
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.ui.BNVActivity
import com.quatavex.datingapp.ui.MainActivity
import com.google.android.gms.tasks.Task
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import io.paperdb.Paper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.regex.Pattern
import com.quatavex.datingapp.ui.base.BaseBindingFragment

class RegFragment : BaseBindingFragment<FragmentRegBinding>(FragmentRegBinding::inflate) {
    /**
     * Created in onStart; calling openDialog, onDialogAccept or onDialogCancel before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialogCustom: Dialog
    private val realTimeDB = FirebaseDatabase.getInstance()
    private val auth = FirebaseAuth.getInstance()
    /**
     * Epoch milliseconds of the picked day; 0 means no date was picked, which validateData
     * rejects.
     */
    private var dateBorn: Long = 0
    /**
     * Stays "" until a gender button sets "male" or "female"; onSubmitClick rejects "".
     */
    private var sex = ""


    /**
     * True when the typed email differs from the signed-in account's email, or when no one is
     * signed in (null never equals the text). The comparison is exact: untrimmed and
     * case-sensitive.
     */
    private fun checkExistNewUser(): Boolean {
        return auth.currentUser?.email != binding?.etEmail?.text.toString()
    }


    /**
     * Uses the raw field text; the result is delivered to a completion listener and a failure
     * listener, both built with code 0.
     */
    private fun regUser() {
        binding?.run {
            auth.createUserWithEmailAndPassword(
                etEmail.text.toString(),
                etPassword.text.toString()
            ).addOnCompleteListener(RegCompleteDispatcher(this@RegFragment, this, 0))
                .addOnFailureListener(RegFailureDispatcher(this, 0))
        }
    }

    private fun selectDateBorn() {
        val builder: MaterialDatePicker.Builder<Long> = MaterialDatePicker.Builder.datePicker()
        builder.setTitleText("SELECT DATE")
        val datePicker: MaterialDatePicker<Long> = builder.build()
        datePicker.show(
            requireActivity().supportFragmentManager,
            "DATE_PICKER"
        )
        // Runs only when the user confirms, so registering it after show still catches the
        // selection.
        datePicker.addOnPositiveButtonClickListener {
            val date = SimpleDateFormat("dd/MM/yyyy")
            // The selection is midnight UTC of the picked day.
            date.timeZone = TimeZone.getTimeZone("UTC")
            val monthsArr = Calendar.getInstance()
            monthsArr.timeInMillis = it as Long
            // For example, "15/03/2000" is shown as "15.03.2000".
            binding?.etAge?.text = date.format(monthsArr.time).replace("/", ".")
            dateBorn = monthsArr.timeInMillis
        }
    }

    /**
     * Every listener is a RegClickDispatcher built from this fragment and its own integer code, 0
     * to 4.
     */
    private fun initListeners() {
        binding?.run {
            btnRegister.setOnClickListener(RegClickDispatcher(this@RegFragment, 2))
            etAge.setOnClickListener(RegClickDispatcher(this@RegFragment, 1))
            btnFemale.setOnClickListener(RegClickDispatcher(this@RegFragment, 4))
            btnMale.setOnClickListener(RegClickDispatcher(this@RegFragment, 3))
            btnGoToLogIn.setOnClickListener(RegClickDispatcher(this@RegFragment, 0))
        }
    }

    fun onLogInClick() {
        navController.navigate(RegFragmentDirections.actionRegFragmentToLogInFragment())
    }

    fun onMaleClick() {
        maleState(true)
        sex = "male"
    }

    fun onFemaleClick() {
        maleState(false)
        sex = "female"
    }

    fun onDateClick() {
        selectDateBorn()
    }

    /**
     * Builds a single toast message from checks made in a fixed order: required fields, email
     * format, gender, age, then the signed-in email. Two paths return early: a bad email shows its
     * own toast, and passing every check opens the dialog with no toast.
     */
    fun onSubmitClick() {
        Toast.makeText(
            requireContext(),
            if (!validateData()) {
                "Please fill all required fields"
            } else {
                // An empty email has already failed validateData.
                if (binding?.etEmail?.text.toString().isNotEmpty()) {
                    val email = binding?.etEmail?.text.toString().trim()
                    val format =
                        Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
                    val matcher = format.matcher(email)
                    if (!matcher.matches()) {
                        Toast.makeText(requireContext(), "Incorrect email", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                if (sex == "") {
                    "Please, select gender!"
                } else if (!isValidDate()) {
                    "Sorry, but you must be at least 18 years old to use this app"
                } else {
                    if (checkExistNewUser()) {
                        openDialog()
                        return
                    } else {
                        "User with this email already exists"
                    }
                }
            }, Toast.LENGTH_SHORT
        ).show()
    }

    private fun isValidDate(): Boolean {
        // Only births at or before this moment minus 18 years pass. An unpicked date (0) has
        // already failed validateData.
        val currentDate: Long = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }.timeInMillis
        // The comparison uses the full timestamp rather than whole days.
        return dateBorn <= currentDate
    }

    /**
     * Shows ic_on on the chosen button and ic_off on the other, so only one gender appears
     * selected.
     */
    private fun maleState(isMale: Boolean) {
        binding?.run {
            if (isMale) {
                btnMale.setBackgroundResource(R.drawable.ic_on)
                btnFemale.setBackgroundResource(R.drawable.ic_off)
            } else {
                btnMale.setBackgroundResource(R.drawable.ic_off)
                btnFemale.setBackgroundResource(R.drawable.ic_on)
            }
        }
    }

    /**
     * Sets the content view again on each call and rebinds both buttons, with codes 5 and 6.
     */
    private fun openDialog() {
        dialogCustom.setContentView(R.layout.alert_dialog)
        dialogCustom.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val btAccept = dialogCustom.findViewById<TextView>(R.id.btn_accept)
        val btCancel = dialogCustom.findViewById<TextView>(R.id.btn_cancel)
        val tvLink = dialogCustom.findViewById<TextView>(R.id.tv_link)
        val text =
            SpannableString("""To continue you must accept <a style="color: #E4752C" href="https://policy.example/privacy">Privacy Policy</a> terms""").toString()
        // Html.fromHtml turns the anchor into a link span, and the LinkMovementMethod on the next
        // line is what makes tapping it open the link.
        tvLink.text = Html.fromHtml(text)
        tvLink.movementMethod = LinkMovementMethod.getInstance()
        btAccept.setOnClickListener(RegClickDispatcher(this, 5))
        btCancel.setOnClickListener(RegClickDispatcher(this, 6))
        dialogCustom.show()

    }

    fun onDialogAccept() {
        // Sign-up is asynchronous, so the dialog closes before any result arrives.
        regUser()
        dialogCustom.dismiss()
    }

    fun onDialogCancel() {
        dialogCustom.dismiss()
    }

    /**
     * Infix `and` evaluates every operand. Firebase Auth rejects passwords under six characters,
     * so the same minimum is enforced here. Email and birth date are required too.
     */
    private fun validateData(): Boolean =
        ((binding?.etName?.text.toString().isNotEmpty()) and (binding?.etCity?.text.toString()
            .isNotEmpty())
                and ((binding?.etPassword?.text.toString()
            .isNotEmpty()) && ((binding?.etPassword?.text?.length ?: 0) >= 6))
                and (binding?.etEmail?.text.toString().isNotEmpty()) and (dateBorn != 0L))

    /**
     * Runs on every start, so the listeners and the dialog are recreated each time. Paper.init
     * must come before the read; a stored "logout" flag of true sends the user straight to log-in.
     */
    override fun onStart() {
        super.onStart()
        initListeners()
        Paper.init(requireContext())
        dialogCustom = Dialog(requireContext())
        if (Paper.book().read<Boolean>("logout") == true) {
            navController.navigate(RegFragmentDirections.actionRegFragmentToLogInFragment())
        }
    }

    fun onAuthComplete(regBinding: FragmentRegBinding, authTask: Task<AuthResult>) {
        // This listener fires on failure too, when auth.uid may still be another signed-in account,
        // so only a successful sign-up writes a profile.
        if (authTask.isSuccessful) {
            if (auth.uid != null) {
                // Holds the uid, name, birth millis, sex, city and trimmed email, followed by an
                // empty string and four empty lists.
                val newUser = User(
                    auth.uid,
                    regBinding.etName.text.toString(),
                    dateBorn,
                    sex,
                    regBinding.etCity.text.toString(),
                    regBinding.etEmail.text.toString().trim(),
                    "",
                    ArrayList<String>(),
                    ArrayList<String>(),
                    ArrayList<String>(),
                    ArrayList<String>()
                )
                // Writes the profile at users/<uid>, replacing anything already stored there.
                realTimeDB.reference.child("users").child(auth.uid.toString()).setValue(newUser)
                    .addOnCompleteListener(RegCompleteDispatcher(regBinding, this))
                    .addOnFailureListener(RegFailureDispatcher(regBinding, 1))
            }
        }
    }

    /**
     * Restores the form to full opacity and hides the progress bar; the error only goes to
     * standard output.
     */
    fun onUserSaveFailure(regBinding: FragmentRegBinding, it: Exception) {
        regBinding.regForm.alpha = 1F
        regBinding.pb.visibility = View.GONE
        println(it.localizedMessage)
    }

    /**
     * The cast assumes the host is MainActivity; any other host throws ClassCastException before
     * finish.
     */
    fun onUserSaveSuccess(regBinding: FragmentRegBinding, it: Task<Void>) {
        if (it.isSuccessful) {
            regBinding.regForm.alpha = 0.5F
            regBinding.pb.visibility = View.VISIBLE
            startActivity(Intent(requireContext(), BNVActivity::class.java))
            (activity as MainActivity).finish()
        }
    }

    /**
     * Same reset as onUserSaveFailure, but the message is also shown to the user in a toast.
     */
    fun onRegUserFailure(regBinding: FragmentRegBinding, it: Exception) {
        regBinding.regForm.alpha = 1F
        regBinding.pb.visibility = View.GONE
        println(it.localizedMessage)
        Toast.makeText(requireContext(), it.localizedMessage, Toast.LENGTH_SHORT).show()
    }

}
