// Stand-in for PocketSphinx's SpeechRecognizerSetup: gathers a Config and makes a SpeechRecognizer.
package edu.cmu.pocketsphinx;

import java.io.File;
import java.io.IOException;

public class SpeechRecognizerSetup {
    private final Config config = Decoder.defaultConfig();

    public static SpeechRecognizerSetup defaultSetup() {
        return new SpeechRecognizerSetup();
    }

    public SpeechRecognizerSetup setAcousticModel(File model) {
        config.setString("-hmm", model.getPath());
        return this;
    }

    public SpeechRecognizerSetup setDictionary(File dictionary) {
        config.setString("-dict", dictionary.getPath());
        return this;
    }

    public SpeechRecognizerSetup setRawLogDir(File dir) {
        config.setString("-rawlogdir", dir.getPath());
        return this;
    }

    public SpeechRecognizerSetup setInteger(String key, int value) {
        config.setInt(key, value);
        return this;
    }

    /** Throws IOException when no decoder can be made from these settings. */
    public SpeechRecognizer getRecognizer() throws IOException {
        try {
            // The decoder is built only to test the settings and is then dropped, whereas
            // PocketSphinx's recognizer keeps one and uses it.
            new Decoder(config);
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
        return new SpeechRecognizer();
    }
}
