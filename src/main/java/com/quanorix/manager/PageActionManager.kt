/*
 * Builds a clickable overlay layout for each non-empty action on a page of an issue, sizes it from
 * percentages of the page view, and adds it to that view. A layout with a visible icon gets its
 * first child placed as the icon. Otherwise it animates its background when animate is set. The
 * page's interactive buttons are removed before the new layouts are added.
 */
package com.quanorix.manager

import android.view.View
import com.artifex.mupdfdemo.PageView
import com.quanorix.medical.custom.InteractiveClickListener
import com.quanorix.medical.custom.InteractiveLayout
import com.quanorix.medical.model.ActionR
import com.quanorix.medical.util.Logcat

object PageActionManager {
    private val TAG: String = PageActionManager::class.java.name
    /**
     * Positions only the layout's first child, and a layout with no children is left untouched.
     * The animate flag is not read here.
     */
    private fun attachInteractiveLayoutsIcons(parent: PageView, item: ActionR, layout: InteractiveLayout, animate: Boolean) {
        val childView = layout.getChildAt(0)
        if (childView != null) {
            val position = recalculateIconLayout(layout, item, parent)
            childView.layout(position[0], position[1], position[2], position[3])
        }
    }

    private fun recalculateIconLayout(layout: InteractiveLayout, item: ActionR, rootView: PageView): IntArray {
        Logcat.i(TAG, "recalculateIconLayout")

        // Icon position is given in percent of the layout size
        var x: Float = layout.width * item.iconX / 100
        var y: Float = layout.height * item.iconY / 100

        // The icon is a square 6% of the page view's shorter side, so a 1000x1600 page gives a 60
        // px icon.
        var iconW: Float = if (rootView.width < rootView.height) rootView.width * 0.06f else rootView.height * 0.06f
        var iconH: Float = iconW

        // areaSize is the layout's shorter side, so a 200x40 layout shrinks that 60 px icon to
        // 40x40 at (0, 0).
        val areaSize: Float = Math.min(layout.width, layout.height).toFloat()

        // Layout too small for the icon: shrink it to fit and pin it to the top-left corner
        if (areaSize < iconW) {
            x = 0f
            y = 0f
            iconW = areaSize
            iconH = areaSize
        }

        // Returns left, top, right and bottom in the layout's own coordinates, truncated to ints.
        return intArrayOf(x.toInt(), y.toInt(), (x + iconW).toInt(), (y + iconH).toInt())
    }


    fun attachInteractiveLayouts(rootView: PageView, pageNumber: Int, issueId: Int, clickListener: InteractiveClickListener, animate: Boolean) {
        Logcat.i(TAG, "attachInteractiveLayouts")
        val views: MutableList<View> = ArrayList()
        for(item in ActionR.getActionsNotEmpty(issueId, pageNumber)) {
            val layout = InteractiveLayout(rootView.context, item, clickListener)

            layout.tag = item.areaNumber

            // Area bounds are given in percent of the page size
            layout.layout(((item.positionX * rootView.width / 100).toInt()), ((item.positionY * rootView.height / 100).toInt()), ((item.positionX + item.width) * rootView.width / 100).toInt(), ((item.positionY + item.height) * rootView.height / 100).toInt())
                views.add(layout)

            // The layout() call above has already set this layout's size, which the icon maths
            // reads.
            if (item.iconVisible) {
                attachInteractiveLayoutsIcons(rootView, item, layout, animate)
            } else {
                if (animate)
                    layout.animateBackground()
            }
        }
        // Removal happens only after all the new layouts are built.
        rootView.removePageInteractiveButtons()
        for(layout in views)
            rootView.addView(layout)
    }


}
