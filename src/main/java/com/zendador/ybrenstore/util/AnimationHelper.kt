/*
 * Builds and starts view animations that move a view vertically, fade it in and out, or shake it.
 * Each method creates an AnimationSet or ObjectAnimator and either starts it on the view or
 * returns it. Listeners decide the view's visibility at start and end. A single shared instance is
 * handed out by getInstance.
 */
package com.zendador.ybrenstore.util

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation

/**
 * The private constructor means instances come only from getInstance.
 */
class AnimationHelper private constructor() {

    /**
     * Y values are RELATIVE_TO_SELF, so 1f means one view height. The view rises from one height
     * below its place back to its place, then later moves up by one height.
     */
    fun playBounce(view: View) {
        // bounce up animation
        val scaleAnimotion = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, // fromXType
                Animation.RELATIVE_TO_SELF, 0f, // toXType
                Animation.RELATIVE_TO_SELF, 1f, // fromYType
                Animation.RELATIVE_TO_SELF, 0f) // toYType

        scaleAnimotion.interpolator = BounceInterpolator()
        val anim_duration: Long = 1000
        scaleAnimotion.duration = anim_duration

        // bounce down animation with delay
        val scaleAnimotion2 = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, // fromXType
                Animation.RELATIVE_TO_SELF, 0f, // toXType
                Animation.RELATIVE_TO_SELF, 0f, // fromYType
                Animation.RELATIVE_TO_SELF, -1f) // toYType

        // 3000 + 1000 = 4000 ms, so the second move starts three seconds after the first one ends,
        // and the whole set lasts 5000 ms.
        scaleAnimotion2.startOffset = 3000 + anim_duration
        scaleAnimotion2.interpolator = DecelerateInterpolator()
        scaleAnimotion2.duration = anim_duration

        // add both up & down animations to animation set
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(scaleAnimotion)
        animationSet.addAnimation(scaleAnimotion2)

        // start animation set for view
        animationSet.setAnimationListener(EmptyAnimationListener())
        view.startAnimation(animationSet)
    }

    /** listener that shows the view while animating and hides it at the end  */
    class BounceOutListener
    /**
     * Creates a BounceOutListener
     * @param view - the view to hide upon completion
     */
    (private val view: View) : Animation.AnimationListener {
        // Makes the view visible as the set starts, so a view that was hidden before the call can
        // be seen while it moves.
        override fun onAnimationStart(animation: Animation) {
            view.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation) {
            // Hides the view and removes it from layout when the set finishes.
            view.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    /**
     * No-op listener for callers that want no visibility changes.
     */
    class EmptyAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {

        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }



    fun playDropAndFade(view: View, handler: android.os.Handler?) {
        // animation to move View to bottom screen
        val animTransY = TranslateAnimation(0f, // fromXDelta
                0f, // toXDelta
                -view.y, view.y + view.height)

        animTransY.interpolator = OvershootInterpolator()
        animTransY.duration = 5000

        // fade in to make appear on screen slowly
        val animAlphaIn = AlphaAnimation(0.0f, 1.0f)
        animAlphaIn.duration = 2000

        // fade out to make disappear on screen slowly with delay
        val animAlphaOut = AlphaAnimation(1.0f, 0.0f)
        animAlphaOut.duration = 2000
        // Fade in runs over 0 to 2000 ms and fade out over 3000 to 5000 ms, so the fade out ends
        // with the 5000 ms move.
        animAlphaOut.startOffset = 3000

        // add all animotions to animation set
        val animationSet = AnimationSet(false)

        animationSet.addAnimation(animTransY)
        animationSet.addAnimation(animAlphaIn)
        animationSet.addAnimation(animAlphaOut)

        // start view animation
        animationSet.setAnimationListener(BounceOutListener(view))
        view.startAnimation(animationSet)
    }

    /**
     * Returns the animator without starting it, so the caller must call start. Scale dips to 0.9
     * over 10 to 20 percent of the run, holds at 1.1 until 90 percent, then returns to 1. Rotation
     * alternates sign from 30 percent on. Example: tiltRadians 5 gives rotationDegrees -15, so the
     * frames go 0, -15, -15, 15, -15, and so on, back to 0 over 2000 ms.
     */
    fun createShakeAnimator(target: View?, tiltRadians: Float): ObjectAnimator {
        val scaleXFrames = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f))

        val scaleYFrames = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.1f, 0.9f),
            Keyframe.ofFloat(0.2f, 0.9f),
            Keyframe.ofFloat(0.3f, 1.1f),
            Keyframe.ofFloat(0.4f, 1.1f),
            Keyframe.ofFloat(0.5f, 1.1f),
            Keyframe.ofFloat(0.6f, 1.1f),
            Keyframe.ofFloat(0.7f, 1.1f),
            Keyframe.ofFloat(0.8f, 1.1f),
            Keyframe.ofFloat(0.9f, 1.1f),
            Keyframe.ofFloat(1f, 1f))

        // ROTATION is in degrees, and the value is simply -3 times the argument.
        val rotationDegrees = -3f * tiltRadians
        val rotateFrames = PropertyValuesHolder.ofKeyframe(
            View.ROTATION,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.1f, rotationDegrees),
            Keyframe.ofFloat(0.2f, rotationDegrees),
            Keyframe.ofFloat(0.3f, -rotationDegrees),
            Keyframe.ofFloat(0.4f, rotationDegrees),
            Keyframe.ofFloat(0.5f, -rotationDegrees),
            Keyframe.ofFloat(0.6f, rotationDegrees),
            Keyframe.ofFloat(0.7f, -rotationDegrees),
            Keyframe.ofFloat(0.8f, rotationDegrees),
            Keyframe.ofFloat(0.9f, -rotationDegrees),
            Keyframe.ofFloat(1f, 0f))

        return  ObjectAnimator.ofPropertyValuesHolder(target, scaleXFrames, scaleYFrames, rotateFrames).setDuration(2000)
    }

    /**
     * Moves the view from its parent's top edge to 30 px below its place over 2 s, holds there,
     * then from 4000 ms moves it to view.y + height below its place. It fades in over the first 2
     * s and out over 4 to 6 s.
     */
    fun playRiseAndFade(view: View) {
        // animation to move View to bottom screen
        val animTransY1 = TranslateAnimation(0f, // fromXDelta
                0f, // toXDelta
                -view.y, 30f)
        animTransY1.interpolator = OvershootInterpolator()
        animTransY1.duration = 2000

        val animTransY2 = TranslateAnimation(0f, // fromXDelta
                0f, // toXDelta
                30f, view.y + view.height)
        animTransY2.interpolator = OvershootInterpolator()
        animTransY2.duration = 2000
        animTransY2.startOffset = 4000

        // fade in to make appear on screen slowly
        val animAlphaIn = AlphaAnimation(0.0f, 1.0f)
        animAlphaIn.duration = 2000

        // fade out to make disappear on screen slowly with delay
        val animAlphaOut = AlphaAnimation(1.0f, 0.0f)
        animAlphaOut.duration = 2000
        animAlphaOut.startOffset = 4000

        // add all animotions to animation set
        val animationSet = AnimationSet(false)

        animationSet.addAnimation(animTransY1)
        animationSet.addAnimation(animTransY2)
        animationSet.addAnimation(animAlphaIn)
        animationSet.addAnimation(animAlphaOut)

        // start view animation
        animationSet.setAnimationListener(ExitVisibilityListener(view))
        view.startAnimation(animationSet)
    }

    class ExitVisibilityListener
    /**
     * Creates an ExitVisibilityListener
     * @param view - view to set to View.GONE upon animation completion (to hide)
     */
    (private val view: View) : Animation.AnimationListener {
        // Shows the view when the set starts and removes it from layout when the set ends, as
        // BounceOutListener does.
        override fun onAnimationStart(animation: Animation) {
            view.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation) {
            view.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    companion object {

        @Volatile private var instance: AnimationHelper? = null

        /**
         * Creates the instance on the first call and returns that same one on later calls.
         */
        fun getInstance(): AnimationHelper? {
            if (instance == null) {
                instance = AnimationHelper()
            }
            return instance
        }
    }
}
