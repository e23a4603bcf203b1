/*
 * Records spoken commands for the six relays through the system speech recognizer, and clears
 * recorded commands. Relay labels come from default shared preferences, with a fixed fallback for
 * each. A relay button stores its action key in recAction and starts recognition with request code
 * 101. onActivityResult then keeps up to five candidates and posts either a failure message or the
 * top candidate with its action key to mHandler. The clear button asks for confirmation, deletes
 * through DBOperation and resets the relay action preference entries. Back and the hardware back
 * key return to eHomeActivity_tabs.
 */
package com.ixbetro.smartcam.ehome;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;
import com.ixbetro.smartcam.voice.AssetDataBaseHelper;
import com.ixbetro.smartcam.voice.DBOperation;
import com.mylhyl.circledialog.CircleDialog;

import java.util.ArrayList;

public class eHomeVoiceLearn extends AppCompatActivity {
    private String TAG="eHomeVoiceLearn";
    private AssetDataBaseHelper assetDataBaseHelper;
    /**
     * Gate for click. Only initVoiceLearn, called in onCreate, sets it true, and while it is false
     * every button is ignored.
     */
    private boolean isVoiceRecMode=false;
    private boolean isRecTypeLearning=false;
    /**
     * Action key of the latest relay button, for example "relay2close". Each press overwrites it,
     * and onActivityResult reads it when the recognizer answers, so a result is always tagged with
     * the most recent press.
     */
    private String recAction="";
    /**
     * Five reused slots for recognizer candidates, filled from index 0 by onActivityResult. Only
     * slot 0 is passed on.
     */
    private String[] recResult=new String[5];
    private String changeMenu="";

    /**
     * Replaced by each CircleDialog this screen shows, so it refers to the latest one.
     */
    DialogFragment dialogFragment=new DialogFragment();

