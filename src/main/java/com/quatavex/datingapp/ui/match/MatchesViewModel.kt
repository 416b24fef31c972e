/*
 * Keeps a live subscription to the users node of the Firebase Realtime Database and works out, for
 * the signed-in account, which users it has liked without matching and which it has matched with.
 * loadDataUser installs the listener. Each snapshot is mapped to User objects, deduplicated and
 * sorted by name into users. The likes and matches lists are then rebuilt from users and posted as
 * LiveData. The callback runs after each snapshot is processed or when the listener is cancelled.
 * onCleared detaches the listener.
 */
package com.quatavex.datingapp.ui.match

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quatavex.datingapp.entites.User
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MatchesViewModel : ViewModel() {

    private val database: DatabaseReference = FirebaseDatabase.getInstance().reference.child("users")
    private var auth: FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * Observed by the UI and set only by addMatchesUsers, while likes is set only by
     * addLikedUsers.
     */
    var matches: MutableLiveData<List<User>> = MutableLiveData(ArrayList())
    var likes: MutableLiveData<List<User>> = MutableLiveData(ArrayList())
    /**
     * The deduplicated, name-sorted list of all mapped users, read by both derived lists.
     */
    private val users: MutableLiveData<List<User>> = MutableLiveData(ArrayList())
    /**
     * Kept so it can be removed on the next load or in onCleared.
     */
    private var listener: ValueEventListener? = null

    fun loadDataUser(callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // A new call replaces the previous call's listener.
            listener?.let { database.removeEventListener(it) }
            listener = database.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val listUser = mutableListOf<User>()
                    Log.i("TEST_", "loadDataUser childrenCount: ${dataSnapshot.childrenCount}")
                    // viewModelScope uses the main dispatcher by default, so users.value is
                    // assigned on the main thread.
                    viewModelScope.launch {
                        for (childDataSnapshot in dataSnapshot.children) {
                            // Entries that cannot be mapped to a User are skipped
                            try {
                                val user = childDataSnapshot.getValue(User::class.java)
                                if (user != null) {
                                    listUser.apply {
                                        add(user)
                                    }
                                    // Deduplication relies on User's equals and hashCode. users is
                                    // republished after every mapped child, so a snapshot with
                                    // three users triggers three rebuilds of likes and matches.
                                    val listLittle = listUser.toHashSet()
                                    users.value = listLittle.sortedWith(compareBy { it.name })

                                    addLikedUsers()
                                    addMatchesUsers()
                                }
                            } catch (e: Exception) {
                            }
                        }
                        Log.i("TEST_", "loadDataUser listUser.size: ${listUser.size}")
                        // Runs after all children are handled, even when none could be mapped.
                        callback()
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    println(databaseError.message)
                    callback()
                }
            })
        }
    }

    private fun addLikedUsers() {
        viewModelScope.launch(Dispatchers.IO) {
            val listLittle = arrayListOf<User>()
            // Only the entry whose uid equals the signed-in uid contributes. Each id in its likes
            // is resolved against users, and the account itself is skipped.
            users.value?.forEach { user ->
                if (user.uid == auth.uid) {
                    user.likes?.forEach { userId ->
                        users.value?.forEach { otherUser ->
                            if (otherUser.uid != auth.uid && otherUser.uid == userId) {
                                val isMatches = user.matches?.contains(userId)!!
                                // A liked user who is already in matches is left out. For example,
                                // likes [a, b] with matches [b] yields only a.
                                if (!isMatches)
                                    listLittle.add(otherUser)
                            }
                        }
                    }
                }
            }
            // postValue is used because this coroutine runs on the IO dispatcher.
            likes.postValue(listLittle.toList())
        }
    }

    private fun addMatchesUsers() {
        viewModelScope.launch(Dispatchers.IO) {
            val listLittle = arrayListOf<User>()
            users.value?.forEach { user ->
                if (user.uid == auth.uid) {
                    // Each matched id is resolved against the loaded users, and ids with no loaded
                    // user are dropped.
                    user.matches?.forEach { userId ->
                        users.value?.forEach { otherUser ->
                            if (otherUser.uid == userId && otherUser.uid != auth.uid) {
                                listLittle.add(otherUser)
                            }
                        }
                    }
                }
            }
            matches.postValue(listLittle.toList())
        }
    }

    override fun onCleared() {
        listener?.let { database.removeEventListener(it) }
    }
}
