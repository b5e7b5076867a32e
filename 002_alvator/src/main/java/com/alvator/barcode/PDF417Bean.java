package com.alvator.barcode;

import com.alvator.arch.ElxLoggerJ;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.pdf417.PDF417Writer;

/**
 * Swing component that paints the current value as a PDF417 code.
 */
public class PDF417Bean extends MatrixCodeBean {

    /** Logger. */
    public static ElxLoggerJ m_Logger = ElxLoggerJ.getLogger(PDF417Bean.class);

    public PDF417Bean() {
        super(BarcodeFormat.PDF_417, new PDF417Writer(), m_Logger);
    }
}
