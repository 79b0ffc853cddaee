/*
 * Exposes one shared speech-scoring engine to a host that supplies an Activity through the static
 * mainActivity field. createEngine builds a SphinxBridge with this object as its listener.
 * startEngine then loads a language model in the background, and calc scores a recorded file on a
 * new thread. The bridge reports back through onResultScore, which forwards the score to the
 * SphinxCallback given to createEngine. Calls need that order, because only createEngine assigns
 * mSphinxBridge, and startEngine, calc and stopEngine dereference it.
 */
package com.brabezo.phonics.o2ophonics;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.brabezo.phonics.o2ophonics.sphinx.SphinxBridge;
import com.brabezo.phonics.o2ophonics.sphinx.SphinxListener;

import java.io.File;

public class UnitySample implements SphinxListener {

    //singleton
    private static final UnitySample ourInstance = new UnitySample();
    private String TAG = "O2OPhonics";

    /**
     * Must be set before createEngine, which takes its context from here.
     */
    public static Activity mainActivity;
    private Context context;
    String RecogWavPath;
    String RecogText;
    String recogSentence;

    private SphinxBridge mSphinxBridge;
    private SphinxCallback callback;

    /**
     * onResult receives the share of answer words matched, from 0 up to 1; onError receives the
     * text onRecogFail.
     */
    public interface SphinxCallback {
        void onError(String error);

        void onResult(float score);
    }

    public static UnitySample getInstance() {
        return ourInstance;
    }

    public void createEngine(SphinxCallback callback) {
        Log.d(TAG, "onCreate");

        this.context = mainActivity;
        this.callback = callback;

        mSphinxBridge = new SphinxBridge(context, this);
    }

    public void destroyEngine() {
        if (mSphinxBridge == null) return;
        mSphinxBridge.setupDestory();
    }

    @Override
    public void onEngineSetupSuccess() {
        Log.d("@@@@@@@@@@@@@@@", " UnitySample.onEngineSetupSuccess");
    }

    @Override
    public void onEngineSetupError() {
        Log.d("@@@@@@@@@@@@@@@", " UnitySample.onEngineSetupError");
    }

    /**
     * Runs on the worker thread started by calc, because setWAVRecognizer calls it synchronously,
     * so callback.onResult runs on that thread too.
     */
    @Override
    public void onResultScore(final float score) {
        Log.d("@@@@@@@@@@@@@@@", " UnitySample.onResultScore: " + score);
        callback.onResult(score);
        RecogWavPath = "";
        RecogText = "";
    }


    public void startEngine(String LMName) {
        Log.d("@@@@@@@@@@@@@@@ LM 파일명", " startEngine: " + LMName);
        // Skips setup once a setup has finished successfully; a call made while a setup is still
        // running starts another one.
        if (!mSphinxBridge.isSphinxRunning()) {
            //LM 파일명으로 엔진 설정
            mSphinxBridge.setupInit(LMName);
        }
    }

    public void calc(String _RecogWavPath, String _RecogText) {
        Log.d("@@@@@@@@@@@@@@@", " calc: " + _RecogWavPath + "//" + _RecogText);
        recogSentence = _RecogText;
        // Does nothing, and calls no callback, when setup has not succeeded or the file does not
        // exist.
        if (mSphinxBridge.isSphinxRunning() && SampleWavFileCheck(_RecogWavPath)) {
            RecogWavPath = _RecogWavPath;
            RecogText = _RecogText;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives this worker thread its own message queue; Looper.loop() below handles
                    // what was posted to it during recognition, then returns, as the looper is quit.
                    Looper.prepare();
                    try {
                        mSphinxBridge.setWAVRecognizer(_RecogWavPath, _RecogText);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "> 음성 파일 인식 중 오류 발생 : " + e.getMessage());
                        callback.onError("onRecogFail");
                        RecogWavPath = "";
                        RecogText = "";
                    }
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }).start();
        }
    }

    public void stopEngine() {
        Log.d("@@@@@@@@@@@@@@@", " stopEngine");
        if (mSphinxBridge.isSphinxRunning()) {
            if (mSphinxBridge != null) {
                mSphinxBridge.setupStop();
            }
        }
    }

    //파일 유무 확인
    private boolean SampleWavFileCheck(String wavPath) {
        if (new File(wavPath).exists()) {
            return true;
        } else {
            return false;
        }
    }
}
