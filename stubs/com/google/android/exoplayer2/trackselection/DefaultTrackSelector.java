// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the default track selector, keeping the parameters set through its builder.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stores the parameters set through its builder but never acts on them: the base class's
 * selectTracks maps groups yet selects nothing, and the adaptive factory is only kept. In
 * ExoPlayer, setting new parameters also triggers a fresh track selection; here it only swaps the
 * stored object.
 */
public class DefaultTrackSelector extends MappingTrackSelector {
    private final TrackSelection.Factory adaptiveTrackSelectionFactory;
    private Parameters parameters = new Parameters();

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(ParametersBuilder builder) {
        parameters = builder.build();
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }

    /**
     * The fields are public and mutable here, unlike ExoPlayer's immutable Parameters; each build
     * and buildUpon copies them, including each renderer's override map, so a builder never alters
     * parameters already handed out.
     */
    public static final class Parameters {
        public String preferredAudioLanguage;
        public String preferredTextLanguage;
        public int maxVideoBitrate = Integer.MAX_VALUE;
        public boolean forceLowestBitrate;
        public boolean forceHighestSupportedBitrate;
        public boolean exceedVideoConstraintsIfNecessary = true;
        public boolean exceedRendererCapabilitiesIfNecessary = true;
        private Set<Integer> disabledRenderers = new HashSet<>();
        private Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides = new HashMap<>();

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(copy());
        }

        private Parameters copy() {
            Parameters p = new Parameters();
            p.preferredAudioLanguage = preferredAudioLanguage;
            p.preferredTextLanguage = preferredTextLanguage;
            p.maxVideoBitrate = maxVideoBitrate;
            p.forceLowestBitrate = forceLowestBitrate;
            p.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
            p.exceedVideoConstraintsIfNecessary = exceedVideoConstraintsIfNecessary;
            p.exceedRendererCapabilitiesIfNecessary = exceedRendererCapabilitiesIfNecessary;
            p.disabledRenderers.addAll(disabledRenderers);
            for (Map.Entry<Integer, Map<TrackGroupArray, SelectionOverride>> e : selectionOverrides.entrySet()) {
                p.selectionOverrides.put(e.getKey(), new HashMap<>(e.getValue()));
            }
            return p;
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return disabledRenderers.contains(rendererIndex);
        }

        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides == null ? null : overrides.get(groups);
        }
    }

    public static final class ParametersBuilder {
        private final Parameters p;

        private ParametersBuilder(Parameters p) {
            this.p = p;
        }

        public ParametersBuilder setPreferredAudioLanguage(String language) {
            p.preferredAudioLanguage = language;
            return this;
        }

        public ParametersBuilder setPreferredTextLanguage(String language) {
            p.preferredTextLanguage = language;
            return this;
        }

        public ParametersBuilder setMaxVideoBitrate(int maxVideoBitrate) {
            p.maxVideoBitrate = maxVideoBitrate;
            return this;
        }

        public ParametersBuilder setForceLowestBitrate(boolean forceLowestBitrate) {
            p.forceLowestBitrate = forceLowestBitrate;
            return this;
        }

        public ParametersBuilder setForceHighestSupportedBitrate(boolean forceHighestSupportedBitrate) {
            p.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
            return this;
        }

        public ParametersBuilder setExceedVideoConstraintsIfNecessary(boolean exceed) {
            p.exceedVideoConstraintsIfNecessary = exceed;
            return this;
        }

        public ParametersBuilder setExceedRendererCapabilitiesIfNecessary(boolean exceed) {
            p.exceedRendererCapabilitiesIfNecessary = exceed;
            return this;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                p.disabledRenderers.add(rendererIndex);
            } else {
                p.disabledRenderers.remove(rendererIndex);
            }
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            p.selectionOverrides.computeIfAbsent(rendererIndex, k -> new HashMap<>()).put(groups, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            p.selectionOverrides.remove(rendererIndex);
            return this;
        }

        public Parameters build() {
            return p.copy();
        }
    }

    /** A choice of tracks within one group. */
    public static final class SelectionOverride {
    }
}
