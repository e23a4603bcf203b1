/*
 * Runs on the main looper and turns what-codes from ChatRoomActivity's worker threads into UI
 * work. That work is showing and dismissing loading dialogs, refreshing the adapter, scrolling to
 * the last row, clearing the input box and showing a toast. It reaches the activity's fields
 * directly through a weak reference. The whole switch sits inside one try, so an exception in any
 * branch is printed and the rest of that branch is skipped.
 */
package com.ixbetro.smartcam.Chat;

import android.os.Handler;
import android.widget.Toast;

import com.mylhyl.circledialog.CircleDialog;

import java.lang.ref.WeakReference;

class MyHandler extends Handler {
    /**
     * A weak reference, so queued messages do not keep a closed activity alive. Once it is
     * collected, get() returns null and the outer catch absorbs the resulting exception.
     */
    private final WeakReference<ChatRoomActivity> mActivity;

    public MyHandler(ChatRoomActivity activity) {
        mActivity = new WeakReference<ChatRoomActivity>(activity);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        System.out.println(msg);
        try {
            switch (msg.what) {
                case ChatRoomActivity.Loading_Success:
                    try {
                        // Throws when no dialog was shown yet (the first message); the catch lets
                        // the loaded dialog and the list refresh below still run.
                        mActivity.get().dialogFragment.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stored in the activity's field so that the next message or the delayed
                    // runnable below dismisses this dialog.
                    mActivity.get().dialogFragment = new CircleDialog.Builder()
                            .setProgressText("訊息載入完成")
                            .setProgressStyle(1)
                            .show(mActivity.get().getSupportFragmentManager());
                    // After 1000 ms this dismisses whatever dialog the field holds at that moment
                    // and refreshes the list. With several rows, several of these runnables queue
                    // up one after another.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.get().dialogFragment.dismiss();
                            mActivity.get().mAdapter.notifyDataSetChanged();

                            // Scrolls only when there are at least two rows, and targets the last
                            // index. With 5 rows it scrolls to position 4.
                            if (mActivity.get().mAdapter.getItemCount() > 1) {
                                mActivity.get().recyclerView.getLayoutManager().smoothScrollToPosition(mActivity.get().recyclerView, null, mActivity.get().mAdapter.getItemCount() - 1);
                            }
                        }
                    }, 1000);
                    break;
                case ChatRoomActivity.Loading_Fail:
                    // Unlike the success branch this dismiss has no inner catch. If it throws, the
                    // outer catch skips showing the failure dialog.
                    mActivity.get().dialogFragment.dismiss();
                    mActivity.get().dialogFragment = new CircleDialog.Builder()
                            .setProgressText("訊息載入失敗")
                            .setProgressStyle(1)
                            .show(mActivity.get().getSupportFragmentManager());
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.get().dialogFragment.dismiss();
                        }
                    }, 1000);
                    break;
                case ChatRoomActivity.MESSAGE_SEND: {
                    //clear edit text
                    mActivity.get().mAdapter.notifyDataSetChanged();
                    // Setting empty text fires the activity's TextWatcher, which switches the
                    // button back to the phone icon and clears type.
                    mActivity.get().inputMessage.setText("");
                    if (mActivity.get().mAdapter.getItemCount() > 1) {
                        mActivity.get().recyclerView.getLayoutManager().smoothScrollToPosition(mActivity.get().recyclerView, null, mActivity.get().mAdapter.getItemCount() - 1);
                    }
                    break;
                }
                case ChatRoomActivity.MESSAGE_NULL: {
                    // Sent when the trimmed input is empty.
                    Toast.makeText(mActivity.get(), "Enter a message", Toast.LENGTH_SHORT).show();
                    break;
                }
                case ChatRoomActivity.MESSAGE_UPdate: {
                    mActivity.get().mAdapter.notifyDataSetChanged();
                    if (mActivity.get().mAdapter.getItemCount() > 1) {
                        mActivity.get().recyclerView.getLayoutManager().smoothScrollToPosition(mActivity.get().recyclerView, null, mActivity.get().mAdapter.getItemCount() - 1);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
