// Stand-in for PocketSphinx's Config: the command-line arguments that a Decoder is made from.
package edu.cmu.pocketsphinx;

import java.util.LinkedHashMap;
import java.util.Map;

public class Config {
    final Map<String, String> args = new LinkedHashMap<>();

    public void setString(String key, String value) {
        args.put(key, value);
    }

    public void setInt(String key, int value) {
        args.put(key, Integer.toString(value));
    }
}
