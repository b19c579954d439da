package com.galrezo.unifieddvbplayer;

/**
 * A message from the DVB player, which GroupPlayer hands to its listener as JSON. type is a code
 * such as GroupPlayer._AMIKO_PRG_LIST_CHG.
 */
public class DvbMessage {
    public String type;
    public String text;

    public DvbMessage(String type, String text) {
        this.type = type;
        this.text = text;
    }
}
