/*
 * Edit-profile screen that loads the current user through ProfileViewModel, fills the name, birth
 * date, city and gender fields, and sends the edited values back with updateDataFromRTDB. On every
 * onStart it attaches a click listener to each control and starts observing the user data. The
 * fields dateBorn and sex hold the shared state: the loaded user or the user's own choices set
 * them, and onSaveClick reads them.
 */
package com.quatavex.datingapp.ui.profile

import android.widget.Toast
import androidx.fragment.app.viewModels
import com.quatavex.datingapp.R
import com.quatavex.datingapp.databinding.FragmentEditProfileBinding
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.ui.BNVActivity
import com.quatavex.datingapp.ui.base.BaseBindingFragment
import com.google.android.material.datepicker.MaterialDatePicker
import utils.toDateString
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class EditProfileFrag :
    BaseBindingFragment<FragmentEditProfileBinding>(FragmentEditProfileBinding::inflate) {

    private val vm: ProfileViewModel by viewModels()

    /**
     * Birth date as epoch milliseconds. It stays 0 until the loaded user or the date picker sets
     * it.
     */
    private var dateBorn: Long = 0L
    /**
     * An empty string means no gender has been chosen, and onSaveClick rejects the save in that
     * case.
     */
    var sex = ""


    private fun selectDateBorn() {
        val builder = MaterialDatePicker.Builder.datePicker().apply {
            setTitleText("SELECT DATE")
            setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR)
        }.build()
        builder.show(requireActivity().supportFragmentManager, "DATE_PICKER")
        // The listener receives the picked day as epoch milliseconds.
        builder.addOnPositiveButtonClickListener {
            val dateFormatter = SimpleDateFormat("dd/MM/yyyy")
            // The selection is midnight UTC of the picked day.
            dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = it
            // For example, a pick of 5 March 2000 formats to "05/03/2000" and then becomes
            // "05.03.2000".
            val selectedDate = dateFormatter.format(calendar.time).toString().replace("/", ".")

            binding?.run {
                etAge.setText(selectedDate)
            }
            // Stores the raw selection, so the saved value is midnight UTC of the chosen day.
            dateBorn = calendar.timeInMillis
        }
    }


    /**
     * Runs from onStart, so each start replaces the listeners set on the previous one.
     */
    private fun initListeners() = binding?.run {
        btnMale.setOnClickListener(EditProfileClickListener(this@EditProfileFrag, 0))
        btnFemale.setOnClickListener(EditProfileClickListener(this@EditProfileFrag, 1))
        etAge.setOnClickListener(EditProfileClickListener(this@EditProfileFrag, 2))
        btnSave.setOnClickListener(EditProfileActionClickListener(this, this@EditProfileFrag))
        btnBack.setOnClickListener(EditProfileClickListener(this@EditProfileFrag, 3))
    }


    fun onMaleClick() {
        maleState(true)
        sex = "male"
    }


    fun onFemaleClick() {
        maleState(false)
        sex = "female"
    }


    /**
     * Checks run in order: required fields, then gender, then the 18-year limit. Only when all
     * pass does updateDataFromRTDB run, and each failure shows a single toast.
     */
    fun onSaveClick(binding: FragmentEditProfileBinding) {
        if (validateData()) {
            if (sex == "") {
                Toast.makeText(requireContext(), "Please, select gender!", Toast.LENGTH_SHORT)
                    .show()
            } else if (isValidDate()) {
                // Despite its name, this passes the birth timestamp, not a number of years.
                val age = dateBorn
                vm.updateDataFromRTDB(
                    binding.etName.text.toString(),
                    age,
                    sex,
                    binding.etCity.text.toString(),
                )
            } else {
                Toast.makeText(
                    requireContext(),
                    "Sorry, but you must be at least 18 years old to use this app",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        } else {
            Toast.makeText(requireContext(), "Please fill all required fields", Toast.LENGTH_SHORT)
                .show()
        }
    }


    fun onDateClick() {
        selectDateBorn()
    }


    fun onBackClick() {
        onBackPressed()
    }


    /**
     * true turns the male button on and the female one off, and false does the reverse.
     */
    private fun maleState(state: Boolean) {
        binding?.run {
            if (state) {
                btnFemale.setBackgroundResource(R.drawable.ic_off)
                btnMale.setBackgroundResource(R.drawable.ic_on)
            } else {
                btnFemale.setBackgroundResource(R.drawable.ic_on)
                btnMale.setBackgroundResource(R.drawable.ic_off)
            }
        }
    }

    private fun isValidDate(): Boolean {
        // latest birth date of a user who is at least 18 years old today
        val latestBirthDate = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }.timeInMillis
        // Today minus 18 years is the cutoff, so a birth date at or before it passes.
        return dateBorn <= latestBirthDate
    }


    /**
     * Returns false when the name or the city is empty. When the binding is null, it counts as
     * valid.
     */
    private fun validateData() = binding?.run {
        val name = etName.text.toString()
        val city = etCity.text.toString()
        if (name.isEmpty() || city.isEmpty())

            false
        else
            true
    } ?: true


    override fun onStart() {
        super.onStart()
        initListeners()
        initViews()
    }


    private fun initViews() {
        (activity as BNVActivity).hideBnv()
        binding?.run {
            // The load is requested here and the result arrives through the userData observer
            // below.
            vm.loadDataUser()
            val onUserData = ProfileObserver(0) { it: User? ->
                println(it)
                if (it != null) {
                    etName.setText(it.name)
                    etAge.setText(it.age.toDateString())
                    dateBorn = it.age
                    etCity.setText(it.city)
                    sex = it.sex.toString()

                    // Any sex value other than "male" lights the female button.
                    if (it.sex == "male") {
                        btnMale.setBackgroundResource(R.drawable.ic_on)
                        btnFemale.setBackgroundResource(R.drawable.ic_off)
                    } else {
                        btnMale.setBackgroundResource(R.drawable.ic_off)
                        btnFemale.setBackgroundResource(R.drawable.ic_on)
                    }
                }
            }
            // Tied to viewLifecycleOwner, so updates stop once the view is destroyed.
            vm.userData.observe(viewLifecycleOwner, onUserData)
        }
    }
}
