package com.lib.request.image.svg;

import svg.SvgDocument;
import svg.SvgLength;
import svg.SvgParseException;
import svg.SvgParser;
import svg.SvgRoot;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SvgDocument> {
    @Override
    public final boolean handles(InputStream source, Options options) {
        return true;
    }

    @Override
    public final Resource<SvgDocument> decode(InputStream source, int width, int height, Options options) throws IOException {
        try {
            SvgDocument svg = new SvgParser().parse(source);

            if (width != Integer.MIN_VALUE) {
                SvgRoot root = svg.rootElement;
                if (root == null) {
                    throw new IllegalArgumentException("SVG document is empty");
                }
                root.width = new SvgLength((float) width);
            }

            if (height != Integer.MIN_VALUE) {
                SvgRoot root = svg.rootElement;
                if (root == null) {
                    throw new IllegalArgumentException("SVG document is empty");
                }
                root.height = new SvgLength((float) height);
            }

            return new SimpleResource<>(svg);
        } catch (SvgParseException e) {
            throw new IOException("Cannot load SVG from stream", e);
        }
    }
}
