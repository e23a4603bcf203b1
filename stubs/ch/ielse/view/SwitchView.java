// Stand-in for ch.ielse.view.SwitchView: an on/off toggle. It extends Button so that a layout id
// can be cast to either class. A click asks the OnStateChangedListener to turn it on or off (the
// listener commits the change with toggleSwitch or setOpened, or leaves it); with no listener the
// click flips it. With no text it draws itself as a track and a knob.
package ch.ielse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

public class SwitchView extends Button {
    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private boolean opened;
    private OnStateChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        if (this.opened == opened) return;
        this.opened = opened;
        setActivated(opened);
        invalidate();
    }

    public void toggleSwitch(boolean open) {
        setOpened(open);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener == null) {
            setOpened(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(getText())) return;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float trackH = Math.min(h, w / 2f);
        float trackW = trackH * 2f;
        float left = getPaddingLeft() + (w - trackW) / 2f;
        float top = getPaddingTop() + (h - trackH) / 2f;
        float r = trackH / 2f;
        paint.setColor(opened ? Color.rgb(0x4c, 0xd8, 0x64) : Color.LTGRAY);
        canvas.drawRoundRect(new RectF(left, top, left + trackW, top + trackH), r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(opened ? left + trackW - r : left + r, top + r, r * 0.85f, paint);
    }
}
