package com.lib.request.image.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import svg.SvgDocument;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class SvgDrawableTranscoder implements ResourceTranscoder<SvgDocument, PictureDrawable> {
    @Override
    public final Resource<PictureDrawable> transcode(Resource<SvgDocument> toTranscode, Options options) {
        SvgDocument svg = toTranscode.get();
        Picture picture = svg.renderToPicture(null);
        PictureDrawable drawable = new PictureDrawable(picture);
        return new SimpleResource<>(drawable);
    }
}
