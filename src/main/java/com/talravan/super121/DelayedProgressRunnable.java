package com.talravan.super121;

// Hands the delayed score update over to the UI thread
class DelayedProgressRunnable implements Runnable {
    final int value;
    final int max;
    final Masa masa;
    final boolean last;

    DelayedProgressRunnable(final Masa masa, int value, int max, boolean last) {
        this.masa=masa;
        this.value=value;
        this.max=max;
        this.last=last;
    }

    @Override
    public void run() {

        // When posted by a Handler made on the UI thread this is already running there, so
        // runOnUiThread runs the update at once.
        masa.runOnUiThread(new UiProgressRunnable(this));
    }

}
