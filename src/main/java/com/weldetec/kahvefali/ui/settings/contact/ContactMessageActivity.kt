/*
 * Lets the user edit a contact message passed in from ContactActivity and hands the edited text
 * back to it. createIntent packs a ContactUsMessage under a fixed key that onCreate reads back, so
 * launches have to go through it. onCreate builds the layout before populateMessage runs, because
 * populating writes to the counter label and to the inflated EditText that setupLayout creates.
 * The send button passes the text to the currently tracked ContactActivity and then closes this
 * screen.
 */
package com.weldetec.kahvefali.ui.settings.contact

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.weldetec.kahvefali.widget.ActivityTracker
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.model.more.ContactUsMessage
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.util.DimensUtil
import com.weldetec.kahvefali.util.FontProvider
import com.weldetec.kahvefali.widget.ViewConstraints
import com.weldetec.kahvefali.widget.LabelView

class ContactMessageActivity : BaseActivity() {
    companion object IntentFactory {
        fun createIntent(context: Context, contactUsMessage: ContactUsMessage): Intent {
            return Intent(context, ContactMessageActivity::class.java).apply {
                putExtra("CONTACT_US_MESSAGE", contactUsMessage)
            }
        }
    }

    // model
    private var model: ContactUsMessage? = null
    private lateinit var lblCount : LabelView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast to a non-null type throws if the extra is missing or has another type, and the
        // key has to match the one in createIntent.
        model = intent.getSerializableExtra("CONTACT_US_MESSAGE") as ContactUsMessage

        // layout
        setupLayout()
        populateMessage()
    }

    override fun setupLayout() {
        super.setupLayout()

        // setup toolbar
        setupToolbar()
        setToolbarTitle(R.string.title_message)
        setupBackNavigation()

        // setup the content
        DimensUtil.inflate(contentLayout, R.layout.activity_contact_message, true)

        // label
        lblCount = LabelView(
            context = this,
            font = FontProvider.instance.getUbuntuRegular(this),
            fontSize = 14f,
            color = ContextCompat.getColor(this, R.color.dark_blue),
            align = Gravity.END,
            parent = rootLayout)
        // The counter sits on rootLayout, 10dp from its start and stretching to its end, and END
        // gravity keeps the count right-aligned.
        ViewConstraints(lblCount).apply {
            addConstraints(rootLayout)
            constrainStartTo(rootLayout, start, DimensUtil.dpToPx(10))
            constrainEndToEndOf(rootLayout)
            constrainHeight(wrapContent)
            constrainWidth(wrapContent)
            save(rootLayout)
        }

        // send button
        val btnSend = findViewById<Button>(R.id.confirmContactUsButton)
        DimensUtil.setOnSafeClickListener(btnSend) { submitMessage() }
    }

    // submit
    private fun submitMessage() {
        // With no model, nothing is sent and the screen stays open.
        model?.let {
            // The current ActivityTracker entry must be a ContactActivity, or this cast throws.
            val contactActivity = ActivityTracker.instance.get().current() as ContactActivity
            contactActivity.setMessage(findViewById<EditText>(R.id.txtContactUsMessage).text.toString())
            finish()
        }
    }

    // bind message
    private fun populateMessage() {
        model?.let {
            val edtMessage = findViewById<EditText>(R.id.txtContactUsMessage)
            edtMessage.setText(it.message)

            // format message
            val msgLength = String.format("%d/1000", edtMessage.text.length, 1000)
            lblCount.text = msgLength
            // The 1000-character cap covers edits made from this point on. The text set above is
            // already shown before the filter is installed.
            edtMessage.text.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(1000)
            )
            edtMessage.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // The count is recomputed after every edit, so typing one more character into
                    // that 42-character message shows "43/1000".
                    lblCount.text = String.format("%d/%d", s?.length, 1000)
                }
            })
        }
    }
}
