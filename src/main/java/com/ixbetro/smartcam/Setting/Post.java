/*
 * Holds a poster's name and drawable, both set by the constructor and kept as public fields.
 */
package com.ixbetro.smartcam.Setting;

import android.graphics.drawable.Drawable;

public class Post {
	
		public String posterName;
		public Drawable posterDrawable;
		public Post(String posterName, Drawable posterDrawable) {
			this.posterName = posterName;
			this.posterDrawable = posterDrawable;
		}
		
	}
