package com.dalvavex.live.sdk.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放提示音，播完后回调；没有提示音(resId 为 0)或无法创建播放器时立即回调，检测流程不会一直等待
 */
public class JyMediaPlayerUtils {

    public static void play(Context context, int resId, CompletionListener listener) {
        MediaPlayer player = resId == 0 || context == null ? null : MediaPlayer.create(context, resId);
        if (player == null) {
            // In this case the callback runs synchronously on the caller's thread, before play
            // returns.
            listener.onCompletion();
            return;
        }
        // The player releases itself on completion before notifying, so the caller never has to
        // hold or release it.
        player.setOnCompletionListener(mp -> {
            mp.release();
            listener.onCompletion();
        });
        player.start();
    }

    public interface CompletionListener {
        void onCompletion();
    }
}
