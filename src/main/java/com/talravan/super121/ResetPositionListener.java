/*
 * Ends the hand animation by giving the hand a fixed layout one cell left of the screen edge at
 * the target height, because with fillAfter off the translation does not move the view.
 */
package com.talravan.super121;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class ResetPositionListener implements Animation.AnimationListener {

    final MoveAnimationListener moveListener;

    ResetPositionListener(MoveAnimationListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        RelativeLayout.LayoutParams rlp;
        rlp = new RelativeLayout.LayoutParams(moveListener.masa.cellSize * 2, moveListener.masa.cellSize * 2);
        rlp.setMargins(-1 * moveListener.masa.cellSize, moveListener.targetY, 0, 0);
        moveListener.view.setLayoutParams(rlp);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
