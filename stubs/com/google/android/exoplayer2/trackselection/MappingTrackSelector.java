// Stands in for ExoPlayer 2.10 (not served by any reachable registry): a selector that maps track groups to renderers by track type.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.List;

public abstract class MappingTrackSelector {
    private MappedTrackInfo currentMappedTrackInfo;

    /** Called by the player with its renderers' track types when the source's tracks are known. */
    public TrackSelectionArray selectTracks(int[] rendererTypes, TrackGroupArray groups) {
        TrackGroupArray[] byRenderer = new TrackGroupArray[rendererTypes.length];
        for (int r = 0; r < rendererTypes.length; r++) {
            List<TrackGroup> mapped = new ArrayList<>();
            for (int i = 0; i < groups.length; i++) {
                if (MimeTypes.getTrackType(groups.get(i).getFormat(0).sampleMimeType) == rendererTypes[r]) {
                    mapped.add(groups.get(i));
                }
            }
            byRenderer[r] = new TrackGroupArray(mapped.toArray(new TrackGroup[0]));
        }
        currentMappedTrackInfo = new MappedTrackInfo(byRenderer);
        return new TrackSelectionArray();
    }

    /** Null until the player has tracks. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public static final class MappedTrackInfo {
        private final TrackGroupArray[] trackGroups;

        MappedTrackInfo(TrackGroupArray[] trackGroups) {
            this.trackGroups = trackGroups;
        }

        public int getRendererCount() {
            return trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }
    }
}
