package com.galrezo.unifiedplayer;

/**
 * One external VoD asset, as setVodAssets parses it from JSON. id is given by setVodAssets,
 * counting from 1000.
 */
public class VodAsset {
    public enum AssetType {SUBTITLE_SRT, SUBTITLE_WEBVTT};

    public String url;
    public String language;
    public AssetType type;
    public int id;
}
