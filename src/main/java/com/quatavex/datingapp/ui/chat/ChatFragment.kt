/*
 * Shows the user's chats. When the view is created, it shows a progress dialog and asks vm for the
 * dialogs. In that callback it wires two LiveData observers, attaches the adapter and closes the
 * dialog. One observer sets the adapter's items from the interlocutors list and its uid from
 * vm.uid. The other sets the adapter's messages from the last-messages map. Tapping a row hides
 * the bottom navigation and navigates to the dialogue screen with the tapped uid.
 */
package com.quatavex.datingapp.ui.chat

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import com.quatavex.datingapp.ui.BNVActivity
import com.quatavex.datingapp.databinding.FragmentChatBinding
import com.quatavex.datingapp.entites.Message
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.ui.base.BaseBindingFragment
import utils.ProgressDialogs

class ChatFragment : BaseBindingFragment<FragmentChatBinding>(FragmentChatBinding::inflate) {

    private val vm: ChatViewModel by viewModels()

    // Настройка адаптера
    private val chatAdp =
        ChatAdapter {
            // Navigation to dialog user
            (activity as BNVActivity).hideBnv()
            // The uid from the tapped row becomes the uidP argument of the dialogue screen.
            navController.navigate(ChatFragmentDirections.actionChatFragmentToDialogueFragment(it))
        }

    // Наблюдатель
    private fun loadData() {
        Log.i("TEST_", "ChatFragment loadData()")
        // Any exception here stops the wiring silently, and observers already registered stay in
        // place.
        try {
            // Показываем нижнюю навигацию
            (activity as BNVActivity).showBnv()
            val onInterlocutors = ChatLiveDataObserver(0) { listUser: List<User>? ->
                if (listUser != null) chatAdp.items = listUser
                chatAdp.uid = vm.uid
            }
            // Clearing first means calling loadData again does not add a second observer for the
            // same view lifecycle.
            vm.interlocutors.removeObservers(viewLifecycleOwner)
            vm.interlocutors.observe(viewLifecycleOwner, onInterlocutors)
            val onLastMessages = ChatLiveDataObserver(1) { lastMess: HashMap<User, Message>? ->
                if (lastMess != null) chatAdp.messages = lastMess
            }
            vm.interlocutorsLastMess.removeObservers(viewLifecycleOwner)
            vm.interlocutorsLastMess.observe(viewLifecycleOwner, onLastMessages)
        } catch (e: Exception) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog is closed only inside the getDialogs callback.
        val dialog = ProgressDialogs.show(activity)

        // Load created dialogs
        vm.getDialogs(callback = {
            loadData()
            binding?.rvDialogs?.adapter = chatAdp
            binding?.rvDialogs?.scrollToPosition(chatAdp.itemCount)
            dialog.cancel()
        })
    }
}
