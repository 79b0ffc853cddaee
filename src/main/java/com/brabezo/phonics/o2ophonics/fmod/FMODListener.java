/*
 * Receives FMODBridge events: voice-change outcome, length and position in milliseconds, errors,
 * end of playback.
 */
package com.brabezo.phonics.o2ophonics.fmod;

public interface FMODListener {
    void onVoiceChangeFileSuccess();
    void onVoiceChangeFileError();

    void onFMODFileTotalTimes(int totalTimeMS);
    void onFMODPlayCurrentTimes(int currentTimeMS);

    void onFMODPlayerError();
    void onFMODPlayFinished();
}
