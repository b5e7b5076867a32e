package com.alvator.barcode;

import com.alvator.arch.ElxLoggerJ;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.aztec.AztecWriter;

import java.util.Map;

/**
 * Swing component that paints the current value as an Aztec code with the chosen number of layers
 * (0 lets the encoder choose).
 */
public class AztecBean extends MatrixCodeBean {

    /** Logger. */
    public static ElxLoggerJ m_Logger = ElxLoggerJ.getLogger(AztecBean.class);

    public AztecBean() {
        super(BarcodeFormat.AZTEC, new AztecWriter(), m_Logger);
    }

    public void setLayers(int layers) {
        m_Layers = layers;
    }

    @Override
    protected void addHints(Map<EncodeHintType, Object> hints) {
        hints.put(EncodeHintType.AZTEC_LAYERS, m_Layers);
    }

    private int m_Layers;
}
