package org.velrilio.dpsportal.Fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner on a dimmed full-screen dialog, shown while a screen waits for data. It cannot be
 * cancelled, because each host tracks whether it is showing in its own flag.
 *
 * A screen keeps one instance and calls show() and dismiss() on it in turn. A dismiss may come in
 * the same main-thread pass as the show, or from a network worker thread. Both calls are therefore
 * run on the main thread in the order they were made, the show's transaction runs at once, and
 * the dismiss allows state loss.
 */
public class LoadingFragment extends DialogFragment {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        FrameLayout frameLayout = new FrameLayout(getActivity());
        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        frameLayout.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Drawable colorDrawable = new ColorDrawable(Color.BLACK);
        colorDrawable.setAlpha(130);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
            dialog.getWindow().setContentView(frameLayout);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.gravity = Gravity.CENTER;
        }
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * A show the activity can no longer take (its state is already saved) is dropped.
     */
    @Override
    public void show(final FragmentManager manager, final String tag) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LoadingFragment.super.show(manager, tag);
                    // The show takes effect at once, so a dismiss in the same pass finds it added
                    manager.executePendingTransactions();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing when the fragment was never shown or has already been removed.
     */
    @Override
    public void dismiss() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Runs at once on the main thread; from any other thread it is posted to the main looper.
     */
    private void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mMainHandler.post(action);
        }
    }
}
