/*
 * Forwards gestures on the minefield view: a single tap and a long press go to the view's
 * handlers, a scroll moves the view, and a fling returns false so it goes unhandled.
 */
package com.sollenia.android.Minesweeper.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

class MinefieldGestureListener implements GestureDetector.OnGestureListener {
    final MinefieldView view;

    MinefieldGestureListener(MinefieldView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent me) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent me) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent me) {
        view.handleTap();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent me1, MotionEvent me2, float dx, float dy) {
        // Once the game has finished, a drag pans the view freely. During play, the rounded deltas
        // go to MinefieldView.scrollField instead.
        if (view.minefield.finished) {
            float panX = view.panX + dx;
            float panY = view.panY + dy;
            view.panTo(panX, panY);
        } else {
            view.scrollField(Math.round(dx), Math.round(dy));
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent me) {
        view.handleLongPress();
    }

    @Override
    public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        return false;
    }

}
