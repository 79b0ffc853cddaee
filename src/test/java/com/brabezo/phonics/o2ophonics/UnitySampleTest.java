/*
 * Checks UnitySample's scoring of a WAV against a sentence through the callback that createEngine
 * takes. Each test creates and starts the engine, idles the main looper so the setup can finish,
 * then calls calc and waits on a queue. The callback fills that queue with a Float score or an
 * error string. UnitySample is reached through getInstance, and each test sets mainActivity again
 * before creating the engine.
 */
package com.brabezo.phonics.o2ophonics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UnitySampleTest {
    private static final String WAV = new File("src/test/resources/cat.wav").getAbsolutePath();
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private final UnitySample unity = UnitySample.getInstance();
    private volatile Thread worker;

    /** Creates and starts the engine as the Unity app does; the setup finishes when the main looper idles. */
    private void create(String lm) {
        // Runs AsyncTask work on the calling thread, so the setup started by startEngine is
        // already done once the queued main-looper work is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UnitySample.mainActivity = Robolectric.buildActivity(Activity.class).setup().get();
        unity.createEngine(new UnitySample.SphinxCallback() {
            @Override
            public void onError(String error) {
                answers.add(error);
            }

            @Override
            public void onResult(float score) {
                // Kept so the first test can check that the thread that delivered the score ends
                // afterwards.
                worker = Thread.currentThread();
                answers.add(score);
            }
        });
        unity.startEngine(lm);
    }

    private Object calc(String wav, String sentence) throws InterruptedException {
        unity.calc(wav, sentence);
        // Gives null when no callback comes within 60 seconds, so a Float cast in a test then
        // fails instead of hanging.
        return answers.poll(60, TimeUnit.SECONDS);
    }

    @Test
    public void scoresAReadingOfTheSentenceAboveAnotherSentence() throws Exception {
        create("phonics.lm");
        // Without this idle the setup is still pending, and calc gives no callback, as the last
        // test shows.
        ShadowLooper.idleMainLooper();
        float score = (Float) calc(WAV, "the cat sat on the mat");
        assertTrue(score > 0.5f);
        assertTrue(score > (Float) calc(WAV, "a dog can run"));
        worker.join(10000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void scoreIgnoresCaseAndPunctuationAndIsMatchedWordsOverTheSentencesWords() throws Exception {
        create("phonics.lm");
        ShadowLooper.idleMainLooper();
        float score = (Float) calc(WAV, "the cat sat on the mat");
        assertEquals(score, (Float) calc(WAV, "The cat, sat on \"the\" MAT!"), 0);
        // Worked number: the eight-word sentence holds the same six matched words, so its score is
        // the six-word score times 6/8.
        assertEquals(score * 6 / 8, (Float) calc(WAV, "the cat sat on the mat red hen"), 1e-6);
    }

    @Test
    public void anUnknownLanguageModelFailsTheRecognition() throws Exception {
        create("missing.lm");
        ShadowLooper.idleMainLooper();
        assertEquals("onRecogFail", calc(WAV, "the cat sat on the mat"));
    }

    @Test
    public void calcGivesNoCallbackBeforeSetupForAMissingFileOrAfterDestroy() throws Exception {
        create("phonics.lm");
        // The looper has not idled yet, so the setup is unfinished and this call must answer
        // nothing.
        unity.calc(WAV, "the cat sat on the mat");
        ShadowLooper.idleMainLooper();
        unity.calc("missing.wav", "the cat sat on the mat");
        unity.destroyEngine();
        unity.calc(WAV, "the cat sat on the mat");
        // A null after ten seconds means none of the three calc calls answered.
        assertNull(answers.poll(10, TimeUnit.SECONDS));
    }
}
