/*
 * Keeps the signed-in user's candidate list in step with the Firebase "users" node and writes
 * likes, cancels and matches back into each user's child record. Snapshots from dataListener or
 * getNeededPotentialUser are mapped to User objects, deduplicated, sorted by name then uid and
 * handed to addNeededUsers, which picks out currentUser and posts the filtered list to users. The
 * write paths (likedUser, doMatches, matchSaved, addToCanceledToDB, deleteFromLikeAndMatches) read
 * the users list and currentUser, so they act on whatever the last snapshot left there. Most work
 * is launched on the IO dispatcher, and many steps change the in-memory lists before writing them
 * back.
 */
package com.quatavex.datingapp.ui.finder

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quatavex.datingapp.entites.User
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FinderViewModel : ViewModel() {
    var auth: FirebaseAuth = FirebaseAuth.getInstance()
    private val database = FirebaseDatabase.getInstance().reference.child("users")
    /**
     * Starts as a list holding one default User and is replaced by the filtered list once
     * addNeededUsers runs.
     */
    val users: MutableLiveData<List<User>> = MutableLiveData(mutableListOf(User()))
    val neededPotentialUser: MutableLiveData<User> = MutableLiveData(User())
    /**
     * Stays a default User until addNeededUsers finds the entry whose uid equals auth.uid, so the
     * sex filter and match checks use default values before that.
     */
    var currentUser = User()
    private var listener: ValueEventListener? = null

    /**
     * updateChildren replaces the whole "canceled" child with the given list, so callers must pass
     * the complete list, not just the new entry.
     */
    private fun addCanceledToDB(id: String, list: ArrayList<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            database.child(id).updateChildren(mapOf("canceled" to list))
        }
    }

    private fun addLikeToDB(id: String, list: ArrayList<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            database.child(id).updateChildren(mapOf("likes" to list))
        }
    }

    fun addNeededUsers(listUser: Set<User>) {
        viewModelScope.launch(Dispatchers.IO) {
            val arrayAllUsers = ArrayList<User>()
            listUser.forEach {
                arrayAllUsers.add(it)
            }
            // If several entries share the signed-in uid, the last one in iteration order becomes
            // currentUser.
            arrayAllUsers.forEach { user ->
                if (user.uid == auth.uid) currentUser = user
            }
            arrayAllUsers.let {
                val potentialUsers = ArrayList<User>()
                // A user is kept only if the signed-in uid is in none of their matches, canceled
                // or likes lists, their sex differs from currentUser's and they are not the
                // signed-in user; for example, a user whose likes are ["A"] is dropped when A is
                // signed in, because A already liked them.
                it.forEach { user ->
                    if (!user.matches?.contains(auth.uid.toString())!! &&
                        !user.canceled?.contains(auth.uid.toString())!! &&
                        !user.likes?.contains(auth.uid.toString())!! &&
                        user.sex != currentUser.sex &&
                        user.uid != auth.uid
                    ) potentialUsers.add(user)
                }
                // postValue is used because this runs on an IO thread.
                users.postValue(potentialUsers.toList())
            }
        }
    }

    /**
     * Reads the other user's record once, removes the signed-in uid from its likes and matches,
     * and writes both lists back.
     */
    private fun deleteFromCurrentCanceledUser(id: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            database.child(id.toString()).get().addOnCompleteListener {
                if (it.isSuccessful) {
                    val anotherCurrentUserObject = it.result.getValue(User::class.java)
                    anotherCurrentUserObject?.likes?.remove(auth.uid)
                    anotherCurrentUserObject?.matches?.remove(auth.uid)
                    database.child(id.toString()).updateChildren(mapOf("matches" to anotherCurrentUserObject?.matches))
                    database.child(id.toString()).updateChildren(mapOf("likes" to anotherCurrentUserObject?.likes))
                } else println(it.exception?.message)
            }
        }
    }

    /**
     * Changes currentUser in memory first, so the lists written under auth.uid are the
     * already-trimmed ones.
     */
    private fun deleteFromCurrentUser(id: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            currentUser.likes?.remove(id)
            currentUser.matches?.remove(id)
            database.child(auth.uid.toString())
                .updateChildren(mapOf("matches" to currentUser.matches))
            database.child(auth.uid.toString())
                .updateChildren(mapOf("likes" to currentUser.likes))
        }
    }

    private fun doMatches(idLikedUser: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // The liked user's uid in currentUser.likes means they liked the signed-in user
            // earlier, so this new like makes the match mutual.
            if (currentUser.likes!!.contains(idLikedUser)) {
                // When neither side has any matches yet, each gets a fresh one-element list;
                // otherwise the other uid is added to the lists they already hold.
                if (idLikedUser.toString().isNullOrEmptyMatchArray() && currentUser.uid.toString()
                        .isNullOrEmptyMatchArray()
                ) {
                    // Sets the liked user's matches to [current uid] and removes the signed-in uid
                    // from their likes.
                    matchSaved(
                        idLikedUser.toString(),
                        arrayListOf(currentUser.uid.toString()),
                        uidForDelFromLikes = auth.uid.toString()
                    )
                    // Sets currentUser's matches to [liked uid] and removes the liked uid from
                    // currentUser's likes.
                    matchSaved(
                        currentUser.uid.toString(),
                        arrayListOf(idLikedUser.toString()),
                        uidForDelFromLikes = idLikedUser.toString()
                    )
                } else {
                    currentUser.matches?.add(idLikedUser.toString())
                    matchSaved(
                        currentUser.uid.toString(),
                        currentUser.matches!!,
                        uidForDelFromLikes = idLikedUser.toString()
                    )
                    // The liked user's copy is taken from the finder list, so its matches are only
                    // updated if they are in that list.
                    users.value?.forEach { user ->
                        if (user.uid == idLikedUser) {
                            user.matches?.add(currentUser.uid.toString())
                            matchSaved(
                                idLikedUser.toString(),
                                user.matches!!,
                                uidForDelFromLikes = auth.uid.toString()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the matches list for id, then removes uidForDelFromLikes from that user's likes,
     * searching both the finder list and currentUser; for example, after A and B match, B's likes
     * lose A and A's likes lose B.
     */
    private fun matchSaved(id: String, list: ArrayList<String>, uidForDelFromLikes: String) {
        viewModelScope.launch(Dispatchers.IO) {
            database.child(id).updateChildren(mapOf("matches" to list))
            (users.value.orEmpty() + currentUser).forEach { user ->
                if (user.uid == id) {
                    user.likes?.remove(uidForDelFromLikes)
                    database.child(id).updateChildren(mapOf("likes" to user.likes))
                }
            }
        }
    }

    fun addToCanceledToDB(idCanceledUser: String?, callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // The cancelled user's own list is read, so a user missing from the finder's list is
            // recorded too.
            database.child(idCanceledUser.toString()).get().addOnSuccessListener {
                // A missing record yields a default User, whose empty canceled list leads to a new
                // single-entry list.
                val user = it.getValue(User::class.java) ?: User()
                if (user.canceled.isNullOrEmpty()) addCanceledToDB(
                    idCanceledUser.toString(),
                    arrayListOf(auth.uid.toString())
                )
                else if (!user.canceled!!.contains(auth.uid)) {
                    val canceledArray = user.canceled!!
                    canceledArray.add(auth.uid.toString())
                    addCanceledToDB(idCanceledUser.toString(), canceledArray)
                }
            }
            // Runs as soon as the read is started, without waiting for it or the write to finish.
            callback()
        }
    }

    fun deleteFromLikeAndMatches(id: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // Removes the link on both sides: id from the signed-in user's lists and the signed-in
            // uid from the other user's lists.
            deleteFromCurrentUser(id)
            deleteFromCurrentCanceledUser(id)
        }
    }

    /**
     * Does a single read of the whole "users" node, sets neededPotentialUser to the entry with the
     * given uid and also refreshes the filtered list.
     */
    fun getNeededPotentialUser(uid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            database.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val users = ArrayList<User>()
                    dataSnapshot.children.forEach {
                        val user = it.getValue(User::class.java)
                        if (user != null) users.add(user)
                        val usersSet = HashSet(users)
                        usersSet.forEach { user2 ->
                            if (user2.uid == uid) neededPotentialUser.value = user2
                        }
                        // Sorting by name, then uid, gives a stable order, so users with the same
                        // name are still told apart.
                        addNeededUsers(usersSet.toSortedSet(compareBy({ it.name }, { it.uid })))
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    println(databaseError.message)
                }
            })
        }
    }

    /**
     * A like is written only if the signed-in uid is not already in the target's likes, and only
     * then is a match checked.
     */
    fun likedUser(idLikedUser: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            users.value?.forEach { user ->
                if (user.uid == idLikedUser) {
                    if (user.likes.isNullOrEmpty()) addLikeToDB(
                        idLikedUser.toString(),
                        arrayListOf(auth.uid.toString())
                    )
                    else if (!user.likes!!.contains(auth.uid)) {
                        val potentialArray = user.likes!!
                        potentialArray.add(auth.uid.toString())
                        addLikeToDB(idLikedUser.toString(), potentialArray)
                    } else return@forEach // already liked, no match check
                    doMatches(idLikedUser)
                }
            }
        }
    }

    // Returns false when the user with this uid already has matches
    private fun String.isNullOrEmptyMatchArray(): Boolean {
        // Also stays true when no user with this uid is in the finder list or currentUser.
        var isNullOrEmpty = true
        (users.value.orEmpty() + currentUser).forEach {
            if (it.uid == this)
                if (!it.matches.isNullOrEmpty()) isNullOrEmpty = false
        }
        return isNullOrEmpty
    }

    /**
     * Returns the finder entry with this uid, or a default User when there is none; if duplicates
     * exist, the last one wins.
     */
    fun createDialogue(idPotentialUser: String): User {
        var neededPotentialUser = User()
        users.value?.forEach {
            if (it.uid == idPotentialUser) neededPotentialUser = it
        }
        return neededPotentialUser
    }

    // One listener at a time: a new view replaces the previous view's listener.
    fun dataListener() {
        listener?.let { database.removeEventListener(it) }
        listener = database.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val users = ArrayList<User>()
                dataSnapshot.children.forEach {
                    try {
                        // Top-level "canceled" and "likes" keys under the users node are not user
                        // records, so they are not mapped.
                        if (it.key != "canceled" && it.key != "likes") {
                            val user = it.getValue(User::class.java)
                            if (user != null) users.add(user)
                        }
                    } catch (e: Exception) {
                        // entries that can't be mapped to a User are skipped
                    }
                }
                // The HashSet drops entries that are equal as User objects before sorting.
                val usersSet = HashSet(users)
                addNeededUsers(usersSet.toSortedSet(compareBy({ it.name }, { it.uid })))
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println(databaseError.message)
            }
        })
    }

    override fun onCleared() {
        // Detaches the listener so the database stops calling back into a cleared ViewModel.
        listener?.let { database.removeEventListener(it) }
    }
}
