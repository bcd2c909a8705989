/*
 * Handles the dialog's confirm button by asking the hosting MainActivity to resume playback.
 */
package com.zennetor.sbr.androidtv;

import android.content.DialogInterface;

class ContinueWatchingClickListener implements DialogInterface.OnClickListener {
final ContinueWatchingDialog dialog;

ContinueWatchingClickListener(ContinueWatchingDialog dialog) {
        this.dialog = dialog;
        }

/**
 * The host activity is cast to MainActivity, so the dialog must be shown from it; the button index
 * is ignored.
 */
@Override
public void onClick(DialogInterface dialogInterface, int i) {
        ((MainActivity)dialog.getActivity()).resumeAfterStillWatching();
        }
}
