/*
 * Runs a voice-command dialog for relays and curtains. Creating the view starts the platform
 * speech recognizer, and onResults takes the top match. It first checks that match for fixed away,
 * home and curtain phrases, and otherwise looks it up through DBOperation. A matched command is
 * sent as a string code through a new MySocketThread and confirmed aloud by TextToSpeech, and a
 * success or no-match code is posted to mHandler. The recognizer, progress bar and result text are
 * shared by the listener callbacks, so onActivityCreated must set them up before the first
 * callback fires.
 */
package com.ixbetro.smartcam.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.util.ResultCode;
import com.mylhyl.circledialog.AbsBaseCircleDialog;

import java.util.ArrayList;
import java.util.Locale;

public class SpeechDialog extends AbsBaseCircleDialog implements View.OnClickListener, RecognitionListener {
    private static String TAG = "SpeechDialog";

    private SpeechRecognizer speech = null;
    private TextView returnedText;
    private ProgressBar progressBar;
    private Intent recognizerIntent;
    private String LOG_TAG = "SpeechDialog";
    private TextToSpeech tts;

    /**
     * Receives the VOICE_LISTEN_OK and VOICE_LISTEN_NULL messages from onResults, and is also
     * handed to every MySocketThread this dialog creates.
     */
    private final Handler mHandler = new MyHandler_main(SpeechDialog.this);
    DialogFragment dialogFragment = new DialogFragment();

    /**
     * Each call builds a new dialog; the outside-touch flag is set here so callers get it already
     * configured.
     */
    public static SpeechDialog getInstance() {
        SpeechDialog speechDialog = new SpeechDialog();
        speechDialog.setCanceledOnTouchOutside(true);
        return speechDialog;
    }

    @Override
    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.dialog_speech, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener must be attached before startListening below, or the first recognition
        // session would have no one to report its results to.
        speech = SpeechRecognizer.createSpeechRecognizer(SpeechDialog.this.getContext());
        speech.setRecognitionListener(this);

