package com.ixbetro.smartcam.lamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbetro.smartcam.R;

/**
 * Grid adapter for the lamp buttons: one cell per Name entry, with its icon chosen from states.
 */
public class Activity_lamp_Adapter extends BaseAdapter {

    private String[] Name;
    private Integer[] Image;
    private int[] drawables;
    private int[]states;
    Context con;

    private static LayoutInflater inflater = null;

    /**
     * Name and states are kept by reference, so values the caller writes into them show after
     * notifyDataSetChanged.
     */
    public Activity_lamp_Adapter(Context con,String[] Name,int[]states) {
        this.con=con;
        this.Name=Name;
        this.states=states;
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_lamp_adapter, null);
        }
        ImageView imageView = convertView.findViewById(R.id.activity_lamp_imagebutton);
        TextView textView = convertView.findViewById(R.id.activity_lamp_name);
        // Icons are rebuilt for all 12 lamps on every call. states needs at least 12 entries and
        // i must stay below 12, so Name should hold at most 12 names.
        drawables = new int[12];
        for(int j =0 ;j<12;j++)
        {
            // Only zero means off. Any nonzero value (1, 2, 4 or 8 from the status bits) selects
            // the on icon.
            if(states[j]==0)
            {
                drawables[j] = R.drawable.set_9;
            }
            else
            {
                drawables[j] = R.drawable.set_after_9;
            }
        }
        imageView.setImageResource(drawables[i]);
        textView.setText(Name[i]);
        return convertView;
    }

    private int GetDrawableIDByName(Context context, String ImgName)
    {
        return context.getResources().getIdentifier(ImgName, "drawable", context.getPackageName());
    }
}
