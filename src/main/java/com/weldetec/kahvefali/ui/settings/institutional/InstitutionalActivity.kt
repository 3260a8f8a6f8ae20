/*
 * Runs the institutional settings screen. It binds the layout to InstitutionalViewModel and turns
 * that view model's one-shot events into dialogs. A launch extra decides whether the options
 * dialog opens at once. Choices made there go to updateIYS, and a failed update comes back as a
 * serverError message.
 */
package com.weldetec.kahvefali.ui.settings.institutional

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.ActivityInstitutionalBinding
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.signin.IysPermissionDialog
import com.weldetec.kahvefali.ui.signin.PermissionDialog
import javax.inject.Inject

class InstitutionalActivity : BaseActivity() {

    companion object {
        /**
         * Build the launch intent here so the extra key matches the one onCreate reads. Passing
         * true opens the options dialog when the screen starts.
         */
        fun createIntent(context: Context, isOpenIysOptions: Boolean): Intent {
            val intent = Intent(context, InstitutionalActivity::class.java)
            intent.putExtra("is_open_iys_options", isOpenIysOptions)
            return intent
        }
    }

    private val viewModel by viewModels<InstitutionalViewModel>()

    private lateinit var binding: ActivityInstitutionalBinding
    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isOpenIysOptions = intent.getBooleanExtra("is_open_iys_options", false)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_institutional)

        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        binding.toolbar.setNavigationOnClickListener { finish() }

        // The event is posted before its observer is attached below. LiveData gives its current
        // value to a new observer once the activity starts, so the dialog still opens.
        if (isOpenIysOptions)
            viewModel.fetchIysLink()

        viewModel.iysLink.observe(this, EventObserver { iysLink ->
            val dialog = IysPermissionDialog.newInstance(viewModel.iysPermission, iysLink)
            // The dialog starts from the stored permissions and sends the user's choices to
            // updateIYS, which keeps them only if the request succeeds.
            dialog.setOnPermissionsListener { iysPermissions ->
                viewModel.updateIYS(iysPermissions)
            }
            dialog.show(supportFragmentManager, "dialog_register_iys_permission")
        })
        viewModel.permissionLink.observe(this, EventObserver { permissionLink ->
            val dialog = PermissionDialog.newInstance(permissionLink)
            dialog.show(supportFragmentManager, "dialog_register_permission")
        })
        viewModel.serverError.observe(this, EventObserver {
            messageDialogDispatcher.showMessage(this, getString(R.string.warning_server_error))
        })
    }
}
