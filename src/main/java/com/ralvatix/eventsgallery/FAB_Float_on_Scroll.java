/*
 * Coordinator behavior that slides a floating action button down out of its resting place while
 * content scrolls down, and back when it scrolls up. It accepts only vertical nested scrolls, then
 * reacts to the sign of the vertical distance the scrolling child consumed.
 */
package com.ralvatix.eventsgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FAB_Float_on_Scroll extends FloatingActionButton.Behavior {
    /**
     * This two-argument constructor lets a layout name the behavior in XML.
     */
    public FAB_Float_on_Scroll(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // A plain equality check means a scroll reporting both axes together is not tracked.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if(dyConsumed > 0) {

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fab_bottomMargin = layoutParams.bottomMargin;
            // Moving down by height plus bottom margin clears the resting spot, e.g. a 56px button
            // with a 16px margin shifts 72px.
            child.animate().translationY(child.getHeight()+fab_bottomMargin).setInterpolator(new LinearInterpolator()).start();
        } else if(dyConsumed < 0) {
            child.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
        }
    }
}
