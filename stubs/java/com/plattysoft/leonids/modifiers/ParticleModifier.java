/*
 * Plain stand-in for Leonids (com.plattysoft.leonids particle library), which no registry here
 * serves; the stubs README names it. It keeps the settings NextSongManager gives and draws nothing.
 */
package com.plattysoft.leonids.modifiers;

/**
 * Changes particles over their lifetime.
 */
public interface ParticleModifier {
}
