/*
 * Counts down a reading request once per second and publishes the formatted time left on each
 * tick. At the end it marks the request as sent and sends a timeout signal.
 */
package com.weldetec.kahvefali.ui.reading.live

import android.os.CountDownTimer
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.model.reading.SignalData
import com.weldetec.kahvefali.model.reading.SignalData.Type
import com.weldetec.kahvefali.util.TimeFormatter

class RequestTimer(
    private val viewModel: LiveViewModel,
    millis: Long
) : CountDownTimer(millis, 1000) {
    override fun onFinish() {
        // Setting value directly requires this callback to run on the main thread.
        viewModel.signalLiveData.value = Event(
            SignalData(null, Type.READING_REQUEST_SENT)
        )

        viewModel.sendSignal(SignalData(null, Type.READING_REQUEST_TIME_OUT))
    }

    override fun onTick(millisUntilFinished: Long) {
        // Once the reader is present, the countdown is cancelled, so no more ticks post and
        // onFinish never runs.
        if (viewModel.isReaderPresent.value == true) cancel()
        else {
            viewModel.requestTimeLeft.postValue(TimeFormatter.format(millisUntilFinished))
        }
    }
}
