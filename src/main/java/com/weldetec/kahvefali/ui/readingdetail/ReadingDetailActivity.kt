/*
 * Hosts the detail screen for one reading: the caller builds an intent with a reading id and a
 * seen flag, and onCreate reads them back and adds a ReadingDetailFragment to the container.
 */
package com.weldetec.kahvefali.ui.readingdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.weldetec.kahvefali.R
import timber.log.Timber

/**
 * Mostra il dettaglio di una lettura usando il ReadingDetailFragment
 */
class ReadingDetailActivity : ReadingDetailBaseActivity() {

    companion object {
        /**
         * These extra keys must match the ones read in onCreate.
         */
        fun createIntent(context: Context, readingId: String, seen: Boolean): Intent {
            return Intent(context, ReadingDetailActivity::class.java).apply {
                putExtra("READING_ID", readingId)
                putExtra("SEEN", seen)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reading_detail)

        val readingId = intent.getStringExtra("READING_ID")
        // A missing seen flag defaults to true.
        val seen = intent.getBooleanExtra("SEEN", true)

        // Without an id there is nothing to show, so the activity closes before any fragment is
        // added.
        if (readingId == null) {
            Timber.tag("ReadingDetailActivity").e("Reading ID not specified")
            finish()
            return
        }

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            val fragment = ReadingDetailFragment.newInstance(readingId, seen)
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
                .add(R.id.reading_detail_container, fragment)
                .commit()
        }
    }
}