    /**
     * Created once and bound to this activity. Recognition results, clear outcomes and the delayed
     * store launch all go through it.
     */
    private final Handler mHandler = new Handler_Voice(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ehome_voice);
        initVoiceLearn();
        initTextview();
    }

    /**
     * Reads labels from default shared preferences under the literal keys EHOME_SETTING_1..6. Each
     * key has its own fallback when absent.
     */
    private void initTextview() {
        ((TextView) findViewById(R.id.eHome_textview1)).setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_1", "預留1"));
        ((TextView) findViewById(R.id.eHome_textview2)).setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_2", "預留2"));
        ((TextView) findViewById(R.id.eHome_textview3)).setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_3", "預留3"));
        ((TextView) findViewById(R.id.eHome_textview4)).setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_4", "預留4"));
        ((TextView) findViewById(R.id.eHome_textview5)).setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_5", "預留5"));
        ((TextView) findViewById(R.id.eHome_textview6)).setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_6", "預留6"));
    }

    private void initVoiceLearn() {
        Log.e(TAG,"record_learning");
        isVoiceRecMode=true;
    }

    /**
     * Each relay button reads the relay's current label for the prompt and passes an action key
     * such as "relay3open". Relays 1 to 3 have open and close buttons, and relays 4 to 6 have open
     * only. The boolean argument is passed through but not read by getVoiceAlertDialog.
     */
    public void click(View view){
        AlertDialog voiceAlertDialog;

        if(isVoiceRecMode){
            switch (view.getId())
            {
                case R.id.eHomeVoiceActivity_back:
                    try {
                        startActivity(new Intent().setClass(this, eHomeActivity_tabs.class));
                        this.finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.ehome_voice_1_open:
                    voiceAlertDialog=getVoiceAlertDialog(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_1", "預留1"), "relay1open",true);
                    if(voiceAlertDialog!=null )
                        voiceAlertDialog.show();
                    break;
                case R.id.ehome_voice_1_close:
                    voiceAlertDialog=getVoiceAlertDialog(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_1", "預留1"), "relay1close",false);
                    if(voiceAlertDialog!=null )
                        voiceAlertDialog.show();
                    break;
                case R.id.ehome_voice_2_open:
                    voiceAlertDialog=getVoiceAlertDialog(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_2", "預留2"), "relay2open",true);
                    if(voiceAlertDialog!=null )
                        voiceAlertDialog.show();
                    break;
                case R.id.ehome_voice_2_close:
                    voiceAlertDialog=getVoiceAlertDialog(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_2", "預留2"), "relay2close",false);
                    if(voiceAlertDialog!=null )
                        voiceAlertDialog.show();
                    break;
                case R.id.ehome_voice_3_open:
                    voiceAlertDialog=getVoiceAlertDialog(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_3", "預留3"), "relay3open",true);
                    if(voiceAlertDialog!=null )
                        voiceAlertDialog.show();
                    break;
                case R.id.ehome_voice_3_close:
                    voiceAlertDialog=getVoiceAlertDialog(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_3", "預留3"), "relay3close",false);
                    if(voiceAlertDialog!=null )
                        voiceAlertDialog.show();
                    break;
                case R.id.ehome_voice_4_open:
                    voiceAlertDialog=getVoiceAlertDialog(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_4", "預留4"), "relay4open",true);
                    if(voiceAlertDialog!=null )
                        voiceAlertDialog.show();
                    break;
                case R.id.ehome_voice_5_open:
                    voiceAlertDialog=getVoiceAlertDialog(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_5", "預留5"), "relay5open",true);
                    if(voiceAlertDialog!=null )
                        voiceAlertDialog.show();
                    break;
                case R.id.ehome_voice_6_open:
                    voiceAlertDialog=getVoiceAlertDialog(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_6", "預留6"), "relay6open",true);
                    if(voiceAlertDialog!=null )
                        voiceAlertDialog.show();
                    break;
                case R.id.ehome_voice_AllClear:
                    // The confirmation cannot be closed by touching outside it or by cancelling,
                    // so only its two buttons dismiss it. The negative button has no listener and
                    // just closes it.
                    dialogFragment = new CircleDialog.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setText("是否確認要清除語音指令")
                            .setNegative("否", null)
                            .setPositive("是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{
                                        DBOperation dbOperation = new DBOperation(getApplicationContext());
                                        boolean deleteResult = dbOperation.delete();
                                        Log.d(TAG,"刪除資料庫結果-->"+deleteResult);
                                        // Preferences are reset only when delete reports true.
                                        // VOICE_CLEAR_OK is still sent when it returns false, and
                                        // VOICE_CLEAR_NG is sent only when something throws, for
                                        // example while constructing DBOperation.
                                        if(deleteResult)
                                            deletePreference();
                                        dbOperation.close();
                                        //刪除成功發送
                                        mHandler.sendEmptyMessage(ResultCode.VOICE_CLEAR_OK);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        //刪除失敗發送
                                        mHandler.sendEmptyMessage(ResultCode.VOICE_CLEAR_NG);
                                    }
                                }
                            })
                            .show(getSupportFragmentManager());
                    break;
            }
        }
    }
    /**
     * Sets the eight action keys used by the relay buttons back to one fixed marker string, each
     * through its own edit and apply. Keys no button uses are left alone.
     */
    private void deletePreference(){
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("relay1open", "未學習").apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("relay1close", "未學習").apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("relay2open", "未學習").apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("relay2close", "未學習").apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("relay3open", "未學習").apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("relay4open", "未學習").apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("relay5open", "未學習").apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("relay6open", "未學習").apply();
    }

    /**
     * Records the action before launching recognition so onActivityResult can pair the result with
     * it. Recognition starts directly with a prompt built from title. The method returns null, so
     * the null check in click never shows a dialog and the item listener on the builder is not
     * reached from here.
     */
    private AlertDialog getVoiceAlertDialog(final String title, final String action, final boolean open) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("請選擇" + title + "的語音指令");
            builder.setItems(new String[]{"開始錄音"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG,"which"+which);
                    voiceRec(title);
                }
            });

            recAction=action;

            Log.d(TAG,"recAction "+recAction);
            voiceRec("請說出 "+title+" 的語音指令(確認網路良好)");

            return null;
    }

    /**
     * 呼叫google的語音辨識，如果沒裝，就到google play下載
     */
    public void voiceRec(String title) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, title);
            // Request code 101 is the only one onActivityResult acts on.
            startActivityForResult(intent, 101);

        } catch (ActivityNotFoundException e) {
            // When no activity handles the recognition intent, a progress-style CircleDialog is
            // shown. One second later a Google Play listing is opened through mHandler's looper,
            // while this activity stays in place.
            dialogFragment=new CircleDialog.Builder()
                    .setText("請安裝指定套件")
                    .setTitle("語音辨識啟動失敗")
                    .setProgressStyle(1)
                    .show(getSupportFragmentManager());

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox&hl=zh_TW"));
                    startActivity(intent);
                }
            },1000);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the settings screen, back here saves nothing: it only returns to the tab screen,
        // and returning true consumes the key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent().setClass(this, eHomeActivity_tabs.class));
                this.finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, and cancelled or failed recognitions, are ignored, so recAction
        // keeps its value until the next button press.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            data.getExtras().getString(RecognizerIntent.EXTRA_PROMPT);
            // Assumes data carries EXTRA_RESULTS. A null list would throw at size() in the loop
            // below.
            ArrayList<String> voiceResult = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // Recognizer candidates are ordered best first, so slot 0 is the one stored. Candidates
            // past the five slots are dropped.
            for(int i=0; i<voiceResult.size() && i<recResult.length; i++) {
                recResult[i]=voiceResult.get(i);
            }

            // Always true after onCreate, so every accepted result reaches the success-or-failure
            // split.
            if (isVoiceRecMode) {
                Log.d(TAG,"學習 "+recResult[0]+"\t"+recResult[1]);

                // A null or empty slot 0 counts as a failed recording and sends VOICE_LEARN_NG
                // with no data attached.
                if (recResult[0] == null || recResult[0].equals("")) {
                    Log.d(TAG,"學習失敗");

                    Message mHandlerMsg = new Message();
                    mHandlerMsg.what = ResultCode.VOICE_LEARN_NG;
                    mHandler.sendMessage(mHandlerMsg);
                }else {
                    Log.d(TAG,"把結果匯入資料庫 action" + recAction);
                    Log.d(TAG,"recResult-->"+recResult[0]+"\n"+"recAction"+recAction);

                    // The handler receives the action under key "recAction" and the top candidate
                    // under "recResult". Storing them is left to the handler.
                    Message mHandlerMsg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("recAction",recAction);
                    bundle.putString("recResult",recResult[0]);
                    mHandlerMsg.setData(bundle);
                    mHandlerMsg.what = ResultCode.VOICE_CHECK;
                    mHandler.sendMessage(mHandlerMsg);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        // On each return from the background, this creates a MySocketThread tied to mHandler with
        // command type "stringCommand". It then calls UtilMessageDialog.dismissDialogFragment
        // before the superclass restart.
        Log.i(TAG,"背景喚醒");
        new MySocketThread(mHandler,this,1,"stringCommand","");
        UtilMessageDialog.dismissDialogFragment();
        super.onRestart();
    }

}
