package com.quatavex.datingapp.ui.profile

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quatavex.datingapp.entites.User
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileViewModel : ViewModel() {
    var auth: FirebaseAuth = FirebaseAuth.getInstance()
    /**
     * The path is fixed to the uid signed in when this view model is created; signing in later
     * does not change it.
     */
    private val database = FirebaseDatabase.getInstance().reference.child("users")
        .child(auth.currentUser?.uid.toString())
    var storage = FirebaseStorage.getInstance().reference
    var userData = MutableLiveData<User>()

    fun loadDataUser() {
        viewModelScope.launch(Dispatchers.IO) {

            database.get().addOnCompleteListener {
                if (it.isSuccessful) {
                    // Firebase task listeners run on the main thread, so assigning value directly
                    // is allowed here.
                    userData.value = it.result.getValue(User::class.java)
                } else {
                    println(it.exception?.message)
                }
            }
        }
    }

    fun logOut() {
        viewModelScope.launch(Dispatchers.IO) {
            auth.signOut()
        }
    }

    fun savePhotoFromRTDB(path: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val usersRef = storage.child("users")
            val userPhotoRef =
                usersRef.child("${auth.currentUser?.uid}.jpg")

            val uploadTask = userPhotoRef.putFile(path)


            uploadTask.addOnCompleteListener { task ->
                // Если изображение успешно загружено, получите ссылку для загрузки и сохраните ее в базе данных
                if (task.isSuccessful) {
                    // The download URL is requested only after a successful upload, once the
                    // object exists.
                    usersRef.child("${auth.currentUser?.uid}.jpg").downloadUrl.addOnSuccessListener { uri ->
                        // Получите ссылку для загрузки изображения
                        val downloadUrl = uri.toString()

                        // Сохраните ссылку для загрузки изображения в базе данных
                        database.child("photo").setValue(downloadUrl)

                    }
                }
            }.addOnFailureListener {
                println(it.message)
            }
        }
    }

    fun updateDataFromRTDB(name: String, age: Long, sex: String, city: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val user = userData.value
            user?.name = name
            user?.age = age
            user?.city = city
            user?.sex = sex
            // Writes the whole loaded User back, so fields not set above keep their loaded values.
            // Before the user has loaded there is nothing to write back.
            if (user != null) database.setValue(user)
        }
    }
}
