/*
 * Plain stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves;
 * the stubs README names it. Only what KaraokeActivity$16/$16$1 use.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * Track selector with replaceable parameters.
 */
public class DefaultTrackSelector extends TrackSelector {
    private Parameters parameters = new Parameters();

    public DefaultTrackSelector() {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public ParametersBuilder buildUponParameters() {
        // The builder starts from defaults, not from the current parameters as ExoPlayer's does.
        return new ParametersBuilder();
    }

    public static class Parameters {
    }

    public static final class ParametersBuilder {
        public Parameters build() {
            return new Parameters();
        }
    }
}
