/*
 * Renders the chat list shared with ChatRoomActivity and picks one of three row layouts per
 * message. Rows whose user token equals the given cToken get the self layout, rows whose user name
 * equals a fixed string get the manager layout, and all others get the other layout. Each row
 * shows the message text and, under it, the sender name joined to the creation time. getTimeStamp
 * is a static formatter that compares a date string with the day-of-month saved at construction.
 */
package com.ixbetro.smartcam.Chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChatRoomThreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String TAG = ChatRoomThreadAdapter.class.getSimpleName();
    /**
     * View-type codes. getItemViewType returns them and onCreateViewHolder maps them back to
     * layouts.
     */
    private int SELF = 100;
    private int MANAGER = 200;
    private int OTHER = 300;
    private int index = 0;
    /**
     * Day of the month as a string, set in the constructor and shared by every instance.
     * getTimeStamp pads it in place.
     */
    private static String today;
    private Context mContext;
    private ArrayList<Message> messageArrayList;
    private String cToken;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView message, timestamp;

        public ViewHolder(View view) {
            super(view);
            message = itemView.findViewById(R.id.message);
            timestamp = itemView.findViewById(R.id.timestamp);
        }
    }


    public ChatRoomThreadAdapter(Context mContext, ArrayList<Message> messageArrayList, String cToken) {
        this.mContext = mContext;
        this.messageArrayList = messageArrayList;
        this.cToken = cToken;
        // Calendar.DATE is the day of the month, so on the 7th this stores "7".
        today = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
    }

    /**
     * The onCreateViewHolder method
     * which will inflate the layout through the LayoutInflater.
     * It will check for the itemview types
     * and according to that will return the ViewHolder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == SELF) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item_self, parent, false);
        } else if (viewType == MANAGER) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item_manager, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item_other, parent, false);
        }

        return new ViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        Message message = messageArrayList.get(position);
        // The token check comes first, so the user's own messages use the self layout even when
        // their name matches the manager name.
        if (message.getUser().getToken().equals(cToken)) {
            return SELF;
        } else if (message.getUser().getName().equals("管理員")) {
            return MANAGER;
        } else {
                return OTHER;
        }
    }

    /**
     * The onBindViewHolder method
     * through which we are setting the
     * view for the particular item
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Message message = messageArrayList.get(position);

        ((ViewHolder) holder).message.setText(message.getMessage());

        String timestamp = message.getCreatedAt();

        // When a name is present the line reads "name, createdAt". Otherwise it is only the raw
        // createdAt text.
        if (message.getUser().getName() != null)
            timestamp = message.getUser().getName() + ", " + timestamp;

        ((ViewHolder) holder).timestamp.setText(timestamp);
    }

    @Override
    public int getItemCount() {
        return messageArrayList.size();
    }

    /**
     * Parses a date in yyyy-MM-dd HH:mm:ss form and compares only its day of the month with today.
     * A match gives "hh:mm a", and any other day gives "dd LLL, hh:mm a". An unparsable string
     * gives "".
     */
    public static String getTimeStamp(String dateStr) {
        String timeStamped = "";
        Date date = null;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Pads a one-digit day so it matches the "dd" output, for example "7" becomes "07". The
        // padded value is stored back into the static field.
        today = today.length() < 2 ? "0" + today : today;

        try {
            date = format.parse(dateStr);
            SimpleDateFormat todayFormat = new SimpleDateFormat("dd");
            String dateToday = todayFormat.format(date);
            format = dateToday.equals(today) ? new SimpleDateFormat("hh:mm a") : new SimpleDateFormat("dd LLL, hh:mm a");
            timeStamped = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamped;
    }
}
