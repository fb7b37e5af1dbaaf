/*
 * Runs the second stage of the hand animation started by Masa.slideIn. When the slide-in ends, the
 * hand is fixed by layout at the target, two cells square. A second translation of the same
 * duration then starts, and ResetPositionListener parks the hand when it ends.
 */
package com.talravan.super121;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class MoveAnimationListener implements Animation.AnimationListener {

    final Masa masa;
    final int targetX;
    final int targetY;
    final ImageView view;
    final int duration;

    MoveAnimationListener(final Masa masa, int targetX, int targetY, ImageView view, int duration) {
        this.masa = masa;
        this.targetX = targetX;
        this.targetY = targetY;
        this.view = view;
        this.duration = duration;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        RelativeLayout.LayoutParams rlp;
        rlp = new RelativeLayout.LayoutParams(masa.cellSize * 2, masa.cellSize * 2);
        rlp.setMargins(targetX, targetY, 0, 0);
        view.setLayoutParams(rlp);

        // The x distance is the hand's current left plus one cell, and y runs to targetY.
        TranslateAnimation animation1 = new TranslateAnimation(0, view.getLeft() + masa.cellSize, 0, targetY - view.getTop());
        animation1.setDuration(duration);
        animation1.setFillAfter(false);
        animation1.setFillBefore(false);
        animation1.setAnimationListener(new ResetPositionListener(this));
        view.startAnimation(animation1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
