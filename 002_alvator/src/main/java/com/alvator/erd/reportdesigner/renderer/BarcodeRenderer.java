/*
 * Draws a barcode element in the report designer, centered in the element's child rectangle. The
 * barcode image is cached on the element and rebuilt when it is missing, or when the background
 * color or the child-rectangle size differs from the last one this renderer drew. A rebuild
 * renders sample text through BasicBarcodeRenderer onto a deep copy set to resolution 72, then
 * stores that copy's image back on the element. The last size and color are fields on the renderer
 * instance, so the check compares against whatever barcode this instance drew last.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.barcode.BasicBarcodeRenderer;
import com.alvator.graphics.GRectangle;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.RawElement;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class BarcodeRenderer
extends UiElementRenderer {

    @Override
    protected void drawContent(RenderContext rc, RawElement elem, GRectangle uirect) {

        Barcode bc = (Barcode) elem;
        Rectangle g2dbounds = uirect.getChildRect();
        // An empty or negative child rectangle draws nothing and leaves the cache fields
        // untouched.
        if (g2dbounds.width > 0 && g2dbounds.height > 0) {
            Image image = bc.getImage();
            String bgcol = bc.getBackgroundColor();
            // discard the cached image when the background or the size has changed
            if (bgcol != null && !bgcol.equals(m_OldBackgroundColor)) {
                image = null;
            } else if (
                    (g2dbounds.getHeight() != m_OldHeight) ||
                    (g2dbounds.getWidth() != m_OldWidth)) {
                image = null;
            }
            if (image == null) {
                // Rendering a copy keeps the resolution of 72 off the element itself; only the
                // resulting image is copied back.
                Barcode bc2 = bc.deepCopy();
                bc2.setImageResolution(72);
                BasicBarcodeRenderer bbcr = new BasicBarcodeRenderer();
                String msg = getText(bc);
                bbcr.render(bc2, msg);
                image = bc2.getImage();
                bc.setImage(image);
                // Record the state this image was built for, so the next paint can reuse it until
                // size or color changes.
                m_OldWidth = g2dbounds.getWidth();
                m_OldHeight = g2dbounds.getHeight();
                m_OldBackgroundColor = bc.getBackgroundColor();
            }

            if (image != null) {
                Graphics2D g2d = rc.getGraphics();
                int barcodeWidth = image.getWidth(null);
                int barcodeHeight = image.getHeight(null);

                // Each image pixel covers 20 layout units, the same factor ChartRenderer scales
                // by; a 100x40 image becomes 2000x800 and is centered in the bounds.
                Dimension imagedim = new Dimension(barcodeWidth * 20, barcodeHeight * 20);
                Point pt = Alignment.getTopLeft(imagedim, g2dbounds, Alignment.CENTER.ID);
                double s = bc.getImageResolution();
                g2d.drawImage(image, pt.x, pt.y, imagedim.width, imagedim.height, null);
            }
        }
    }

    /**
     * Design view has no record data, so the barcode always encodes the sample data for its type.
     */
    public String getText(Barcode bc) {
        return BasicBarcodeRenderer.getSampleData(bc);
    }

    private double m_OldWidth;
    private double m_OldHeight;
    private String m_OldBackgroundColor;

    @Override
    protected boolean hasCurvedClip() {
        return true;
    }
}
