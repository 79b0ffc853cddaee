// Stand-in for PocketSphinx's SpeechRecognizer, which listens to the microphone: there is no device
// here, so stop, cancel and shutdown have nothing to end.
package edu.cmu.pocketsphinx;

public class SpeechRecognizer {
    public void stop() {
    }

    public void cancel() {
    }

    public void shutdown() {
    }
}
