/*
 * Lets the user rename the six switch labels of one of two name sets and saves them. The intent
 * extra "type" picks the set. A value containing "eHomeCtl" selects the control names. Anything
 * else, including null, selects the status-point names. onCreate queues a load on the
 * ThreadPoolUtil pool, which reads the row for MyApplication.gethID() or builds one from six fixed
 * defaults, fills names, and then fills the six edit fields and six labels on the main thread. The
 * back button, the save button and the hardware back key each queue the matching save, open
 * eHomeActivity_tabs and finish without waiting for the save.
 */
package com.ixbetro.smartcam.ehome;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.camera.Const;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.eHomeNameEntity;
import com.ixbetro.smartcam.room.eHomeStatusNameEntity;
import com.ixbetro.smartcam.util.MyApplication;

import java.util.List;

public class eHomeSettingActivity extends AppCompatActivity {

    /**
     * Read from the intent once in onCreate and never reassigned, so every load and save branch
     * tests it the same way and a save always targets the same table its load read.
     */
    private String type;

    /**
     * Six labels: index 0..5 holds switches 1..6. A load task writes it on a pool thread, and the
     * init methods read it on the main thread. It stays null until a load assigns it.
     */
    private String [] names;
    /**
     * Row edited in the control-name branch. loadeHomeName sets it, and saveeHomeName overwrites
     * its six fields and hands it to insert. If a save runs before the load task has assigned it,
     * the dereference throws inside the save's try and only a stack trace is printed.
     */
    private eHomeNameEntity eHomeNameEntity;
    /**
     * Status-point counterpart of eHomeNameEntity, set by loadeHomeStatusName and written by
     * saveeHomeStatusName under the same ordering rule.
     */
    private eHomeStatusNameEntity eHomeStatusNameEntity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ehome_setting);

        type=getIntent().getStringExtra("type");

        if(type!=null &&  type.contains("eHomeCtl"))
            loadeHomeName();
        else
            loadeHomeStatusName();
    }

    /**
     * Index 0..5 of names maps to textview1..6, so a load method must have filled all six
     * entries before this runs.
     */
    private void initTextview(){
        //設定TextView上開關名稱
        ((TextView) findViewById(R.id.eHome_Setting_textview1)).setText(names[0]);
        ((TextView) findViewById(R.id.eHome_Setting_textview2)).setText(names[1]);
        ((TextView) findViewById(R.id.eHome_Setting_textview3)).setText(names[2]);
        ((TextView) findViewById(R.id.eHome_Setting_textview4)).setText(names[3]);
        ((TextView) findViewById(R.id.eHome_Setting_textview5)).setText(names[4]);
        ((TextView) findViewById(R.id.eHome_Setting_textview6)).setText(names[5]);
    }

    /**
     * Puts the current names into the six edit fields, which the save methods later read back. It
     * uses the same index mapping and the same six-entry precondition as initTextview.
     */
    private void initEditText(){
        //設定Edittext開關名稱
        ((EditText) findViewById(R.id.eHome_edit_1)).setText(names[0]);
        ((EditText) findViewById(R.id.eHome_edit_2)).setText(names[1]);
        ((EditText) findViewById(R.id.eHome_edit_3)).setText(names[2]);
        ((EditText) findViewById(R.id.eHome_edit_4)).setText(names[3]);
        ((EditText) findViewById(R.id.eHome_edit_5)).setText(names[4]);
        ((EditText) findViewById(R.id.eHome_edit_6)).setText(names[5]);
    }

    /**
     * Called for the layout's clicks and dispatched by view id. Ids not listed here do nothing.
     */
    public void Click(View view){
        switch (view.getId()){
            // The back button saves like the save button, then returns to the tab screen.
            case R.id.eHome_setting_back:
                if(type!=null &&  type.contains("eHomeCtl"))
                    saveeHomeName();
                else
                    saveeHomeStatusName();
                // Navigation does not wait for the queued save. The save task reads the edit
                // fields itself on the pool thread.
                startActivity(new Intent().setClass(this,eHomeActivity_tabs.class));
                this.finish();
                break;
            case R.id.ehome_setting_save:
                // Same steps as back, but an exception from queuing the save or starting the tab
                // screen is caught before finish runs, so this screen stays open.
                try {
                    if(type!=null &&  type.contains("eHomeCtl"))
                        saveeHomeName();
                    else
                        saveeHomeStatusName();

                    startActivity(new Intent().setClass(this, eHomeActivity_tabs.class));
                    this.finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    private void loadeHomeName(){
         ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // The first row returned for the current id is used. With no rows, a new
                    // entity holding six defaults is built, and it is only stored if the user
                    // later saves.
                    List<eHomeNameEntity> rows=DeviceDatabase.getDatabase(eHomeSettingActivity.this).geteHomeNameEntityDao().geteHomeName(MyApplication.gethID());
                    if(rows.size()>0){
                        eHomeNameEntity = rows.get(0);
                    }else{
                        eHomeNameEntity = new eHomeNameEntity(MyApplication.gethID(),"預留1","預留2","預留3","預留4","預留5","預留6");
                    }
                    // This order fixes the index mapping: getSeHome1 becomes names[0], which fills
                    // the first edit field and the first label.
                    names=new String[]{eHomeNameEntity.getSeHome1(),eHomeNameEntity.getSeHome2(), eHomeNameEntity.getSeHome3(), eHomeNameEntity.getSeHome4(), eHomeNameEntity.getSeHome5(), eHomeNameEntity.getSeHome6()};
                }catch (Exception e){
                    e.printStackTrace();
                }
                // These calls sit after the try block, so they run whether or not the query threw.
                // They touch views, so they run on the main thread.
                runOnUiThread(() -> {
                    initEditText();
                    initTextview();
                });
            }
        });

    }

    private void loadeHomeStatusName(){
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // Same flow as loadeHomeName against the status-point DAO. Here names is built
                    // inside each branch, and the else branch repeats the six defaults literally.
                    List<eHomeStatusNameEntity> rows=DeviceDatabase.getDatabase(eHomeSettingActivity.this).geteHomeStatusEnityDao().geteHomeStatusName(MyApplication.gethID());
                    if(rows.size()>0){
                        eHomeStatusNameEntity=rows.get(0);
                        names=new String[]{eHomeStatusNameEntity.getSeHomeStatus1(),eHomeStatusNameEntity.getSeHomeStatus2(), eHomeStatusNameEntity.getSeHomeStatus3(), eHomeStatusNameEntity.getSeHomeStatus4(), eHomeStatusNameEntity.getSeHomeStatus5(), eHomeStatusNameEntity.getSeHomeStatus6()};
                    }else{
                        eHomeStatusNameEntity=new eHomeStatusNameEntity(MyApplication.gethID(),"狀態點1","狀態點2","狀態點3","狀態點4","狀態點5","狀態點6");
                        names=new String[]{"狀態點1","狀態點2","狀態點3","狀態點4","狀態點5","狀態點6"};
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    initEditText();
                    initTextview();
                });
            }
        });
    }

    /**
     * Copies the trimmed text of the six edit fields into the loaded entity, passes it to the
     * DAO's insert, then mirrors the six names into default shared preferences under the
     * Const.EHOME_SETTING keys. A field holding "  Lamp " is stored as "Lamp". If insert throws,
     * the preference write is skipped and the error is only printed.
     */
    private void saveeHomeName(){

        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    eHomeNameEntity.setSeHome1(((EditText) findViewById(R.id.eHome_edit_1)).getEditableText().toString().trim());
                    eHomeNameEntity.setSeHome2(((EditText) findViewById(R.id.eHome_edit_2)).getEditableText().toString().trim());
                    eHomeNameEntity.setSeHome3(((EditText) findViewById(R.id.eHome_edit_3)).getEditableText().toString().trim());
                    eHomeNameEntity.setSeHome4(((EditText) findViewById(R.id.eHome_edit_4)).getEditableText().toString().trim());
                    eHomeNameEntity.setSeHome5(((EditText) findViewById(R.id.eHome_edit_5)).getEditableText().toString().trim());
                    eHomeNameEntity.setSeHome6(((EditText) findViewById(R.id.eHome_edit_6)).getEditableText().toString().trim());

                    // Preferences are written only after insert returns, so the mirrored names
                    // never get ahead of a failed database write.
                    DeviceDatabase.getDatabase(eHomeSettingActivity.this).geteHomeNameEntityDao().insert(eHomeNameEntity);
                    // Voice learning, voice commands and their spoken replies read the relay names here.
                    PreferenceManager.getDefaultSharedPreferences(eHomeSettingActivity.this).edit()
                            .putString(Const.EHOME_SETTING_1, eHomeNameEntity.getSeHome1())
                            .putString(Const.EHOME_SETTING_2, eHomeNameEntity.getSeHome2())
                            .putString(Const.EHOME_SETTING_3, eHomeNameEntity.getSeHome3())
                            .putString(Const.EHOME_SETTING_4, eHomeNameEntity.getSeHome4())
                            .putString(Const.EHOME_SETTING_5, eHomeNameEntity.getSeHome5())
                            .putString(Const.EHOME_SETTING_6, eHomeNameEntity.getSeHome6())
                            .apply();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Status counterpart of saveeHomeName. It uses the same field-to-slot mapping and inserts
     * through the status DAO, and nothing is mirrored into shared preferences.
     */
    private void saveeHomeStatusName(){
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    eHomeStatusNameEntity.setSeHomeStatus1(((EditText) findViewById(R.id.eHome_edit_1)).getEditableText().toString().trim());
                    eHomeStatusNameEntity.setSeHomeStatus2(((EditText) findViewById(R.id.eHome_edit_2)).getEditableText().toString().trim());
                    eHomeStatusNameEntity.setSeHomeStatus3(((EditText) findViewById(R.id.eHome_edit_3)).getEditableText().toString().trim());
                    eHomeStatusNameEntity.setSeHomeStatus4(((EditText) findViewById(R.id.eHome_edit_4)).getEditableText().toString().trim());
                    eHomeStatusNameEntity.setSeHomeStatus5(((EditText) findViewById(R.id.eHome_edit_5)).getEditableText().toString().trim());
                    eHomeStatusNameEntity.setSeHomeStatus6(((EditText) findViewById(R.id.eHome_edit_6)).getEditableText().toString().trim());

                    DeviceDatabase.getDatabase(eHomeSettingActivity.this).geteHomeStatusEnityDao().insert(eHomeStatusNameEntity);
                }catch (Exception e){
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * The hardware back key saves and leaves the same way as the save button. Returning true
     * consumes the key so the default back handling does not also run. Other keys fall through to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    if(type!=null &&  type.contains("eHomeCtl"))
                        saveeHomeName();
                    else
                        saveeHomeStatusName();
                    startActivity(new Intent().setClass(this, eHomeActivity_tabs.class));
                    this.finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
