/*
 * Links a pull layout to a progress view and a refresh callback: a completed pull runs the
 * updater, and stop() halts both views.
 */
package com.allator.ui.components

import com.hzn.lib.EasyPullLayout

class MainFeedsUpdater(
    val eplView: EasyPullLayout,
    val eplProgress: LeftRightView,
    val updater: () -> Unit
) {

    enum class FeedType(val v: Int) {
        Promo(0), Bonus(1), Offers(2), Cinema(3), Prizes(4), Events(5), Food(6)
      }

    init {
        // Progress must equal exactly 1f to show ready; anything less shows idle.
        eplView.setOnPullListener { easyPullView, progress, isPullToEnd ->
            if (progress == 1f) eplProgress.ready() else eplProgress.idle()
        }
        eplView.setOnTriggerListener {
            updater()
        }
    }

    fun stop() {
        eplView.stop()
        eplProgress.stop()
    }
}
