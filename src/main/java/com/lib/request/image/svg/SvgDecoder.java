/*
 * Parses an input stream into an SVG document for Glide, replacing the document's width or height
 * with the requested size when Glide gives a concrete one. A parse error becomes an IOException,
 * so Glide records a failed load instead of crashing.
 */
package com.lib.request.image.svg;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
    @Override
    public final boolean handles(InputStream source, Options options) {
        return true;
    }

    @Override
    public final Resource<SVG> decode(InputStream source, int width, int height, Options options) throws IOException {
        try {
            SVG svg = SVG.getFromInputStream(source);

            // An empty document throws IllegalArgumentException("SVG document is empty").
            if (width != Integer.MIN_VALUE) {
                // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, which keeps the document's
                // own width. Each dimension is checked separately, so one can be overridden while
                // the other stays.
                svg.setDocumentWidth((float) width);
            }

            if (height != Integer.MIN_VALUE) {
                svg.setDocumentHeight((float) height);
            }

            return new SimpleResource<>(svg);
        } catch (SVGParseException e) {
            throw new IOException("Cannot load SVG from stream", e);
        }
    }
}
