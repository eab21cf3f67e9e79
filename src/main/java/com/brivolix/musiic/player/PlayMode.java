/*
 * Play order modes for a playlist, with LOOP as the default. switchNextMode cycles LOOP, LIST,
 * SHUFFLE, SINGLE and back to LOOP.
 */
package com.brivolix.musiic.player;

import java.io.Serializable;

public enum PlayMode implements Serializable {
    SINGLE/*单曲*/,
    LOOP/*循环*/,
    LIST/*列表*/,
    SHUFFLE/*随机*/;

    public static PlayMode getDefault() {
        return LOOP;
    }

    public static PlayMode switchNextMode(PlayMode currentMode) {
        switch (currentMode) {
            case LOOP:
                return LIST;
            case LIST:
                return SHUFFLE;
            case SHUFFLE:
                return SINGLE;
            case SINGLE:
                return LOOP;
            default:
                return getDefault();
        }
    }
}
