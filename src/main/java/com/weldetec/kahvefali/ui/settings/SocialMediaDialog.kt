/*
 * Builds an AlertDialog listing the names from one string array. Choosing one opens, with
 * ACTION_VIEW, the URL at the same index in a second array.
 */
package com.weldetec.kahvefali.ui.settings

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.weldetec.kahvefali.R

/** Lists the app's social media accounts; choosing one opens its page. */
class SocialMediaDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The arrays are matched by index, so they need the same order and length; a name past the
        // end of links throws.
        val links = resources.getStringArray(R.array.social_media_links)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_social_media)
            .setItems(R.array.social_media_names) { _, which ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(links[which])))
            }
            .create()
    }
}
