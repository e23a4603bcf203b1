/*
 * Builds the status page and fills its six labels. The constructor first starts a background
 * lookup of the names stored for the current hID, then sets each label at once from
 * SharedPreferences, with 狀態點1 to 狀態點6 as defaults. When the lookup finishes, it posts the
 * database names onto the same labels, replacing the preference text.
 */
package com.ixbetro.smartcam.ehome;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.eHomeStatusNameEntity;
import com.ixbetro.smartcam.util.MyApplication;

import java.util.List;

public class PageTwo extends PageView {

    private final String TAG = "eHomeActivity_tabs_pTwo";
    private Handler mHandler;
    private Context context;
    private final View view;
    /**
     * Written on a pool thread and read inside the runnable posted to the view.
     */
    private eHomeStatusNameEntity eHomeStatusNameEntity;

    public PageTwo(final Context context, final Handler handler) {
        super(context, handler);
        mHandler = handler;
        this.context = context;
        // inflate gets this parent only to build layout parameters; with attachToRoot false it is
        // never attached.
        ViewGroup parentView = new ViewGroup(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) { }
        };

        //取得layout
        view = LayoutInflater.from(context).inflate(R.layout.activity_ehome_status, parentView, false);
        loadeHomeStatusName();
        try {
            // Each key joins the hID with a slot number: hID 7 gives 7_DEVICE_EHOME_STATUS_1 for
            // the first label. A missing key yields the matching 狀態點 default.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            ((TextView) view.findViewById(R.id.eHome_status_textview1)).setText(preferences.getString(MyApplication.gethID() + "_DEVICE_EHOME_STATUS_1", "狀態點1"));
            ((TextView) view.findViewById(R.id.eHome_status_textview2)).setText(preferences.getString(MyApplication.gethID() + "_DEVICE_EHOME_STATUS_2", "狀態點2"));
            ((TextView) view.findViewById(R.id.eHome_status_textview3)).setText(preferences.getString(MyApplication.gethID() + "_DEVICE_EHOME_STATUS_3", "狀態點3"));
            ((TextView) view.findViewById(R.id.eHome_status_textview4)).setText(preferences.getString(MyApplication.gethID() + "_DEVICE_EHOME_STATUS_4", "狀態點4"));
            ((TextView) view.findViewById(R.id.eHome_status_textview5)).setText(preferences.getString(MyApplication.gethID() + "_DEVICE_EHOME_STATUS_5", "狀態點5"));
            ((TextView) view.findViewById(R.id.eHome_status_textview6)).setText(preferences.getString(MyApplication.gethID() + "_DEVICE_EHOME_STATUS_6", "狀態點6"));
        } catch (Exception e) {
            // A failure part way through leaves the labels after that point with the layout's own
            // text.
            e.printStackTrace();
        }
        addView(view);
    }
    public void refresh() { }

    /**
     * Runs on a ThreadPoolUtil thread, keeping the Room query off the caller's thread.
     */
    private void loadeHomeStatusName() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<com.ixbetro.smartcam.room.eHomeStatusNameEntity> rows =  DeviceDatabase.getDatabase(getContext()).geteHomeStatusEnityDao().geteHomeStatusName(MyApplication.gethID());
                    // Only the first matching row is read. With no row, the in-memory fallback
                    // holds the six 狀態點 defaults, and the posted update writes them over any other
                    // text the preferences supplied.
                    if (rows.size() > 0) {
                        eHomeStatusNameEntity = rows.get(0);
                    } else {   //無預設資料插入
                        eHomeStatusNameEntity = new eHomeStatusNameEntity(MyApplication.gethID(), "狀態點1", "狀態點2", "狀態點3", "狀態點4", "狀態點5", "狀態點6");
                    }
                    // Views are touched on their own thread; posted, the stored names follow the
                    // preference labels set while the page was built.
                    view.post(() -> {
                        ((TextView) view.findViewById(R.id.eHome_status_textview1)).setText(eHomeStatusNameEntity.getSeHomeStatus1());
                        ((TextView) view.findViewById(R.id.eHome_status_textview2)).setText(eHomeStatusNameEntity.getSeHomeStatus2());
                        ((TextView) view.findViewById(R.id.eHome_status_textview3)).setText(eHomeStatusNameEntity.getSeHomeStatus3());
                        ((TextView) view.findViewById(R.id.eHome_status_textview4)).setText(eHomeStatusNameEntity.getSeHomeStatus4());
                        ((TextView) view.findViewById(R.id.eHome_status_textview5)).setText(eHomeStatusNameEntity.getSeHomeStatus5());
                        ((TextView) view.findViewById(R.id.eHome_status_textview6)).setText(eHomeStatusNameEntity.getSeHomeStatus6());
                    });

                } catch (Exception e) {
                    // A failed query skips the post, so the labels keep the preference text.
                    e.printStackTrace();
                }
            }
        });
    }
}
