// Stand-in for PocketSphinx's Decoder: hands the decoding on to Debian's libpocketsphinx through JNA.
package edu.cmu.pocketsphinx;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Decoder {
    /** libpocketsphinx, which also finds cmd_ln_parse_r in the libsphinxbase that it links. */
    private interface PocketSphinx extends Library {
        PocketSphinx LIB = Native.load("pocketsphinx", PocketSphinx.class);

        Pointer ps_args();
        Pointer cmd_ln_parse_r(Pointer config, Pointer definitions, int argc, String[] argv, int strict);
        Pointer ps_init(Pointer config);
        int ps_start_utt(Pointer ps);
        int ps_process_raw(Pointer ps, short[] data, long samples, int noSearch, int fullUtt);
        int ps_end_utt(Pointer ps);
        String ps_get_hyp(Pointer ps, IntByReference score);
    }

    private final Pointer ps;

    /**
     * Returns an empty Config here, unlike PocketSphinx, whose defaultConfig already holds every
     * default; in this stub the defaults come in only when the constructor parses the arguments.
     */
    public static Config defaultConfig() {
        return new Config();
    }

    /** Throws when PocketSphinx can't load the model, dictionary or language model. */
    public Decoder(Config config) {
        List<String> argv = new ArrayList<>();
        for (Map.Entry<String, String> arg : config.args.entrySet()) {
            argv.add(arg.getKey());
            argv.add(arg.getValue());
        }
        PocketSphinx lib = PocketSphinx.LIB;
        Pointer cmdLine = lib.cmd_ln_parse_r(null, lib.ps_args(), argv.size(), argv.toArray(new String[0]), 1);
        ps = cmdLine == null ? null : lib.ps_init(cmdLine);
        if (ps == null) throw new RuntimeException("PocketSphinx can't start with " + config.args);
    }

    public void startUtt() {
        PocketSphinx.LIB.ps_start_utt(ps);
    }

    public void processRaw(short[] data, long size, boolean noSearch, boolean fullUtt) {
        PocketSphinx.LIB.ps_process_raw(ps, data, size, noSearch ? 1 : 0, fullUtt ? 1 : 0);
    }

    public void endUtt() {
        PocketSphinx.LIB.ps_end_utt(ps);
    }

    /** Null when nothing was recognised. */
    public Hypothesis hyp() {
        String hypstr = PocketSphinx.LIB.ps_get_hyp(ps, new IntByReference());
        return hypstr == null ? null : new Hypothesis(hypstr);
    }
}
