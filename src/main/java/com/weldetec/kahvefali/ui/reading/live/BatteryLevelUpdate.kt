/*
 * Turns a raw battery level and scale into a percentage. When it is at or under the limit from the
 * use case, it sends a battery-level signal and posts a report event.
 */
package com.weldetec.kahvefali.ui.reading.live

import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.reading.SignalData
import com.weldetec.kahvefali.model.reading.SignalData.Type
import kotlin.math.roundToInt
import timber.log.Timber

class BatteryLevelUpdate(
    private val scale: Int,
    private val level: Int,
    private val viewModel: LiveViewModel
) {
    suspend fun run() {
        // For example, level 37 of scale 50 gives 74. A scale of zero or less yields -1, which is
        // reported against any non-negative limit.
        val batteryLevelPercent: Int = if (scale > 0) {
            ((level.toFloat() / scale) * 100).roundToInt()
        } else -1

        // If the limit lookup gives no data, nothing is sent.
        viewModel.batteryLimitUseCase.execute(Unit).getData()?.let { batteryLimit ->
            if (batteryLevelPercent <= batteryLimit) {
                Timber.tag("LiveViewModel").d("Battery level: $batteryLevelPercent")
                viewModel.sendSignal(SignalData(type = Type.BATTERY_LEVEL, value = batteryLevelPercent))
                viewModel.batteryReportSent.postValue(Event(Unit))
            }
        }
    }
}
