/*
 * Scores a recorded utterance against an expected sentence with PocketSphinx. setupInit syncs the
 * model assets on a background task, builds the decoder configuration, sets isSetup and tells the
 * listener whether it worked. setWAVRecognizer, called after that, decodes a raw 16-bit file,
 * normalizes both sentences and reports the share of expected words the word-level backtrack
 * counts as matched. setupStop and setupDestory act on the SpeechRecognizer built during setup,
 * not on the decoders scoring creates.
 */
package com.brabezo.phonics.o2ophonics.sphinx;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.Config;
import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SphinxBridge {
    private Context mContext;
    private SpeechRecognizer mRecongizer;
    private SphinxListener mSphinxListener;
    private LevenshteinDistance mLevenshtein;
    /**
     * Holds the language model setting; every scoring Decoder is built from this, while
     * mRecongizer is set up without a language model.
     */
    private Config mRecongizerConfig;
    /**
     * Becomes true only after the setup task finishes without an IOException; scoring reports 0
     * while it is false.
     */
    private Boolean isSetup = false;


    public SphinxBridge(Context context, SphinxListener sphinxListener) {
        this.mContext = context;
        this.mSphinxListener = sphinxListener;
        mLevenshtein = new LevenshteinDistance();
    }

    /**
     * Needs assetsDir to hold the synced en-us-ptm model, phonics.dic and the file named LMName;
     * the voice-activity values are set alike in both objects.
     */
    private void setupRecognizer(File assetsDir, String LMName) throws IOException {
        mRecongizer = SpeechRecognizerSetup.defaultSetup()
                .setAcousticModel(new File(assetsDir, "en-us-ptm"))
                .setDictionary(new File(assetsDir, "phonics.dic"))
                .setRawLogDir(assetsDir)
                .setInteger("-vad_postspeech", 75)
                .setInteger("-vad_prespeech", 30)
                .setInteger("-vad_startspeech", 10)
                .getRecognizer();

        mRecongizerConfig = Decoder.defaultConfig();
        mRecongizerConfig.setString("-hmm", new File(assetsDir, "en-us-ptm").getPath());
        mRecongizerConfig.setString("-dict", new File(assetsDir, "phonics.dic").getPath());
        mRecongizerConfig.setString("-lm", new File(assetsDir, LMName).getPath());
        mRecongizerConfig.setInt("-vad_postspeech", 75);
        mRecongizerConfig.setInt("-vad_prespeech", 30);
        mRecongizerConfig.setInt("-vad_startspeech", 10);

        Log.d("@@@@@@@@@@@@@@@ LM 파일패스", " setupRecognizer: " + new File(assetsDir, LMName).getPath());
    }

    /**
     * Deletes punctuation without inserting spaces, so "well-known" becomes the single word
     * "wellknown" and "don't" becomes "dont"; both sentences pass through it, so they are compared
     * in the same word forms.
     */
    private String replaceWords(String content) {
        return content.toLowerCase().replace(".", "")
                .replace("-", "")
                .replace(",", "")
                .replace("?", "")
                .replace("!", "")
                .replace("\'", "")
                .replace("’", "")
                .replace("…", "")
                .replace("“", "")
                .replace("”", "")
                .replace("\"", "");
    }

    /**
     * Async inner class for setting up the recognizer
     */
    private class SphinxSetupTask extends AsyncTask<String, Void, Exception> {

        WeakReference<SphinxBridge> bridgeReference;

        // only retain a weak reference to the bridge
        SphinxSetupTask(SphinxBridge bridge) {
            bridgeReference = new WeakReference<>(bridge);
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                String LM_FILENAME = params[0];
                Log.d("@@@@@@@@@@@@@@@", " doInBackground: " + LM_FILENAME);
                // syncAssets returns the directory holding the model files so they can be opened
                // by path; only an IOException becomes the result handed to onPostExecute.
                Assets assets = new Assets(bridgeReference.get().mContext);
                Log.d("@@@@@@@@@@@@@@@", " doInBackground: " + assets);
                File assetDir = assets.syncAssets();
                bridgeReference.get().setupRecognizer(assetDir, LM_FILENAME);
            } catch (IOException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception result) {
            // Runs on the UI thread after the background work; a returned exception marks setup
            // failed and the listener hears onEngineSetupError.
            if (result != null) {
                bridgeReference.get().isSetup = false;
                if (mSphinxListener != null)
                    mSphinxListener.onEngineSetupError();
            } else {
                //Initing SUCCESS
                bridgeReference.get().isSetup = true;
                if (mSphinxListener != null)
                    mSphinxListener.onEngineSetupSuccess();
            }
        }
    }

    public void setupInit(String LM_FILENAME) {
        new SphinxSetupTask(this).execute(LM_FILENAME);

    }

    /**
     * Synchronized because the fill and the trace share mLevenshtein.mDist, and a second call
     * between them would overwrite it.
     */
    public synchronized void setWAVRecognizer(String recognizerFilePath, String answerText) throws Exception {
        float finalScore = 0f;

        if (isSetup && mRecongizerConfig != null) {
            //음성인식 정답
            String matchText = replaceWords(answerText);

            Decoder decoder = new Decoder(mRecongizerConfig);
            FileInputStream fileInputStream = new FileInputStream(recognizerFilePath);

            try {
                decoder.startUtt();              //음성분석을 시작합니다.
                byte[] b = new byte[4096];
                int nbytes;

                // Reads 4096 bytes at a time as little-endian 16-bit samples; an odd trailing byte
                // is dropped by the halving.
                while ((nbytes = fileInputStream.read(b)) >= 0) {
                    ByteBuffer bb = ByteBuffer.wrap(b, 0, nbytes);
                    bb.order(ByteOrder.LITTLE_ENDIAN);
                    short[] s = new short[nbytes / 2];
                    bb.asShortBuffer().get(s);
                    decoder.processRaw(s, nbytes / 2, false, false);
                }
                decoder.endUtt();               //음성분석을 종료합니다.
            } finally {
                fileInputStream.close();
            }

            // hyp() is null when nothing is recognized, as in silence; that reads as an empty answer.
            Hypothesis hypothesis = decoder.hyp();
            String resultText = hypothesis != null ? hypothesis.getHypstr() : "";
            String regResultText = this.replaceWords(resultText);            //음성인식으로 처리된 문장
            Log.i("JY", "> regResultText :" + regResultText);
            Log.i("JY", "> matchText.toLowerCase() : " + matchText.toLowerCase() + "# regResultText : " + regResultText);
            Log.i("JY", "> resultText :" + resultText);

            //두 문자열 공백단위로 떼서 레벤슈타인 거리와 백트래킹 식 match 개수를 결과로 반환
            mLevenshtein.getDistanceWordNew(matchText, regResultText);
            // Rows are the expected words and each match steps one row up, so matches never exceed
            // their number and the score stays between 0 and 1.
            int correctAnswerCount = mLevenshtein.getTraceWordNew(mLevenshtein.mDist, matchText, regResultText);

            //정답 문장의 총 단어개수 대비 일치한 단어 비율
            String[] answerArray = matchText.split(" ");
            // Expected "the cat sat" heard as "the bat sat" gives 2 matches over 3 words, about
            // 0.667; an empty expected sentence still splits into one word, so the divisor is
            // never 0.
            finalScore = correctAnswerCount / (float) answerArray.length;
        }
        if (mSphinxListener != null)
            mSphinxListener.onResultScore(finalScore);
    }

    public void setupStop() {
        if (mRecongizer != null) mRecongizer.stop();
    }

    /**
     * isSetup is cleared only when a recognizer exists, after which scoring reports 0.
     */
    public void setupDestory() {
        if (mRecongizer != null) {
            mRecongizer.cancel();
            mRecongizer.shutdown();
            isSetup = false;
        }
    }

    public boolean isSphinxRunning() {
        return isSetup;
    }
}
