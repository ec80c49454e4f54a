/*
 * Non-cancelable alert dialog that shows a title and message passed through its arguments. The
 * negative button calls onOut and the positive button calls retry on the callback given to
 * newInstance.
 */
package com.dalvavex.live.sdk.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * 检测失败的对话框：显示标题与原因，可退出或重试
 */
public class StopErrorFragment extends DialogFragment {

    private StopErrorCallback stopErrorCallback;

    public static StopErrorFragment newInstance(StopErrorCallback stopErrorCallback, String title, String message) {
        StopErrorFragment fragment = new StopErrorFragment();
        fragment.stopErrorCallback = stopErrorCallback;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        // Back presses and taps outside the dialog do not dismiss it, so the user must choose exit
        // or retry.
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Title and message are read from the arguments set in newInstance.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setMessage(requireArguments().getString("message"))
                .setNegativeButton("退出", (dialog, which) -> stopErrorCallback.onOut())
                .setPositiveButton("重试", (dialog, which) -> stopErrorCallback.retry())
                .create();
    }

    public interface StopErrorCallback {
        void onOut();

        void retry();
    }
}
