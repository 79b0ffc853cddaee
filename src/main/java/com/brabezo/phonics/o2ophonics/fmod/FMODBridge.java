/*
 * Wraps a native FMOD audio layer that converts a voice from one file to another and runs a player
 * with play, pause, stop, seek and filter. Control goes down through the public set methods into
 * native calls. Results come back through the private callback methods, which notify the
 * FMODListener and update the state flags that the is methods report. The static block loads the
 * native libraries when the class is first used, and the constructor initialises FMOD with the
 * context.
 */
package com.brabezo.phonics.o2ophonics.fmod;

import android.content.Context;
import android.util.Log;

import org.fmod.FMOD;

public class FMODBridge {

    private native boolean FMODVoiceChange(int type, String from, String to);

    private native void FMODPlayerInit(String path);

    private native void FMODPlay(String path); // 보이스 파일 이름을 파라메터로 받아서 플레이

    private native void FMODStop();

    private native void FMODPause();

    private native void FMODSeek(int seekMS);

    private native void FMODPlayFilter(int type);


    private Context mContext;
    private FMODListener mFmodListener;
    private Boolean
            isFMODPlayerSetup = false,
            isFMODPlaying = false,
            isFMODPlayerPaused = false;

    static {
        System.loadLibrary("fmodL");
        System.loadLibrary("fmod");
        System.loadLibrary("fmodMain");
    }

    public FMODBridge(Context context, FMODListener listener) {
        this.mContext = context;
        this.mFmodListener = listener;

        FMOD.init(mContext);
    }

    /**
     * The native call runs synchronously; its boolean result is reported only to the listener, and
     * nothing is reported when the listener is null.
     */
    public void setVoiceChangeEffect(int type, String from, String to) {
        boolean result = FMODVoiceChange(type, from, to);
        if (mFmodListener != null) {
            if (result)
                mFmodListener.onVoiceChangeFileSuccess();
            else
                mFmodListener.onVoiceChangeFileError();
        }
    }

    public void fmodDestory(){
        FMOD.close();
    }

    public boolean isFmodPlayerRunning(){
        return isFMODPlayerSetup;
    }

    public boolean isFMODPlaying(){
        return isFMODPlaying;
    }

    public boolean isFMODPaused(){
        return isFMODPlayerPaused;
    }

    public void setFMODPlayerInit(String path){
        FMODPlayerInit(path);
    }

    public void setFMODPlay(String wavPath){
        // Set before the native call and cleared by callbackPlayEnd or setFMODStop.
        isFMODPlaying = true;
        Log.d("JY","wavPath :" + wavPath);
        FMODPlay(wavPath);
    }

    public  void setFMODPause(){
        // Flips the flag on every call, so two calls in a row report paused and then not paused.
        isFMODPlayerPaused = !isFMODPlayerPaused;
        FMODPause();
    }

    public void setFMODStop(){
        isFMODPlaying = false;
        FMODStop();
    }

    public void setFMODSeek(int seekMS){
        FMODSeek(seekMS);
    }

    public void setFMODFilter(int type){
        FMODPlayFilter(type);
    }

    private void callbackTotalTimes(int totalTime){
        if(mFmodListener != null)
            mFmodListener.onFMODFileTotalTimes(totalTime);

        // The first length report marks the player as set up, and nothing here clears that flag
        // again.
        isFMODPlayerSetup = true;
    }

    private void callbackCurrentTimes(int currentTime){
        if(mFmodListener != null)
            mFmodListener.onFMODPlayCurrentTimes(currentTime);
    }

    private void callbackError(){
        if(mFmodListener!=null)
            mFmodListener.onFMODPlayerError();
    }

    private void callbackPlayEnd(){
        isFMODPlaying = false;
        if(mFmodListener != null)
            mFmodListener.onFMODPlayFinished();
    }
}
