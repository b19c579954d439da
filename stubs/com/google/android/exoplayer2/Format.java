// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the format of one track.
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;
    public static final long OFFSET_SAMPLE_RELATIVE = Long.MAX_VALUE;

    public final String id;
    public final String label;
    public final String language;
    public final String sampleMimeType;

    public Format(String id, String label, String language, String sampleMimeType) {
        this.id = id;
        this.label = label;
        this.language = language;
        this.sampleMimeType = sampleMimeType;
    }

    /** bitrate, selectionFlags, drmInitData and subsampleOffsetUs are not kept. */
    public static Format createTextSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
            int selectionFlags, String language, Object drmInitData, long subsampleOffsetUs) {
        return new Format(id, null, language, sampleMimeType);
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + label + ", " + sampleMimeType + ", " + language + ")";
    }
}
