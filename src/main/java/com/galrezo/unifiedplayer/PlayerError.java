/*
 * Player error codes, each a distinct single-bit int constant.
 */
package com.galrezo.unifiedplayer;

public class PlayerError {
    public static final int NoError = 0x1;
    public static final int ResourceError = 0x2;
    public static final int NetworkError = 0x4;
    public static final int UnknownError = 0x8;

}
