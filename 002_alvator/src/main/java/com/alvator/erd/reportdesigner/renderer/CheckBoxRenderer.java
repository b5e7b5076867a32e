/*
 * Draws a checkbox element's image in the designer, loading it on first paint from the element's
 * on-image source. A failed load sets the element's load-error flag, which stops paint from
 * retrying it. The image is enlarged 20x and placed by the element's horizontal and vertical
 * alignment. Loading replaces the element's current image, flushing the old one when a different
 * object takes its place.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.graphics.GRectangle;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.raw.model.CheckBox;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.util.ImageLoader;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class CheckBoxRenderer extends UiElementRenderer {

    @Override
    public void drawContent(RenderContext rc, RawElement elem, GRectangle uirect) {
        CheckBox cb = (CheckBox) elem;
        Rectangle g2dbounds = uirect.getChildRect();

        Image img = cb.getImage();
        // A checkbox already marked with a load error is not retried, so paints do not reload a
        // broken image over and over.
        if (img == null && !cb.isLoadError()) {
            loadImage(cb);
            img = cb.getImage();
        }
        if (img != null) {
            Graphics2D g2d = rc.getGraphics();
            final int imageWidth = img.getWidth(null);
            final int imageHeight = img.getHeight(null);
            // Each image pixel covers 20 layout units; a 16x16 image is drawn as 320x320 and
            // aligned within the bounds.
            final Dimension imageSize = new Dimension(imageWidth * 20, imageHeight * 20);
            final Point topLeftPt = Alignment.getTopLeft(imageSize, g2dbounds,
                                                         Alignment.getAlignmentId(cb.getHorizontalAlign(), cb.getVerticalAlign()));
            g2d.drawImage(img, topLeftPt.x, topLeftPt.y, imageSize.width, imageSize.height, null);
        }
    }

    /**
     * Design view always shows the on image.
     */
    public void loadImage(CheckBox cb) {
        loadImage(cb, cb.getOnImage());
    }

    /** Loads the on or the off image (the layout engine shows the one the record's value picks). */
    public void loadImage(CheckBox cb, ControlSource source) {
        Image image = cb.getImage();
        // Only a "URL" source can supply an image; any other type clears the image and marks a
        // load error.
        if ("URL".equals(source.getType())) {
            Image newImage = ImageLoader.getImage(cb.getResourceProvider(), source.getURL());
            // The old image is flushed only when the loader returned a different object, so a
            // reused image stays valid.
            if (image != null && image != newImage) {
                image.flush();
            }
            cb.setImage(newImage);
            cb.setLoadError(newImage == null);
        }
        else {
            if (image != null) {
                image.flush();
            }
            cb.setImage(null);
            cb.setLoadError(true);
        }
    }

    @Override
    protected boolean hasPaddedClip() {
        return true;
    }
}
