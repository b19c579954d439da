/*
 * Public-field record for one playable channel: its stream and DRM URLs, identifiers, name, stream
 * type and DRM type, which defaults to NONE.
 */
package com.galrezo.unifiedplayer;

public class Channel {
    public String id;
    public String url;
    public String drmUrl;
    public String uid;
    public String name;
    public String progNo;
    public chType type;
    public int medType;
    public int autoSwitchGap;
    public enum drmTypes {NONE, WIDEVINE_OTT, VERIMATRIX_OTT, VERIMATRIX_IPTV, VERIMATRIX_DVB };
    public drmTypes drmType = drmTypes.NONE;
    public enum chType {HLS, MCAST, DVB, MPEGTS_OTT, MPEGTS_FILE, MP4_FILE};
}
