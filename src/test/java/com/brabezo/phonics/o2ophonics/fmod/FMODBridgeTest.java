/*
 * Drives FMODBridge against a short WAV and checks the callbacks it sends. A dynamic proxy turns
 * each FMODListener call into its method name plus its first argument and queues that string. Each
 * test reads the queue in order, with a ten-second limit on each read. Play tests keep reading
 * position reports until another callback ends them, and @After stops the player so that no test
 * leaves anything playing.
 */
package com.brabezo.phonics.o2ophonics.fmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FMODBridgeTest {
    private static final File WAV = new File("src/test/resources/cat.wav"); // 1567 ms
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final FMODBridge bridge = new FMODBridge(Robolectric.buildActivity(Activity.class).get(),
            (FMODListener) Proxy.newProxyInstance(FMODListener.class.getClassLoader(), new Class<?>[] {FMODListener.class},
                    (proxy, method, args) -> heard.add(method.getName() + (args == null ? "" : " " + args[0]))));

    private String next() throws InterruptedException {
        return heard.poll(10, TimeUnit.SECONDS);
    }

    private int nextPosition() throws InterruptedException {
        // Throws NumberFormatException when the next callback is not a position report, or
        // NullPointerException when none comes in time.
        return Integer.parseInt(next().replace("onFMODPlayCurrentTimes ", ""));
    }

    @After
    public void stop() {
        bridge.setFMODStop();
    }

    @Test
    public void voiceChangeWritesAFileAsLongAsTheInput() throws Exception {
        File out = File.createTempFile("uncle", ".wav");
        bridge.setVoiceChangeEffect(FMODConst.CHANGE_TYPE_UNCLE, WAV.getPath(), out.getPath());
        assertEquals("onVoiceChangeFileSuccess", next());
        // Compares byte lengths, so the output must hold exactly as many bytes as the input.
        assertEquals(WAV.length(), out.length());
    }

    @Test
    public void voiceChangeOfAMissingFileFails() throws Exception {
        bridge.setVoiceChangeEffect(FMODConst.CHANGE_TYPE_NORMAL, "missing.wav", File.createTempFile("out", ".wav").getPath());
        assertEquals("onVoiceChangeFileError", next());
    }

    @Test
    public void playReportsTheTotalTimeRisingPositionsAndTheEnd() throws Exception {
        bridge.setFMODPlayerInit(WAV.getPath());
        assertEquals("onFMODFileTotalTimes 1566", next());
        bridge.setFMODPlay(WAV.getPath());
        assertTrue(bridge.isFMODPlaying());
        int position = nextPosition();
        String answer;
        // Loops while position reports come, and each must be later than the one before it; the
        // first callback of any other kind ends the loop.
        while ((answer = next()).startsWith("onFMODPlayCurrentTimes")) {
            int later = Integer.parseInt(answer.replace("onFMODPlayCurrentTimes ", ""));
            assertTrue(later > position);
            position = later;
        }
        assertEquals("onFMODPlayFinished", answer);
        // A last position over 1000 ms shows that the reports ran through most of the file before
        // the end.
        assertTrue(position > 1000);
        assertFalse(bridge.isFMODPlaying());
    }

    @Test
    public void pauseTogglesAndSeekMovesThePosition() throws Exception {
        bridge.setFMODPlay(WAV.getPath());
        bridge.setFMODSeek(1000);
        // Two reads, because a report queued before the seek may still show an earlier position.
        assertTrue(Math.max(nextPosition(), nextPosition()) >= 1000);
        bridge.setFMODPause();
        assertTrue(bridge.isFMODPaused());
        heard.clear();
        // Discarded, since it may have been made before the pause took hold.
        nextPosition();
        int paused = nextPosition();
        // Two equal positions in a row show that play is held while paused.
        assertEquals(paused, nextPosition());
        // A second call toggles the pause back off.
        bridge.setFMODPause();
        assertFalse(bridge.isFMODPaused());
    }

    @Test
    public void playingAMissingFileIsAnError() throws Exception {
        bridge.setFMODPlay("missing.wav");
        assertEquals("onFMODPlayerError", next());
    }
}
