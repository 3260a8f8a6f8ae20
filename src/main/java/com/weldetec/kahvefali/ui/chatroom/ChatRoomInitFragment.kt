/*
 * Shows the chat room list and search from a ChatRoomViewModel shared with the activity. onCreate
 * reads the ChatRoomInit argument once and starts either a join or a room load. onCreateView wires
 * four RecyclerViews and observes the view model. Responses are split by whether the search is
 * empty. showRooms redraws the categories and the filtered rooms from this fragment's own category
 * and allRooms fields.
 */
package com.weldetec.kahvefali.ui.chatroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.databinding.FragmentChatRoomListBinding
import com.weldetec.kahvefali.model.chat_room.ChatRoom
import com.weldetec.kahvefali.model.chat_room.ChatRoomHeaderModel
import com.weldetec.kahvefali.model.home.FeedCategory
import javax.inject.Inject

/**
 * The chat room list (fragment_chat_room_list): the categories, the featured rooms and the rooms of
 * the chosen category; while the search holds text, its results stand in for the list. Opened with
 * a reader's id, it goes straight into that reader's room.
 */
class ChatRoomInitFragment : Fragment() {
    @Inject lateinit var appConfigRepository: AppConfigRepository
    /**
     * Scoped to the activity, so the activity and this fragment use one view model, built by
     * AppContainer's factory.
     */
    private val viewModel: ChatRoomViewModel by activityViewModels { AppContainer.get().viewModelFactory }
    /**
     * Null means no category is chosen and every room is listed.
     */
    private var category: FeedCategory.FeedCategoryKey? = null
    /**
     * Text to put into the search box once, on the first view after creation.
     */
    private var searchText: String? = null
    /**
     * The unfiltered rooms of the last response that arrived with an empty search; showRooms
     * filters them.
     */
    private var allRooms: List<ChatRoom> = emptyList()
    /**
     * Tapping the chosen category clears it and any other tap chooses that one: with category A
     * chosen, a tap on A shows all rooms and a tap on B shows B's rooms.
     */
    private val headerAdapter = ChatRoomHeaderAdapter { header ->
        category = header.feedCategory.key.takeIf { it != category }
        showRooms()
    }
    /**
     * All three lists join through the same view model call and differ only in the flag they pass.
     */
    private val featuredAdapter = ChatRoomAdapter(true) { viewModel.onJoinRoomListing(it.id, true) }
    private val roomAdapter = ChatRoomAdapter(false) { viewModel.onJoinRoomListing(it.id, false) }
    private val resultAdapter = ChatRoomAdapter(false) { viewModel.onJoinRoomListing(it.id, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fields are injected first, before anything in this fragment's lifecycle reads
        // appConfigRepository.
        AppContainer.get().inject(this)
        super.onCreate(savedInstanceState)
        // The argument is read only on first creation. A recreated fragment neither reloads nor
        // rejoins, and its category and search start empty.
        if (savedInstanceState == null) {
            // The argument must be present, as newInstance puts it; without it the !! throws.
            val init = BundleCompat.getSerializable(requireArguments(), ARG_INIT, ChatRoomInit::class.java)!!
            category = init.categoryKey
            searchText = init.searchText
            // With a readerId the fragment joins that reader's room. When readerId is null, let
            // yields null and the rooms are loaded instead.
            init.readerId?.let(viewModel::onJoinRoom) ?: viewModel.getChatRooms()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentChatRoomListBinding>(inflater, R.layout.fragment_chat_room_list, container, false)
        list(binding.roomList.categories, headerAdapter, RecyclerView.HORIZONTAL)
        list(binding.roomList.featured, featuredAdapter, RecyclerView.HORIZONTAL)
        list(binding.roomList.rooms, roomAdapter, RecyclerView.VERTICAL)
        list(binding.searchResults, resultAdapter, RecyclerView.VERTICAL)
        // This listener is set before the pending text below, so that text also reaches the view
        // model.
        binding.search.doAfterTextChanged { viewModel.setSearchText(it.toString()) }
        searchText?.let(binding.search::setText)
        // Cleared so a later view of this fragment does not put the text in again.
        searchText = null
        binding.back.setOnClickListener { viewModel.onBackClicked() }
        // Draws the categories and any rooms kept from earlier before the first response arrives.
        showRooms()

        // Each response is routed by the search state at the moment it arrives. An empty search
        // fills the main and featured lists; anything else, including a null state, fills the
        // search results.
        viewModel.chatRoomsResponse.observe(viewLifecycleOwner, EventObserver { response ->
            if (viewModel.isSearchEmpty.value == true) {
                allRooms = response.rooms.orEmpty()
                // Featured items become ChatRoom rows, and a null description becomes an empty
                // string.
                featuredAdapter.rooms = response.containers?.items.orEmpty().map {
                    ChatRoom(it.id, it.category, it.name, it.description.orEmpty(), it.entryCredit, it.participant, it.image)
                }
                showRooms()
            } else {
                resultAdapter.rooms = response.rooms.orEmpty()
            }
        })
        // Exactly one of the search results and the room list is visible at a time.
        viewModel.isSearchEmpty.observe(viewLifecycleOwner) { empty ->
            binding.searchResults.isVisible = !empty
            binding.roomList.root.isVisible = empty
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { binding.loading.isVisible = it }
        // Back finishes the whole activity, not just this fragment.
        viewModel.backClicked.observe(viewLifecycleOwner, EventObserver { requireActivity().finish() })
        return binding.root
    }

    /**
     * Each list scrolls in the given orientation and is never reversed.
     */
    private fun list(view: RecyclerView, adapter: RecyclerView.Adapter<*>, orientation: Int) {
        view.layoutManager = LinearLayoutManager(requireContext(), orientation, false)
        view.adapter = adapter
    }

    /** The categories of the app config, and the rooms of the chosen one (all when none is). */
    private fun showRooms() {
        // The headers are rebuilt on each call, and the one whose key equals category is marked
        // selected.
        headerAdapter.headers = appConfigRepository.feedCategories.orEmpty().map { ChatRoomHeaderModel(it, it.key == category) }
        // With category null every room stays; with a key set, only the rooms of that category
        // remain.
        roomAdapter.rooms = allRooms.filter { category == null || it.category == category }
    }

    companion object {
        private const val ARG_INIT = "chat_room_init"

        /**
         * Puts init into the arguments under ARG_INIT, which onCreate requires.
         */
        fun newInstance(init: ChatRoomInit) = ChatRoomInitFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_INIT, init) }
        }
    }
}
