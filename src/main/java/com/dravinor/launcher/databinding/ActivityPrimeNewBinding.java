/*
 * Holds the four prime screen views that other code reaches directly: the buy and watch TextViews,
 * the no-ad Button and the close ImageView.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityPrimeNewBinding extends ViewDataBinding {

	@NonNull
	public final TextView buyBt;

	@NonNull
	public final ImageView close;

	@NonNull
	public final Button noAdBt;

	@NonNull
	public final TextView watchBt;

	protected ActivityPrimeNewBinding(Object _bindingComponent, View _root
			, TextView buyBt, ImageView close, Button noAdBt, TextView watchBt) {
		// Zero local observable fields are tracked.
		super(_bindingComponent, _root, 0);
		this.buyBt = buyBt;
		this.close = close;
		this.noAdBt = noAdBt;
		this.watchBt = watchBt;
	}
}
