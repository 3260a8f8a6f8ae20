/*
 * Explains why the live reading needs its permissions, using a message resource passed in the
 * arguments, and requests them when Allow is tapped. PermissionViewModel is built around the
 * activity's LiveViewModel and supplies the permission list and receives the result. When the
 * system answers, the fragment first pops itself off the back stack and then reports whether every
 * permission was granted.
 */
package com.weldetec.kahvefali.ui.permission.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.databinding.FragmentPermissionsBinding
import com.weldetec.kahvefali.ui.reading.live.LiveViewModel

/** Why the live reading needs the camera and microphone, and the button that asks for them. */
class LivePermissionFragment : Fragment() {
    private val liveViewModel: LiveViewModel by activityViewModels { AppContainer.get().viewModelFactory }
    /**
     * Uses a local factory so the view model can take the activity-scoped LiveViewModel as its
     * constructor argument.
     */
    private val viewModel: PermissionViewModel by viewModels { viewModelFactory { initializer { PermissionViewModel(liveViewModel) } } }

    /**
     * Registered in a field initializer, because result launchers must be registered before the
     * fragment is started.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        parentFragmentManager.popBackStack()
        // all gives true only when every requested permission was granted. An empty results map
        // also gives true.
        viewModel.onPermissionsResult(results.values.all { it })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentPermissionsBinding>(inflater, R.layout.fragment_permissions, container, false)
        // The argument must be a string resource id, as createInstance stores it.
        binding.permissionMessage.setText(requireArguments().getInt(ARG_MESSAGE))
        binding.allow.setOnClickListener { permissionLauncher.launch(viewModel.requiredPermissions) }
        binding.close.setOnClickListener { parentFragmentManager.popBackStack() }
        return binding.root
    }

    companion object {
        private const val ARG_MESSAGE = "MESSAGE"

        /** [message]: a string resource telling what the permissions are for. */
        fun createInstance(message: Int) = LivePermissionFragment().apply {
            arguments = Bundle().apply { putInt(ARG_MESSAGE, message) }
        }
    }
}
