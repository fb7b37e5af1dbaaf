/*
 * Shows one count-up step, e.g. "68/121". On the final step it stops and resets the looping tick
 * sound without releasing the player.
 */
package com.talravan.super121;

// Updates the score text and progress bar on the UI thread
class UiProgressRunnable implements Runnable {

    final DelayedProgressRunnable progress;

    UiProgressRunnable(DelayedProgressRunnable progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        progress.masa.scoreText.setText(progress.value+"/"+progress.max);
        // A max of zero or less leaves the bar unchanged.
        if(progress.max>0) progress.masa.progressBar.setProgress(progress.value);
        if(progress.last)
        {
            if(progress.masa.mediaPlayer!=null)
            {
                progress.masa.mediaPlayer.setLooping(false);
                progress.masa.mediaPlayer.stop();
                progress.masa.mediaPlayer.reset();
            }
        }
    }
}