        // These views are looked up before listening starts because onBeginningOfSpeech,
        // onRmsChanged, onError and onResults write to them.
        progressBar = getView().findViewById(R.id.dialog_progressBar);
        returnedText = getView().findViewById(R.id.dialog_result);

        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The keywords and stored phrases are Chinese, so the recognizer is asked for zh-TW.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                "zh-TW");

        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                getContext().getPackageName());

        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

        // Up to three alternatives may come back, but onResults matches only the first.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);

        getView().findViewById(R.id.but_speak).setOnClickListener(this);


        // The first session starts at once with the bar hidden; pressing the speak button starts
        // another session with the bar visible.
        getView().findViewById(R.id.dialog_progressBar).setVisibility(View.INVISIBLE);
        speech.startListening(recognizerIntent);

        initTextView();

        //TTS設定語言
        if (tts == null) {
            // Initialisation is asynchronous. Taiwan Chinese is set only when the engine reports
            // LANG_COUNTRY_AVAILABLE, so a language match alone leaves the engine's default voice.
            // speak calls in onResults rely on tts having been created here.
            tts = new TextToSpeech(getContext(), status -> {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.isLanguageAvailable(Locale.TAIWAN);
                    if (result == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                        tts.setLanguage(Locale.TAIWAN);
                    }
                }

            });

        }

    }

    @Override
    public void onDestroyView() {
        // The engine is released with the view, while the recognizer is released later in
        // onDestroy.
        if (tts != null) {
            tts.shutdown();
        }

        super.onDestroyView();
    }

    /**
     * Shows the learned phrase stored under each relay key, or 未學習 when none is stored. Relays 1
     * and 2 show their open and close phrases joined by a slash, and relays 3 to 6 show only an
     * open phrase, matching the cases VoiceControl handles.
     */
    private void initTextView() {

        TextView textView_c1 = getView().findViewById(R.id.textView_c1);
        textView_c1.setText(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("relay1open", "未學習") + "/" + PreferenceManager.getDefaultSharedPreferences(getContext()).getString("relay1close", "未學習"));

        TextView textView_c2 = getView().findViewById(R.id.textView_c2);
        textView_c2.setText(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("relay2open", "未學習") + "/" + PreferenceManager.getDefaultSharedPreferences(getContext()).getString("relay2close", "未學習"));

        TextView textView_c3 = getView().findViewById(R.id.textView_c3);
        textView_c3.setText(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("relay3open", "未學習"));

        TextView textView_c4 = getView().findViewById(R.id.textView_c4);
        textView_c4.setText(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("relay4open", "未學習"));

        TextView textView_c5 = getView().findViewById(R.id.textView_c5);
        textView_c5.setText(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("relay5open", "未學習"));

        TextView textView_c6 = getView().findViewById(R.id.textView_c6);
        textView_c6.setText(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("relay6open", "未學習"));
    }

    @Override
    public void onClick(View view) {
        // Only the speak button is registered with this listener; any other id falls through
        // without action.
        switch (view.getId()) {
            case R.id.but_speak:
                getView().findViewById(R.id.dialog_progressBar).setVisibility(View.VISIBLE);
                speech.startListening(recognizerIntent);
                break;
            default:
                break;
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        try {
            if (speech != null) {
                speech.destroy();
                Log.i(LOG_TAG, "destroy");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    @Override
    public void onBeginningOfSpeech() {
        Log.i(LOG_TAG, "onBeginningOfSpeech");
        // Switches the bar to determinate with a range of 0 to 12 so that onRmsChanged can draw
        // the input level on it.
        progressBar.setIndeterminate(false);
        progressBar.setMax(12);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Log.i(LOG_TAG, "onBufferReceived: " + buffer);
    }

    @Override
    public void onEndOfSpeech() {
        Log.i(LOG_TAG, "onEndOfSpeech");
        getView().findViewById(R.id.dialog_progressBar).setVisibility(View.INVISIBLE);
        // Ends capture once the recognizer detects the speaker has stopped; results then arrive
        // through onResults or onError.
        speech.stopListening();

    }

    @Override
    public void onError(int errorCode) {
        // getErrorText returns an empty string for ERROR_NO_MATCH and null for client, busy and
        // server errors. In those cases the TextView is left showing no text instead of a message.
        String errorMessage = getErrorText(errorCode);
        Log.d(LOG_TAG, "FAILED " + errorMessage);
        returnedText.setText(errorMessage);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        Log.i(LOG_TAG, "onEvent");
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        Log.i(LOG_TAG, "onPartialResults");
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        Log.i(LOG_TAG, "onReadyForSpeech");
    }

    @Override
    public void onResults(Bundle results) {
        Log.i(LOG_TAG, "onResults");
        // Only the first alternative drives the display, the database lookup and all keyword
        // checks below.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String text = "";
        for (String result : matches)
            text += result + "\n";

        //若辨識出的語音文字是有資料庫的
        //將辨識結果與資料庫做連結
        returnedText.setText(matches.get(0));
        Log.d(TAG, "尋找資料庫 " + matches.get(0));

        // The lookup runs before the keyword test, but its result is used only when no keyword is
        // present. The sentinel finalResultIsNull marks a phrase that matched nothing.
        String voiceResult = new DBOperation(getContext()).getVoiceResult(matches.get(0));

        // `|` evaluates every contains call; the result is the same as with `||`. Any of 出門, 出外,
        // 外出 or 回家, or a curtain open, stop or close phrase, overrides the database match.
        boolean isKeyword = matches.get(0).contains("出門") | matches.get(0).contains("出外") | matches.get(0).contains("外出") | matches.get(0).contains("外出") | matches.get(0).contains("出外") | matches.get(0).contains("回家")
                | matches.get(0).contains("窗簾開") | matches.get(0).contains("開窗簾") | matches.get(0).contains("開啟窗簾") | matches.get(0).contains("窗簾停") | matches.get(0).contains("停止窗簾") | matches.get(0).contains("停窗簾") | matches.get(0).contains("窗簾關") | matches.get(0).contains("關窗簾") | matches.get(0).contains("關閉窗簾");

        // Fixed keywords take priority over learned phrases. For example, if the database maps 窗簾開
        // to relay4open, the curtain branch below still handles it.
        if (!isKeyword) {
            // On no match, the engine speaks a notice and VOICE_LISTEN_NULL is posted, and no
            // command is sent.
            if (voiceResult.equals("finalResultIsNull")) {

                tts.speak("無相關指令", TextToSpeech.QUEUE_FLUSH, null);
                Message message;
                message = new Message();
                message.what = ResultCode.VOICE_LISTEN_NULL;
                mHandler.sendMessage(message);
                Log.d(TAG, "兩邊辨識失敗 " + "voiceResultformRecognize:\t" + voiceResult);
            } else {

                Log.d(TAG, "辨識成功 voiceResult=" + voiceResult);
                Log.d(TAG, "辨識成功 recResult[0]=" + matches.get(0));
                Message message;
                message = new Message();
                // OK is posted before VoiceControl runs. This happens even if the returned key
                // matches none of its cases, in which case nothing is sent.
                message.what = ResultCode.VOICE_LISTEN_OK;
                mHandler.sendMessage(message);
                VoiceControl(voiceResult, matches.get(0));
            }
        } else {
            // The away test comes before the home test, so a phrase containing both 出門 and 回家
            // turns the mode on. The 模式 variants already contain the shorter words and add no
            // further matches.
            boolean isAway = matches.get(0).contains("出門") | matches.get(0).contains("出外") | matches.get(0).contains("外出") | matches.get(0).contains("出門模式") | matches.get(0).contains("出外模式") | matches.get(0).contains("外出模式");
            if (isAway) {
                new MySocketThread(mHandler, getContext(), 1, "stringCommand", "043511");
                Log.d(TAG, "節電模式 開啟");
                tts.speak("已開啟節電模式", TextToSpeech.QUEUE_FLUSH, null);
            } else {
                boolean isHome = matches.get(0).contains("回家") | matches.get(0).contains("回家模式");
                if (isHome) {
                    new MySocketThread(mHandler, getContext(), 1, "stringCommand", "043510");
                    Log.d(TAG, "節電模式 關閉");
                    tts.speak("已關閉節電模式", TextToSpeech.QUEUE_FLUSH, null);
                } else {

                    // Checked in the order open, stop, close, so the first family matched wins.
                    // 窗簾開啟 already contains 窗簾開, so every open phrase accepted by isKeyword lands
                    // here. The stop and close tests below are covered the same way.
                    boolean isCurtainOpen = matches.get(0).contains("窗簾開") | matches.get(0).contains("開窗簾") | matches.get(0).contains("窗簾開啟") | matches.get(0).contains("開啟窗簾");
                    if (isCurtainOpen) {
                        //啟動繼電器 4 一開一關
                        new MySocketThread(mHandler, getContext(), 1, "stringCommand", "043507");
                        Log.d(TAG, "窗簾開啟");
                        tts.speak("窗簾開啟", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        boolean isCurtainStop = matches.get(0).contains("窗簾停") | matches.get(0).contains("窗簾停止") | matches.get(0).contains("停止窗簾") | matches.get(0).contains("停窗簾");
                        if (isCurtainStop) {
                            //啟動繼電器 5 一開一關
                            new MySocketThread(mHandler, getContext(), 1, "stringCommand", "043509");
                            Log.d(TAG, "窗簾停止");
                            tts.speak("窗簾停止", TextToSpeech.QUEUE_FLUSH, null);
                        } else {

                            boolean isCurtainClose = matches.get(0).contains("窗簾關") | matches.get(0).contains("窗簾關閉") | matches.get(0).contains("關窗簾") | matches.get(0).contains("關閉窗簾");
                            if (isCurtainClose) {
                                //啟動繼電器 6 一開一關
                                new MySocketThread(mHandler, getContext(), 1, "stringCommand", "04350b");
                                Log.d(TAG, "窗簾關閉");
                                tts.speak("窗簾關閉", TextToSpeech.QUEUE_FLUSH, null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a database key to a fixed command string and speaks a confirmation built from the
     * user's name for that relay, taken from EHOME_SETTING_n with the default 預留n. recResult is
     * not read. A key with no case here falls off the switch and sends nothing.
     */
    private void VoiceControl(String voiceResult, String recResult) {
        switch (voiceResult) {

            case "relay1open":
                Log.d(TAG, "VoiceControl-->relay1open-->" + voiceResult);
                //啟動繼電器1 一開一關
                new MySocketThread(mHandler, getContext(), 1, "stringCommand", "043501");
                tts.speak("已執行" + PreferenceManager.getDefaultSharedPreferences(getContext()).getString("EHOME_SETTING_1", "預留1") + "開啟", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case "relay1close":
                Log.d(TAG, "VoiceControl-->relay1close-->" + voiceResult);
                new MySocketThread(mHandler, getContext(), 1, "stringCommand", "043502");
                tts.speak("已執行" + PreferenceManager.getDefaultSharedPreferences(getContext()).getString("EHOME_SETTING_1", "預留1") + "關閉", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case "relay2open":
                Log.d(TAG, "VoiceControl-->" + voiceResult);
                //啟動繼電器2 一開一關
                new MySocketThread(mHandler, getContext(), 1, "stringCommand", "043503");
                tts.speak("已執行" + PreferenceManager.getDefaultSharedPreferences(getContext()).getString("EHOME_SETTING_2", "預留2") + "開啟", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case "relay2close":
                Log.d(TAG, "VoiceControl-->" + voiceResult);
                new MySocketThread(mHandler, getContext(), 1, "stringCommand", "043504");
                tts.speak("已執行" + PreferenceManager.getDefaultSharedPreferences(getContext()).getString("EHOME_SETTING_2", "預留2") + "關閉", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case "relay3open":
                Log.d(TAG, "VoiceControl-->" + voiceResult);
                //啟動繼電器3 一開一關
                new MySocketThread(mHandler, getContext(), 1, "stringCommand", "043505");
                tts.speak("已執行" + PreferenceManager.getDefaultSharedPreferences(getContext()).getString("EHOME_SETTING_3", "預留3") + "開啟", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case "relay4open":
                Log.d(TAG, "VoiceControl-->" + voiceResult);
                //啟動繼電器4 一開一關
                new MySocketThread(mHandler, getContext(), 1, "stringCommand", "043507");
                tts.speak("已執行" + PreferenceManager.getDefaultSharedPreferences(getContext()).getString("EHOME_SETTING_4", "預留4") + "切換", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case "relay5open":
                Log.d(TAG, "VoiceControl-->" + voiceResult);
                //啟動繼電器5 一開一關
                new MySocketThread(mHandler, getContext(), 1, "stringCommand", "043509");
                tts.speak("已執行" + PreferenceManager.getDefaultSharedPreferences(getContext()).getString("EHOME_SETTING_5", "預留5") + "切換", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case "relay6open":
                Log.d(TAG, "VoiceControl-->" + voiceResult);
                //啟動繼電器6 一開一關
                new MySocketThread(mHandler, getContext(), 1, "stringCommand", "04350b");
                tts.speak("已執行" + PreferenceManager.getDefaultSharedPreferences(getContext()).getString("EHOME_SETTING_6", "預留6") + "切換", TextToSpeech.QUEUE_FLUSH, null);
                break;
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // This callback arrives many times a second while listening, so this log line is frequent.
        Log.i(LOG_TAG, "onRmsChanged: " + rmsdB);
        // The cast truncates, for example 7.8 becomes 7. ProgressBar clamps values to 0..12, so
        // negative dB levels show an empty bar and loud input a full one.
        progressBar.setProgress((int) rmsdB);
    }


    /**
     * Turns a SpeechRecognizer error code into the message shown by onError. It is static and uses
     * no dialog state, and any code not listed gets the generic retry prompt.
     */
    public static String getErrorText(int errorCode) {
        String message;
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = "語音擷取發生異常";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = null;
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = "請確認麥克風權限是否授權";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = "請確認網路連線正常";
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = "網路連線逾時";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                // Left empty, so a no-match result clears the previous text instead of showing an
                // error.
                message = "";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = null;
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = null;
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = "未接收任何指令";
                break;
            default:
                message = "無法辨識，請重試";
                break;
        }
        return message;
    }

}
