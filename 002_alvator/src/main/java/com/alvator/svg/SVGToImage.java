/*
 * Renders an SVG document with a Batik ImageTranscoder that keeps the image in memory instead of
 * writing it anywhere.
 */
package com.alvator.svg;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.w3c.dom.svg.SVGDocument;

/** Draws an SVG document into an image of the given size. */
public class SVGToImage
{
    /** @return the image, or null if the document cannot be drawn. */
    public static BufferedImage convert(final SVGDocument svg, final Dimension size)
    {
        // A one-element array lets the anonymous transcoder hand the image back to this method.
        final BufferedImage[] result = new BufferedImage[1];
        final ImageTranscoder t = new ImageTranscoder()
        {
            public BufferedImage createImage(final int w, final int h)
            {
                // ARGB keeps the transparent parts of the drawing transparent.
                return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            }

            public void writeImage(final BufferedImage img, final TranscoderOutput out)
            {
                // The output argument is ignored, which is why transcode can be given null.
                result[0] = img;
            }
        };
        // Size hints are set only when both sides are positive; otherwise the transcoder takes the
        // size from the document.
        if (size != null && size.width > 0 && size.height > 0)
        {
            t.addTranscodingHint(ImageTranscoder.KEY_WIDTH, (float) size.width);
            t.addTranscodingHint(ImageTranscoder.KEY_HEIGHT, (float) size.height);
        }
        try
        {
            t.transcode(new TranscoderInput(svg), null);
        }
        catch (TranscoderException ex)
        {
            return null;
        }
        return result[0];
    }
}
