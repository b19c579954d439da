/*
 * Player state codes as int constants, with a lookup that turns a code into its display name.
 */
package com.galrezo.unifiedplayer;

public class PlayerState {
    public static final int NoMedia = 0x1;
    public static final int Playing = 0x2;
    public static final int Paused = 0x4;
    public static final int Stopped = 0x8;
    public static final int Loading = 0x10;
    public static final int ErrorState = 0x20;
    public static final int EndOfMedia = 0x40;
    public static final int UnknownStatus = 0x80;
    public static final int Locked = 0x160;
    public static final int Parental = 0x320;

    /**
     * Matches the code exactly, so an unlisted value or a combination such as Playing|Paused (0x6)
     * returns "HaveNoIdea"; ErrorState yields "Error" and UnknownStatus yields "Unknown".
     */
    public static String getState( int state) {
        switch(state){
            case Playing:
                return "Playing";
            case Paused:
                return "Paused";
            case Locked:
                return "Locked";
            case Stopped:
                return "Stopped";
            case NoMedia:
                return "NoMedia";
            case Parental:
                return "Parental";
            case Loading:
                return "Loading";
            case ErrorState:
                return "Error";
            case EndOfMedia:
                return "EndOfMedia";
            case UnknownStatus:
                return "Unknown";
        }
        return "HaveNoIdea";
    }
}
