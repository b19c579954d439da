package com.galrezo.unifieddvbplayer;

/**
 * Plain field holder for one EPG entry of a programme.
 */
public class EpgShow {
    public int id;
    public String name;
    public String startTime;
    public String endTime;
    public String description;
}
