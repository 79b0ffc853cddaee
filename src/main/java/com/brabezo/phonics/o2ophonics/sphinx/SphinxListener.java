package com.brabezo.phonics.o2ophonics.sphinx;

/**
 * Told by SphinxBridge how the engine setup ended and what score a recognised WAV file got.
 */
public interface SphinxListener {
    void onEngineSetupSuccess();

    void onEngineSetupError();

    void onResultScore(float score);
}
