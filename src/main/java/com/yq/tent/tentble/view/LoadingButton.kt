/*
 * The pulse animator is built once and reused, so startLoading can run again after an outcome.
 * Both outcome calls go through end, which resets alpha to 1 because cancelling leaves the view at
 * whatever opacity the pulse had reached.
 */
package com.yq.tent.tentble.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * Pulses while loading, then shows success (green ✓) or failure (red ✗) for a moment before
 * calling the end action with that outcome.
 */
class LoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    private var animationEndAction: ((AnimationType) -> Unit)? = null

    /**
     * Fades alpha between 1 and 0.3, 600 ms each way, reversing with no end until cancelled.
     */
    private val pulse = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f).apply {
        duration = 600
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
    }

    init {
        gravity = Gravity.CENTER
        textSize = 28f
        setTextColor(Color.WHITE)
    }

    fun setAnimationEndAction(action: (AnimationType) -> Unit) {
        animationEndAction = action
    }

    fun startLoading() {
        text = "…"
        setBackgroundColor(Color.parseColor("#1E88E5"))
        pulse.start()
    }

    fun loadingSuccessful() = end(AnimationType.SUCCESSFUL, "✓", "#43A047")

    fun loadingFailed() = end(AnimationType.FAILED, "✗", "#E53935")

    private fun end(type: AnimationType, mark: String, color: String) {
        pulse.cancel()
        alpha = 1f
        text = mark
        setBackgroundColor(Color.parseColor(color))
        // Runs after 800 ms on the view's message queue; with no action set, nothing is called.
        postDelayed({ animationEndAction?.invoke(type) }, 800)
    }
}
