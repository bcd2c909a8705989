/*
 * Builds the still-watching prompt. Its single button resumes playback in MainActivity through
 * ContinueWatchingClickListener, and the cancel callback takes the same resume path.
 */
package com.zennetor.sbr.androidtv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ContinueWatchingDialog extends DialogFragment {

    public static ContinueWatchingDialog newInstance() {
        return new ContinueWatchingDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setCancelable(false) keeps back presses and outside touches from dismissing the prompt,
        // so the positive button is the expected way out.
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.white_hsn_bug_rev)
                .setTitle(R.string.continue_watching_title)
                .setCancelable(false)
                .setPositiveButton(R.string.continue_watching_ok,
                        new ContinueWatchingClickListener(this))
                .create();
    }

    /**
     * Resumes the same way as the button, then dismisses the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        ((MainActivity)getActivity()).resumeAfterStillWatching();
        dialog.dismiss();
    }

}
