/*
 * Stand-in for the ad service's banner view: the ad service is not rebuilt here. It only draws a
 * plain solid banner while it is visible.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(255, 152, 0));
	}
}
