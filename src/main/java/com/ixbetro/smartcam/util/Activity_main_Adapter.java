/*
 * Fills a grid with square cells, each showing a label and an icon. getView takes the label from
 * the names array and the icon from a fixed drawable list chosen by the type string, sizing each
 * cell to a quarter of the screen width after three 4dp gaps.
 */
package com.ixbetro.smartcam.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetro.smartcam.R;
import com.uuzuche.lib_zxing.DisplayUtil;

public class Activity_main_Adapter extends BaseAdapter {
    /**
     * Static, so each new adapter replaces the inflater used by every instance.
     */
    private static LayoutInflater inFla;
    private String[] Name;
    Context con;
    private Integer[] Image;
    private String type;
    private int[] drawables;
    /**
     * type must be "camera", "camera_cm", "white" or "Main_cm", and names must have no more
     * entries than the icon list for that type, because getView indexes both arrays with the same
     * position.
     */
    public Activity_main_Adapter(Context context, String[] names,String type){
        con = context;
        Name = names;
        this.type = type;
        inFla = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public int getCount() {
        return Name.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View cv = convertView;
        // A recycled view is reused as it is; only a missing one is inflated.
        if (cv == null) {
            cv = inFla.inflate(R.layout.activity_main_adapter, parent, false);
        }
            TextView tv = cv.findViewById(R.id.activity_main_textview);
            ImageView iv = cv.findViewById(R.id.activity_main_imagebutton);
            LinearLayout ll=cv.findViewById(R.id.activity_main_adapter_ll);
            // Example: a 1080px screen at density 3 makes each 4dp gap 12px, so (1080 - 36) / 4 =
            // 261px per cell.
            int gridWidth = ((getScreenWidth(MyApplication.getContext())-dipToPx(MyApplication.getContext(),4)*3)/4);

            tv.setText(Name[i]);
            tv.setTextColor(Color.argb(255,33,33,33));
            // The icon array is rebuilt on every call. A type matching none of the four values
            // leaves whatever array an earlier call set.
            if (type.equals("camera"))
                drawables = new int[]{R.drawable.btn_videochange_wh,R.drawable.btn_managercall_wh,R.drawable.btn_ehome_wh,R.drawable.btn_door_wh};
            else if (type.equals("camera_cm"))
                drawables = new int[]{R.drawable.main_monitor_wh,R.drawable.btn_managercall_wh,R.drawable.btn_ehome_wh};
            else if (type.equals("white"))
                drawables = new int[]{R.drawable.main_monitor_wh,R.drawable.main_safety_wh,R.drawable.main_home_wh,R.drawable.main_homectl_wh,R.drawable.main_note_wh,R.drawable.main_voice_control_wh,R.drawable.main_life_wh,R.drawable.main_circle_wh,R.drawable.main_setting_wh};
            else if (type.equals("Main_cm"))
                drawables = new int[]{R.drawable.main_monitor_wh,R.drawable.main_home_wh,R.drawable.main_note_wh,R.drawable.main_circle_wh,R.drawable.main_setting_wh};
            // Width and height are both gridWidth, which makes each cell square.
            cv.setLayoutParams(new AbsListView.LayoutParams(gridWidth,gridWidth));
            // The cell's tag holds its label.
            cv.setTag(Name[i]);
            iv.setBackgroundResource(drawables[i]);

        return cv;
    }

    private int GetDrawableIDByName(Context con, String ImgName) {
        return con.getResources().getIdentifier(ImgName, "drawable", con.getPackageName());
    }

/**
     * 獲取螢幕寬度（px）
     *
     * @param context context
     * @return 螢幕寬度
     */
           public static int getScreenWidth(Context context) {
              // Returns the default display's width in pixels.
              WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
              return wm.getDefaultDisplay().getWidth();
           }
    public static int dipToPx(Context context, int dip) {
        // The density is read once and cached in DisplayUtil.density, which later calls reuse.
        // Adding 0.5 rounds to the nearest pixel: 4dp at density 2.75 gives 11.5, which becomes
        // 11.
        if (DisplayUtil.density <= 0) {
            DisplayUtil.density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dip * DisplayUtil.density + 0.5f);
    }
}
