package com.zennetor.sbr.androidtv;

/**
 * Runs when the still-watching timer fires: stops the stream and asks the viewer.
 */
class StillWatchingRunnable implements Runnable {
    private final MainActivity activity;

    StillWatchingRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stillWatchingRunning = true;
        activity.timerActive = false;
        activity.stopPlayback();
        activity.releasePlayer();
        ContinueWatchingDialog.newInstance()
                .show(activity.getFragmentManager(), "stillWatchingFragment");
    }
}
