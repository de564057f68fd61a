// Stand-in for com.shuyu.gsyvideoplayer.GSYVideoManager (GSYVideoPlayer, which no registry here serves): there is
// no playback here, so nothing ever plays: the play position is -1, the play tag "", no player is full screen,
// and pause/resume/release have nothing to act on.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;

public final class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** The list position of the player that is playing; -1 = none. */
    public int getPlayPosition() {
        return -1;
    }

    /** The tag of the player that is playing; "" = none. */
    public String getPlayTag() {
        return "";
    }

    public static boolean isFullState(Activity activity) {
        return false;
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void releaseAllVideos() {
    }
}
