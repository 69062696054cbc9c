/*
 * Plain stand-in for Leonids (com.plattysoft.leonids particle library), which no registry here
 * serves; the stubs README names it. It keeps the settings NextSongManager gives and draws nothing.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;

import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Emits up to maxParticles images of drawableRedId, each living timeToLive ms, inside the view
 * parentViewId.
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final int drawableRedId;
    private final long timeToLive;
    private final int parentViewId;
    private final List<ParticleModifier> modifiers = new ArrayList<>();
    private float speedMin;
    private float speedMax;
    private float accelerationValue;
    private int accelerationAngle;
    private boolean emitting;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive, int parentViewId) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableRedId = drawableRedId;
        this.timeToLive = timeToLive;
        this.parentViewId = parentViewId;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.accelerationValue = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    public ParticleSystem setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
        // The four components fold into one magnitude range, so (0.1, 0.3, -0.2, 0.5) gives 0.1 to
        // 0.5, while Leonids keeps separate x and y ranges.
        this.speedMin = Math.min(Math.abs(speedMinX), Math.abs(speedMinY));
        this.speedMax = Math.max(Math.abs(speedMaxX), Math.abs(speedMaxY));
        return this;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        return this;
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /**
     * Starts emitting particlesPerSecond from the edge (gravity) of emitter.
     */
    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond) {
        emitting = true;
    }

    public void stopEmitting() {
        emitting = false;
    }

    public boolean isEmitting() {
        return emitting;
    }
}
