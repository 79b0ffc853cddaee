package com.brabezo.phonics.o2ophonics;

import android.app.Activity;

import com.brabezo.phonics.o2ophonics.fmod.FMODBridge;
import com.brabezo.phonics.o2ophonics.fmod.FMODListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the Unity app's part, and no more, with Robolectric as the Android host; the default test run
 * leaves it out. Run by name as the README shows, with -Dwav and the other settings that each method reads.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final String wav = new File(System.getProperty("wav", "")).getAbsolutePath();
    private final CountDownLatch answered = new CountDownLatch(1);

    /** Prints each callback with its value; a voice change, the end of play or an error is the answer. */
    private final FMODListener listener = (FMODListener) Proxy.newProxyInstance(FMODListener.class.getClassLoader(),
            new Class<?>[] {FMODListener.class}, (proxy, method, args) -> {
                System.out.println(method.getName() + (args == null ? "" : " " + args[0]));
                if (!method.getName().matches("onFMODFileTotalTimes|onFMODPlayCurrentTimes")) answered.countDown();
                return null;
            });

    @Test
    public void score() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the engine setup runs at once
        UnitySample.mainActivity = activity;
        UnitySample unity = UnitySample.getInstance();
        unity.createEngine(new UnitySample.SphinxCallback() {
            @Override
            public void onError(String error) {
                System.out.println("onError " + error);
                answered.countDown();
            }

            @Override
            public void onResult(float score) {
                System.out.println("onResult " + score);
                answered.countDown();
            }
        });
        unity.startEngine(System.getProperty("lm"));
        ShadowLooper.idleMainLooper();
        unity.calc(wav, System.getProperty("sentence"));
        answered.await(60, TimeUnit.SECONDS);
        unity.stopEngine();
        unity.destroyEngine();
    }

    @Test
    public void voice() throws Exception {
        new FMODBridge(activity, listener).setVoiceChangeEffect(Integer.getInteger("type"), wav, System.getProperty("out"));
    }

    @Test
    public void play() throws Exception {
        FMODBridge bridge = new FMODBridge(activity, listener);
        bridge.setFMODPlayerInit(wav);
        bridge.setFMODPlay(wav);
        answered.await(60, TimeUnit.SECONDS);
        bridge.fmodDestory();
    }
}
