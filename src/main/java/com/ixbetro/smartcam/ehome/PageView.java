/*
 * Abstract RelativeLayout base for the eHome pages; the constructor does not keep the handler
 * argument, and each subclass supplies refresh.
 */
package com.ixbetro.smartcam.ehome;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

public abstract class PageView extends RelativeLayout {
	public PageView(Context context, Handler handler) {	
		super(context);
	}
	
	public abstract void refresh();
}
