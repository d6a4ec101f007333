/*
 * Wraps each chainable setter of Glide's RequestOptions so that a chain started on this type keeps
 * returning this type, and callers never need casts. Each override only forwards to the superclass
 * and casts the result back. No fields are added, so every option value lives in the inherited
 * state. The inherited setters return either this instance or, once autoClone has been called, a
 * copy made through the clone override below, so the runtime type is kept and each cast holds.
 */
package app.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls keep returning this type.
 */
public final class AppRequestOptions extends RequestOptions {

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions skipMemoryCache(boolean skip) {
        // The cast is needed because the superclass declares RequestOptions as its return type; it
        // cannot fail while the superclass hands back this object or a copy made through clone(),
        // both of which are AppRequestOptions.
        return (AppRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions decode(@NonNull Class<?> clazz) {
        // Fixes the resource class the request decodes into, such as Bitmap, which limits which
        // decoders can be picked.
        return (AppRequestOptions) super.decode(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions placeholder(@Nullable Drawable drawable) {
        // The Drawable and resource-id overloads store the placeholder in two separate forms;
        // setting one clears the other, so the later call wins.
        return (AppRequestOptions) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions error(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.error(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions error(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions onlyRetrieveFromCache(boolean flag) {
        // With the flag on, a load that finds nothing in the caches fails instead of fetching from
        // the source.
        return (AppRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The superclass rejects values outside 0.0 to 1.0 with an IllegalArgumentException; for
        // example, 0.5 on a 200 by 100 target loads at 100 by 50.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions override(int size) {
        // Same as override(size, size), so override(300) asks for a 300 by 300 image.
        return (AppRequestOptions) super.override(size);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions signature(@NonNull Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions timeout(@IntRange(from = 0) int timeout) {
        return (AppRequestOptions) super.timeout(timeout);
    }

    @Override
    @NonNull
    public final AppRequestOptions autoClone() {
        // Locks the options and makes every later setter work on a copy instead of throwing, so a
        // shared default instance stays unchanged while each chain gets its own object.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
        // Copies each option that was set on o onto this instance and overwrites matching values;
        // options o never set are left as they are.
        return (AppRequestOptions) super.apply(o);
    }

    @Override
    @Deprecated
    @SafeVarargs
    @CheckResult
    @SuppressWarnings("varargs")
    @NonNull
    public final AppRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.transforms(transformations);
    }

    @NonNull
    @Override
    public final AppRequestOptions lock() {
        // Freezes the options: later setter calls throw unless autoClone was called first.
        return (AppRequestOptions) super.lock();
    }

    @CheckResult
    @Override
    public final AppRequestOptions clone() {
        // Returns an unlocked copy whose runtime type is still AppRequestOptions, which autoClone
        // relies on when it copies before each change.
        return (AppRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions useAnimationPool(boolean flag) {
        return (AppRequestOptions) super.useAnimationPool(flag);
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions disallowHardwareConfig() {
        return (AppRequestOptions) super.disallowHardwareConfig();
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions theme(@Nullable Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions fallback(@Nullable Drawable fallbackDrawable) {
        // The fallback is shown when the model itself is null, while error covers loads that fail.
        return (AppRequestOptions) super.fallback(fallbackDrawable);
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions fallback(@DrawableRes int fallbackResourceId) {
        return (AppRequestOptions) super.fallback(fallbackResourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions format(@NonNull DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        // Quality from 0 to 100, applied together with encodeFormat when transformed bitmaps are
        // encoded into the disk cache.
        return (AppRequestOptions) super.encodeQuality(quality);
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (AppRequestOptions) super.encodeFormat(format);
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        // Position of the video frame to extract, in microseconds; 2,000,000 picks the frame two
        // seconds in.
        return (AppRequestOptions) super.frame(frameTimeMicros);
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions optionalCenterCrop() {
        // The optional variants apply the transformation only to resource types that have one and
        // skip the rest, while the plain variants such as centerCrop make it required, so a type
        // without a matching transformation fails the load.
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.optionalTransform(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public final <Y> AppRequestOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        // The class argument picks which decoded resource type the transformation is registered
        // for, so Bitmap and other types can each carry their own.
        return (AppRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public final <Y> AppRequestOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (AppRequestOptions) super.transform(resourceClass, transformation);
    }

    @SafeVarargs
    @SuppressWarnings("varargs")
    @NonNull
    @Override
    @CheckResult
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.transform(transformations);
    }

    @NonNull
    @Override
    @CheckResult
    public final <T> AppRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        // The type parameter ties the value to the Option's declared type, so a mismatched value
        // fails at compile time instead of at decode time.
        return (AppRequestOptions) super.set(option, value);
    }
}
