/*
 * Paints the stored value as a two-dimensional code: setCode only stores the text, and each paint
 * clears the visible area, asks the subclass for encoding hints, encodes the text with the given
 * writer at the component's current size and fills a black rectangle for every set module. Nothing
 * is cached, so every repaint encodes again. The angle is ignored.
 */
package com.alvator.barcode;

import com.alvator.arch.ElxLoggerJ;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Swing component that paints the current value in one ZXing barcode format, encoded at the
 * component size; the shared part of AztecBean, DataMatrixBean and PDF417Bean.
 */
public abstract class MatrixCodeBean extends JComponent implements IBarcodeBean {

    protected MatrixCodeBean(BarcodeFormat format, Writer writer, ElxLoggerJ logger) {
        m_Format = format;
        m_Writer = writer;
        m_Log = logger;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void setAngleDegrees(double angle) {
        // no action
    }

    @Override
    public void setCode(String value) {
        m_Value = value;
    }

    /** Settings of the format read on every paint. */
    protected void addHints(Map<EncodeHintType, Object> hints) {
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        Dimension size = getSize();
        Color bgColor = getBackground();
        // A null background falls back to white; filling first clears what the previous paint
        // left.
        g2.setColor(bgColor == null ? Color.WHITE : bgColor);
        g2.fill(getVisibleRect());
        // With no text or a zero-sized component, only the background is painted.
        if (m_Value == null || m_Value.isEmpty() || size.width <= 0 || size.height <= 0) {
            return;
        }
        try {
            // A fresh map on each paint, so the hints follow the subclass's settings at that
            // moment.
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            addHints(hints);
            BitMatrix bm = m_Writer.encode(m_Value, m_Format, size.width, size.height, hints);
            // The matrix may be smaller than the component; modules are scaled to fit.
            double sx = (double) size.width / bm.getWidth();
            double sy = (double) size.height / bm.getHeight();
            g2.setColor(Color.BLACK);
            for (int y = 0; y < bm.getHeight(); y++) {
                for (int x = 0; x < bm.getWidth(); x++) {
                    if (bm.get(x, y)) {
                        // Example: a 200-pixel width and a 45-module matrix give sx about 4.44, so
                        // module 10 starts at x 44 and is ceil(4.44) = 5 pixels wide; rounding the
                        // size up keeps truncated starts from leaving gaps between modules.
                        g2.fillRect((int) (x * sx), (int) (y * sy),
                            (int) Math.ceil(sx), (int) Math.ceil(sy));
                    }
                }
            }
        } catch (WriterException | IllegalArgumentException e) {
            // Encoding errors are logged, and the component keeps only the background painted
            // above.
            m_Log.error("Unable to generate " + m_Format + ", " + e.getMessage(), e);
        }
    }

    private final BarcodeFormat m_Format;
    private final Writer m_Writer;
    private final ElxLoggerJ m_Log;
    private String m_Value;
}
