/*
 * Backs the chat screens with Firebase Realtime Database data, namely user records under "users"
 * and per-pair message trees under "chat/<a>/<b>", and exposes them through LiveData fields. Every
 * database read goes through listen, which keeps one live listener per purpose key, so repeated
 * calls to getDialogs, getPotentialUser or listenerActivate replace listeners rather than stacking
 * them, and onCleared detaches whatever is left. getDialogs derives the interlocutor list and each
 * interlocutor's latest message from the users snapshot. sendMessage writes a message into both
 * participants' trees, then records each participant in the other's dialogs list through
 * updateUser. Listeners are registered from IO coroutines and from main-thread callbacks, so the
 * listener map is guarded by a lock.
 */
package com.quatavex.datingapp.ui.chat

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quatavex.datingapp.entites.Message
import com.quatavex.datingapp.entites.User
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatViewModel: ViewModel() {

    var auth: FirebaseAuth = FirebaseAuth.getInstance()

    var users: MutableLiveData<List<User>>
    var potentialUser: MutableLiveData<User>
    var messages: MutableLiveData<List<Message>>
    var interlocutors: MutableLiveData<List<User>>
    var interlocutorsLastMess: MutableLiveData<HashMap<User, Message>>
    /**
     * uid is read once when the ViewModel is built; listenerActivate and the per-interlocutor
     * listeners use it, while sendMessage and the interlocutor filter read auth.uid at call time.
     */
    val uid = auth.uid
    private val databaseUsers = FirebaseDatabase.getInstance().reference.child("users")
    private val databaseChat = FirebaseDatabase.getInstance().reference.child("chat")
    // Listeners by purpose: a new one replaces the previous one with the same key, and all are
    // removed when the ViewModel is cleared.
    private val listeners = HashMap<String, Pair<Query, ValueEventListener>>()

    /**
     * put returns the listener previously stored under key, and that listener is detached before
     * the new one is attached, so at most one listener per key is live. The lock matters because
     * callers run both on IO coroutines and inside main-thread callbacks.
     */
    private fun listen(key: String, query: Query, listener: ValueEventListener) = synchronized(listeners) {
        listeners.put(key, query to listener)?.let { (q, l) -> q.removeEventListener(l) }
        query.addValueEventListener(listener)
    }

    override fun onCleared() = synchronized(listeners) {
        listeners.values.forEach { (q, l) -> q.removeEventListener(l) }
    }


    /**
     * Every LiveData starts non-null (empty lists and map, a blank User), so observers and the
     * value?. reads in sendMessage and the last-message listener have something to work on before
     * the first snapshot arrives.
     */
    init {
        val list = arrayListOf<User>()
        users = MutableLiveData<List<User>>(list)

        val user = User()
        potentialUser = MutableLiveData(user)

        val listMessages = arrayListOf<Message>()
        messages = MutableLiveData<List<Message>>(listMessages)

        val listInterlocutors = arrayListOf<User>()
        interlocutors = MutableLiveData<List<User>>(listInterlocutors)

        val map = hashMapOf<User, Message>()
        interlocutorsLastMess = MutableLiveData<HashMap<User, Message>>(map)
    }

    fun getDialogs(callback: () -> Unit) {
        Log.i("TEST_", "getDialogs")


        viewModelScope.launch(Dispatchers.IO) {
            // The listener stays registered until the next getDialogs call replaces it, and callback
            // runs again on every change under "users".
            listen("dialogs", databaseUsers, object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    System.out.println(databaseError.message)
                    callback()
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    var listUser = arrayListOf<User>()


                    this@ChatViewModel.viewModelScope.launch {
                        // Children that fail to deserialize are dropped silently, so one malformed
                        // user record does not stop the rest from loading.
                        dataSnapshot.children.forEach { doc ->
                            try {
                                val user: User? = doc.getValue(User::class.java)
                                user?.let { listUser.add(it) }
                            } catch (e: Exception) {
                            }
                        }

                        // users holds every parsed user before filtering; sendMessage later
                        // searches this list for both participants.
                        users.value = listUser.toList()

                        // Keeps only other users whose dialogs list holds the current uid. For
                        // example, with A (dialogs [me]), B (dialogs []) and me, only A remains.
                        listUser = listUser.filter { user ->
                            user.dialogs.contains(this@ChatViewModel.auth.uid.toString()) && user.uid != this@ChatViewModel.auth.uid
                        } as ArrayList<User>

                        val set = HashSet<User>(listUser)

                        interlocutors.value = set.toList()


                        // Each interlocutor gets its own "last/<uid>" key, so a new users snapshot
                        // replaces that person's listener instead of adding a second one.
                        // Listeners for people who leave the set stay attached until onCleared.
                        set.forEach { user ->
                            listen("last/${user.uid}", databaseChat.child("${this@ChatViewModel.uid}/${user.uid}").orderByKey(), object :
                                ValueEventListener {
                                override fun onDataChange(snapshot: DataSnapshot) {
                                    // An empty dialog leaves the map untouched.
                                    if (snapshot.children.any()) {
                                        // the last child of the dialog is its latest message
                                        interlocutorsLastMess.value?.let { it.put(user, snapshot.children.last().getValue(Message::class.java)!!) }
                                        // The map is mutated in place, so the value is reassigned
                                        // to itself to make LiveData notify observers.
                                        interlocutorsLastMess.value = interlocutorsLastMess.value
                                    }
                                }
                                override fun onCancelled(error: DatabaseError) {}
                            })
                        }

                        listUser.forEach { user ->
                            if (user.uid == this@ChatViewModel.uid)
                                potentialUser.value = user
                        }

                        // callback runs after the LiveData updates on every change under "users",
                        // not only the first.
                        callback()
                    }
                }
            })
        }
    }

    fun getPotentialUser(pUid: String, callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            listen("potentialUser", databaseUsers, object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    System.out.println(databaseError.message)
                    callback()
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val listUser = arrayListOf<User>()

                    this@ChatViewModel.viewModelScope.launch {
                        dataSnapshot.children.forEach { doc ->
                            try {
                                val user = doc.getValue(User::class.java)
                                if (user != null) {
                                    listUser.add(user)
                                }
                            } catch (e: Exception) {
                            }
                        }

                        // If no user matches pUid, potentialUser keeps its previous value, but
                        // callback still runs.
                        listUser.forEach { user ->
                            if (user.uid == pUid)
                                potentialUser.value = user
                        }

                        callback()
                    }
                }
            })
        }
    }

    /**
     * Each call replaces the previous call's listener. messages is replaced with the full dialog,
     * newest first, on every change.
     */
    fun listenerActivate(idPotentialUser: String) {


        viewModelScope.launch(Dispatchers.IO){
            listen("messages", databaseChat.child("$uid/$idPotentialUser").orderByKey(), object: ValueEventListener{
                override fun onDataChange(snapshot: DataSnapshot) {
                    val list = arrayListOf<Message>()

                    snapshot.children.forEach { doc ->
                        val mess: Message? = doc.getValue(Message::class.java)
                        if (mess != null) {
                            list.add(mess)
                        }

                    }
                    // Children arrive in key order but are re-sorted by date read as a number
                    // through its string form. For example, dates 1700 and 1800 give [1800, 1700].
                    messages.value = list.sortedByDescending { it.date.toString().toLong() }

                }

                override fun onCancelled(error: DatabaseError) {

                }
            })
        }
    }

    fun sendMessage(idPotentialUser: String, message: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // ServerValue.TIMESTAMP is a placeholder that the database replaces with its own time
            // on write, so date reads back as a number, which the sort in listenerActivate relies
            // on.
            val mess = Message(auth.uid, message, ServerValue.TIMESTAMP)

            val db = databaseChat

            // push() only generates a key locally. Using the same key in both paths gives the
            // message one id in both dialogs, and since push keys sort by creation time,
            // orderByKey places it after earlier messages.
            val keyMessage = db.push().key

            // store the message under both participants' dialogs in one update
            db.updateChildren(
                hashMapOf<String, Any>(
                    "/" + auth.uid + "/" + idPotentialUser + "/" + keyMessage to mess,
                    "/" + idPotentialUser + "/" + auth.uid + "/" + keyMessage to mess
                )
            )

            // Reads the users list cached by getDialogs. If that has not been delivered yet, the
            // list is empty and no dialogs are updated.
            users.value?.forEach { user ->
                if (user?.uid == idPotentialUser) {
                    val list: ArrayList<String>
                    if (user.dialogs.isEmpty()) {
                        list = arrayListOf(auth.uid.toString())
                    } else {
                        if (user.dialogs.contains(auth.uid)) {
                            // A recipient who already lists the sender is skipped, and no write
                            // happens for them.
                            return@forEach
                        } else {
                            // add also mutates the cached User held in users.value.
                            user.dialogs.add(auth.uid.toString())
                            list = user.dialogs
                        }
                    }
                    updateUser(idPotentialUser, list)

                }
            }

            // For the sender, the dialogs list is written back even when it already contains the
            // recipient.
            users.value?.forEach { user ->
                if (user?.uid == auth.uid) {
                    val isEmpty = user?.dialogs?.isEmpty()
                    var lst: ArrayList<String>
                    if (isEmpty == true) {
                        lst = arrayListOf(idPotentialUser)
                        updateUser(auth.uid.toString(), lst)

                    } else {
                        if (!user?.dialogs?.contains(idPotentialUser)!!) {
                            user.dialogs.add(idPotentialUser)
                        }
                        updateUser(auth.uid.toString(), user.dialogs)
                    }
                }
            }
        }


    }




    /**
     * Replaces the whole dialogs child of users/<userId> with list. That change fires the "users"
     * listeners from getDialogs and getPotentialUser, which rebuild their LiveData.
     */
    private fun updateUser(userId: String, list: ArrayList<String>)  {

        viewModelScope.launch {
            println(7)
            val userRef = databaseUsers.child(userId)
            userRef.updateChildren(hashMapOf<String, Any>("dialogs" to list))
        }
    }
}
