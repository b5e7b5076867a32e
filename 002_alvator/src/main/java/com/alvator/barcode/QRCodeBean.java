/*
 * Swing component that draws its current text as a QR code with ZXing. Each paint fills the
 * visible area with the background, or white if none is set, and then, when a value exists,
 * encodes it at twice the component size with the configured error-correction level and optional
 * character set. The bit matrix is copied into an ARGB image pixel by pixel and drawn scaled into
 * the component's bounds. Encoding failures are logged and leave only the background. Rotation is
 * ignored.
 */
package com.alvator.barcode;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.util.StringUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.JComponent;

public class QRCodeBean extends JComponent implements IBarcodeBean {
    
    /** Logger. */
    public static ElxLoggerJ m_Logger = ElxLoggerJ.getLogger(QRCodeBean.class);
    
    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void paint(Graphics g) {
        // Created lazily on first paint and reused for later paints.
        if (m_Writer == null) {
            m_Writer = new QRCodeWriter();
        }

        Graphics2D g2 = (Graphics2D) g;
        Dimension size = getSize();
        Color bgColor = getBackground();

        if (bgColor == null) {
            bgColor = Color.WHITE;
        }

        g2.setColor(bgColor);
        g2.fill(this.getVisibleRect());

        if (m_Value == null) {
            return;
        }

        try {
            // With resolution 2, a 100 by 100 component is encoded at 200 by 200 and then drawn
            // back into 100 by 100.
            int w = size.width * m_Resolution;
            int h = size.height * m_Resolution;

            // The hint map is reused across paints, so the character set must be removed
            // explicitly when unset or an earlier value would stay in effect.
            m_Hints.put(EncodeHintType.ERROR_CORRECTION,getErrorCorrectionLevel());
            final String encoding = getCharacterSet();
            if (StringUtil.notEmpty(encoding)) {
                m_Hints.put(EncodeHintType.CHARACTER_SET, encoding);
            } else {
                m_Hints.remove(EncodeHintType.CHARACTER_SET);
            }

            BitMatrix bm = m_Writer.encode(m_Value, BarcodeFormat.QR_CODE, w,h, m_Hints);
            BufferedImage bi = new BufferedImage(bm.getWidth(), bm.getHeight(), BufferedImage.TYPE_INT_ARGB);

            int height = bm.getHeight();
            int width = bm.getWidth();

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black, unset ones opaque white.
                    bi.setRGB(x, y, bm.get(x, y) ? QRCodeBean.BLACK : QRCodeBean.WHITE);
                }
            }

            // Scales the encoded image into the component-sized area, halving it at resolution 2.
            g2.drawImage(bi, 0, 0, w / m_Resolution, h / m_Resolution, 0, 0, bi.getWidth(), bi.getHeight(), this);
            bi.flush();
        } catch (WriterException e) {
            m_Logger.error("Unable to generate QRCode, " + e.getMessage(), e);
        }
    }

    @Override
    public void setAngleDegrees(double angle) {
        // no action
    } // end method setAngleDegrees

    @Override
    public void setCode(String value) {
        m_Value = value;
        // Longer values are still stored; only a warning is logged.
        if (m_Value.length() > 1817) {
            // size of the potential value for the underlying code
            m_Logger.warn("Max size for Kanji is 1817");
        } // end if
    } // end method setCode

    public void setErrorCorrectionLevelValue(String s) {
        m_ErrorCorrection = s;
    } // end method setErrorCorrectionLevelValue

    private ErrorCorrectionLevel getErrorCorrectionLevel() {
        // Any value other than L, M, Q or H, including null, falls back to L; the field itself
        // starts as M.
        if ("L".equals(m_ErrorCorrection)) return ErrorCorrectionLevel.L;
        else if ("M".equals(m_ErrorCorrection)) return ErrorCorrectionLevel.M;
        else if ("Q".equals(m_ErrorCorrection)) return ErrorCorrectionLevel.Q;
        else if ("H".equals(m_ErrorCorrection)) return ErrorCorrectionLevel.H;
        return ErrorCorrectionLevel.L;
    } // end method getErrorCorrectionLevel

    public String getCharacterSet() {
        return m_Encoding;
    }

    public void setCharacterSet(final String s) {
        m_Encoding = s;
    }

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * Factor applied to the component size before encoding and divided out again when drawing.
     */
    private int m_Resolution = 2;
    private HashMap<EncodeHintType, Object> m_Hints = new HashMap<EncodeHintType, Object>();
    private String m_ErrorCorrection = "M";
    private String m_Encoding;
    private QRCodeWriter m_Writer;
    private String m_Value;
}
