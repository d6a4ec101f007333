/*
 * Declares typed handles for the icon shape screen's views, kept for direct access: a back
 * ImageView, a content FrameLayout, two LinearLayouts, a masking switch, a GridLayout and
 * thirty-one shape RadioButtons. The protected constructor fills every field once, so outside code
 * can only read them. No binding variables are declared, so the class carries views and does no
 * data updates of its own.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.material.widget.Switch;

/**
 * Abstract, so callers hold this type while ActivityIconshapeLayoutBindingImpl does the view
 * lookup and supplies the rebind hooks.
 */
public abstract class ActivityIconshapeLayoutBinding extends ViewDataBinding {

	@NonNull
	public final ImageView back;

	@NonNull
	public final FrameLayout content;

	@NonNull
	public final LinearLayout enableIconShape;

	/**
	 * Typed as com.material.widget.Switch, not android.widget.Switch, so the view in the layout
	 * must be that class or the subclass's cast fails.
	 */
	@NonNull
	public final Switch iconThemeMasking;

	@NonNull
	public final LinearLayout previewIcons;

	/**
	 * Fields follow name order, so shape10 to shape15 sit between shape1 and shape2, and the
	 * constructor's parameters use the same order.
	 */
	@NonNull
	public final RadioButton shape1;

	@NonNull
	public final RadioButton shape10;

	@NonNull
	public final RadioButton shape11;

	@NonNull
	public final RadioButton shape12;

	@NonNull
	public final RadioButton shape13;

	@NonNull
	public final RadioButton shape14;

	@NonNull
	public final RadioButton shape15;

	@NonNull
	public final RadioButton shape2;

	@NonNull
	public final RadioButton shape3;

	@NonNull
	public final RadioButton shape4;

	@NonNull
	public final RadioButton shape5;

	@NonNull
	public final RadioButton shape6;

	@NonNull
	public final RadioButton shape7;

	@NonNull
	public final RadioButton shape8;

	@NonNull
	public final RadioButton shape9;

	@NonNull
	public final RadioButton shapeAmber;

	@NonNull
	public final RadioButton shapeCircle;

	@NonNull
	public final RadioButton shapeDefault;

	/**
	 * A GridLayout, not a RadioGroup, so it lays out the shape buttons but does not by itself keep
	 * only one of them checked.
	 */
	@NonNull
	public final GridLayout shapeGroup;

	@NonNull
	public final RadioButton shapeHeart;

	@NonNull
	public final RadioButton shapeHexagon;

	@NonNull
	public final RadioButton shapeHive;

	@NonNull
	public final RadioButton shapeLemon;

	@NonNull
	public final RadioButton shapeOctagon;

	@NonNull
	public final RadioButton shapeRoundPentagon;

	@NonNull
	public final RadioButton shapeRoundRectangle;

	@NonNull
	public final RadioButton shapeRoundedSquare;

	@NonNull
	public final RadioButton shapeSquare;

	@NonNull
	public final RadioButton shapeSquircle;

	@NonNull
	public final RadioButton shapeStamp;

	@NonNull
	public final RadioButton shapeStar;

	@NonNull
	public final RadioButton shapeTeardrop;

	protected ActivityIconshapeLayoutBinding(Object _bindingComponent, View _root
			, ImageView back, FrameLayout content, LinearLayout enableIconShape, Switch iconThemeMasking
			, LinearLayout previewIcons, RadioButton shape1, RadioButton shape10, RadioButton shape11
			, RadioButton shape12, RadioButton shape13, RadioButton shape14, RadioButton shape15
			, RadioButton shape2, RadioButton shape3, RadioButton shape4, RadioButton shape5
			, RadioButton shape6, RadioButton shape7, RadioButton shape8, RadioButton shape9
			, RadioButton shapeAmber, RadioButton shapeCircle, RadioButton shapeDefault, GridLayout shapeGroup
			, RadioButton shapeHeart, RadioButton shapeHexagon, RadioButton shapeHive, RadioButton shapeLemon
			, RadioButton shapeOctagon, RadioButton shapeRoundPentagon, RadioButton shapeRoundRectangle, RadioButton shapeRoundedSquare
			, RadioButton shapeSquare, RadioButton shapeSquircle, RadioButton shapeStamp, RadioButton shapeStar
			, RadioButton shapeTeardrop) {
		// The zero is the number of local observable fields, so the base class tracks no
		// observables for this binding.
		super(_bindingComponent, _root, 0);
		this.back = back;
		this.content = content;
		this.enableIconShape = enableIconShape;
		this.iconThemeMasking = iconThemeMasking;
		this.previewIcons = previewIcons;
		this.shape1 = shape1;
		this.shape10 = shape10;
		this.shape11 = shape11;
		this.shape12 = shape12;
		this.shape13 = shape13;
		this.shape14 = shape14;
		this.shape15 = shape15;
		this.shape2 = shape2;
		this.shape3 = shape3;
		this.shape4 = shape4;
		this.shape5 = shape5;
		this.shape6 = shape6;
		this.shape7 = shape7;
		this.shape8 = shape8;
		this.shape9 = shape9;
		this.shapeAmber = shapeAmber;
		this.shapeCircle = shapeCircle;
		this.shapeDefault = shapeDefault;
		this.shapeGroup = shapeGroup;
		this.shapeHeart = shapeHeart;
		this.shapeHexagon = shapeHexagon;
		this.shapeHive = shapeHive;
		this.shapeLemon = shapeLemon;
		this.shapeOctagon = shapeOctagon;
		this.shapeRoundPentagon = shapeRoundPentagon;
		this.shapeRoundRectangle = shapeRoundRectangle;
		this.shapeRoundedSquare = shapeRoundedSquare;
		this.shapeSquare = shapeSquare;
		this.shapeSquircle = shapeSquircle;
		this.shapeStamp = shapeStamp;
		this.shapeStar = shapeStar;
		this.shapeTeardrop = shapeTeardrop;
	}
}
