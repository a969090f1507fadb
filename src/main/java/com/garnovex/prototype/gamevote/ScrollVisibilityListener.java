/*
 * Adds up vertical scroll distance only in the direction that would change the button's state. It
 * calls onHide after more than 20 px of downward scrolling while shown, and onShow after more than
 * 20 px upward while hidden. Subclasses supply the two actions.
 */
package com.garnovex.prototype.gamevote;

import android.support.v7.widget.RecyclerView;

public abstract class ScrollVisibilityListener extends RecyclerView.OnScrollListener {

    /**
     * Grows only in the counted direction and resets to 0 whenever the state flips.
     */
    private int scrollDistance = 0;
    private boolean isVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The test runs before the current dy is added, so the action fires on the callback after
        // the threshold is passed. With dy 15 then 10 the total reaches 25, and the third callback
        // calls onHide.
        if (scrollDistance > 20 && isVisible) {
            onHide();
            isVisible = false;
            scrollDistance = 0;
        } else if (scrollDistance < -20 && !isVisible) {
            onShow();
            isVisible = true;
            scrollDistance = 0;
        }

        // Scrolling against the counted direction neither adds nor subtracts, and the total is not
        // reset when the user reverses.
        if ((isVisible && dy > 0) || (!isVisible && dy < 0)) {
            scrollDistance += dy;
        }
    }

    public abstract void onHide();
    public abstract void onShow();
}
