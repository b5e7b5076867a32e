package com.alvator.barcode;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.report2.raw.model.AztecCode;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.report2.raw.model.DataMatrixCode;
import com.alvator.report2.raw.model.QRCode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Builds the barcode bean for a barcode element's type and draws it into the element's image at
 * the element's image resolution. Sizes are in twips (1440 to the inch).
 */
public class BasicBarcodeRenderer
{
    /**
     * The bean for the barcode's type, set up from its type-specific settings. A type the encoder
     * does not know gets a bean that paints only its background.
     */
    public IBarcodeBean getBarcode(Barcode bc) {
        String type = bc.getType();
        BarcodeBasic basic = bc.getBarcodeBasic();
        if ("QRCode".equals(type)) {
            QRCodeBean bean = new QRCodeBean();
            if (basic instanceof QRCode) {
                bean.setErrorCorrectionLevelValue(((QRCode) basic).getErrorCorrectionLevel());
                bean.setCharacterSet(((QRCode) basic).getCharacterSet());
            }
            return bean;
        } else if ("PDF417".equals(type)) {
            return new PDF417Bean();
        } else if ("DataMatrix".equals(type)) {
            DataMatrixBean bean = new DataMatrixBean();
            if (basic instanceof DataMatrixCode)
                bean.setSymbolShape(((DataMatrixCode) basic).getShape());
            return bean;
        } else if ("Aztec".equals(type)) {
            AztecBean bean = new AztecBean();
            if (basic instanceof AztecCode)
                bean.setLayers(((AztecCode) basic).getLayers());
            return bean;
        }
        return new LinearBean(getFormat(type));
    }

    /**
     * Draws the code into a new image and stores it with bc.setImage. One module is BarWidth
     * wide (at least one pixel); linear codes are Height high, two-dimensional ones square.
     */
    public void render(Barcode bc, String code) {
        IBarcodeBean bean = getBarcode(bc);
        BarcodeFormat format = getFormat(bc.getType());
        if (format == null || code == null || code.isEmpty()) {
            bc.setImage(null);
            return;
        }
        BarcodeBasic basic = bc.getBarcodeBasic();
        int dpi = bc.getImageResolution() > 0 ? bc.getImageResolution() : 72;
        int barWidth = basic == null ? 15 : basic.getBarWidth();
        int height = basic == null ? 720 : basic.getHeight();
        int module = Math.max(1, Math.round(barWidth * dpi / 1440f));
        try {
            BitMatrix bm = new MultiFormatWriter().encode(code, format, 0, 0);
            int w = bm.getWidth() * module;
            int h = bean instanceof LinearBean
                ? Math.max(1, Math.round(height * dpi / 1440f)) : bm.getHeight() * module;
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            bean.getComponent().setSize(w, h);
            bean.setCode(code);
            bean.paint(g);
            g.dispose();
            bc.setImage(image);
        } catch (WriterException | IllegalArgumentException e) {
            m_Log.warn("Unable to render " + bc.getType() + " barcode: " + e.getMessage());
            bc.setImage(null);
        }
    }

    /**
     * A value the barcode's type accepts, for previews before real data is at hand.
     */
    public static String getSampleData(Barcode bc) {
        String type = bc.getType();
        if ("EAN-13".equals(type) || "UPC-A".equals(type))
            return "012345678905".substring(0, "EAN-13".equals(type) ? 12 : 11);
        if ("EAN-8".equals(type) || "UPC-E".equals(type))
            return "0123456";
        if ("Codabar".equals(type))
            return "A123456A";
        if ("QRCode".equals(type) || "PDF417".equals(type) || "DataMatrix".equals(type) || "Aztec".equals(type))
            return "Sample 0123456789";
        return "0123456789";
    }

    /**
     * The encoder's format for a type name; null for a type it does not know.
     */
    static BarcodeFormat getFormat(String type) {
        if (type == null)
            return null;
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            if (TYPE_NAMES[i][0].equals(type))
                return BarcodeFormat.valueOf(TYPE_NAMES[i][1]);
        }
        return null;
    }

    /**
     * Linear codes of the formats the shared matrix-code painting handles.
     */
    private static class LinearBean extends MatrixCodeBean {
        LinearBean(BarcodeFormat format) {
            super(format, new MultiFormatWriter(), m_Log);
            m_Known = format != null;
        }

        @Override
        public void paint(Graphics g) {
            if (m_Known) {
                super.paint(g);
            } else {
                g.setColor(getBackground() == null ? Color.WHITE : getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        }

        private final boolean m_Known;
    }

    private static final String[][] TYPE_NAMES = {
        {"Code128", "CODE_128"}, {"Code39", "CODE_39"}, {"Code93", "CODE_93"},
        {"EAN-13", "EAN_13"}, {"EAN-8", "EAN_8"}, {"UPC-A", "UPC_A"}, {"UPC-E", "UPC_E"},
        {"Interleaved2of5", "ITF"}, {"Codabar", "CODABAR"},
        {"QRCode", "QR_CODE"}, {"PDF417", "PDF_417"}, {"DataMatrix", "DATA_MATRIX"}, {"Aztec", "AZTEC"}
    };

    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(BasicBarcodeRenderer.class);
}
