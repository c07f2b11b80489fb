@file:JvmName("DrawableExt")

package com.melrenia.des.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

/*
 * 背景扩展: shape backgrounds built in code (solid, gradient, stroke), sizes in px.
 */

/** A radius larger than any view: GradientDrawable clamps it to half the shorter side, a pill. */
private const val ROUND_RADIUS = 10_000f

/**
 * A new solid background.
 * dp: corner radius in px; isRound, corner and isRadius: fully rounded ends; isCircle: an oval;
 * strokeWidth: an outline in the opaque form of the colour; useThemeColor: a TextView's text
 * takes the opaque form of the colour, e.g. a 10 % tint behind full-strength text.
 */
fun View.toSolidColor(
    color: Int,
    dp: Int = 0,
    strokeWidth: Int = 0,
    useThemeColor: Boolean = false,
    isRound: Boolean = false,
    isCircle: Boolean = false,
    corner: Boolean = false,
    isRadius: Boolean = false
) {
    val drawable = GradientDrawable()
    drawable.setColor(color)
    if (isCircle) {
        drawable.shape = GradientDrawable.OVAL
    } else {
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = if (isRound || corner || isRadius) ROUND_RADIUS else dp.toFloat()
    }
    val opaque = color or 0xFF000000.toInt()
    if (strokeWidth > 0) drawable.setStroke(strokeWidth, opaque)
    background = drawable
    if (useThemeColor && this is TextView) setTextColor(opaque)
}

/**
 * Changes the colour of the current shape background, keeping its shape, or makes a new
 * rectangle when the background is no shape.
 * dp: corner radius in px on all corners; radius and corner: fully rounded ends;
 * allRoundIncludeBottom: the corners the background already has rounded at the top are
 * rounded at the bottom too.
 */
fun View.solidColor(
    color: Int,
    dp: Int = 0,
    radius: Boolean = false,
    corner: Boolean = false,
    allRoundIncludeBottom: Boolean = false
) {
    val current = background
    val drawable = if (current is GradientDrawable) current.mutate() as GradientDrawable else GradientDrawable()
    drawable.setColor(color)
    when {
        radius || corner -> drawable.cornerRadius = ROUND_RADIUS
        dp > 0 -> drawable.cornerRadius = dp.toFloat()
        allRoundIncludeBottom -> {
            val top = drawable.cornerRadii?.getOrNull(0) ?: drawable.cornerRadius
            drawable.cornerRadius = if (top > 0f) top else ROUND_RADIUS
        }
    }
    background = drawable
}

/**
 * A left-to-right gradient with an optional outline and the four corner radii in px, clockwise
 * from the top left.
 */
fun View.gradient(
    startColor: Int,
    endColor: Int,
    strokeWidth: Int = 0,
    strokeColor: Int? = null,
    topLeft: Int = 0,
    topRight: Int = 0,
    bottomRight: Int = 0,
    bottomLeft: Int = 0
) {
    val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor))
    drawable.cornerRadii = floatArrayOf(
        topLeft.toFloat(), topLeft.toFloat(),
        topRight.toFloat(), topRight.toFloat(),
        bottomRight.toFloat(), bottomRight.toFloat(),
        bottomLeft.toFloat(), bottomLeft.toFloat()
    )
    if (strokeWidth > 0 && strokeColor != null) drawable.setStroke(strokeWidth, strokeColor)
    background = drawable
}

/** A left-to-right gradient with fully rounded ends. */
fun View.gradientRound(startColor: Int, endColor: Int) {
    val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor))
    drawable.cornerRadius = ROUND_RADIUS
    background = drawable
}

/** An outline of width px with corner radius px, nothing filled. */
fun View.stroke(width: Int, radius: Int, color: Int) {
    val drawable = GradientDrawable()
    drawable.setColor(Color.TRANSPARENT)
    drawable.setStroke(width, color)
    drawable.cornerRadius = radius.toFloat()
    background = drawable
}

/** A solid background with its own radius (px) for each corner, clockwise from the top left. */
fun View.cornerColor(color: Int, topLeft: Int = 0, topRight: Int = 0, bottomRight: Int = 0, bottomLeft: Int = 0) {
    val drawable = GradientDrawable()
    drawable.setColor(color)
    drawable.cornerRadii = floatArrayOf(
        topLeft.toFloat(), topLeft.toFloat(),
        topRight.toFloat(), topRight.toFloat(),
        bottomRight.toFloat(), bottomRight.toFloat(),
        bottomLeft.toFloat(), bottomLeft.toFloat()
    )
    background = drawable
}

/** The app's default button: the blue gradient (#7591FF to #6685FF) with rounded ends, faded when disabled. */
fun View.defaultGradBg(disabled: Boolean = false) {
    val alpha = if (disabled) 0x66 else 0xFF
    val start = (Color.parseColor("#7591FF") and 0x00FFFFFF) or (alpha shl 24)
    val end = (Color.parseColor("#6685FF") and 0x00FFFFFF) or (alpha shl 24)
    gradientRound(start, end)
}
