package com.alvator.barcode;

import com.alvator.arch.ElxLoggerJ;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Map;

/**
 * Swing component that paints the current value as a Data Matrix code. The symbol shape is one of
 * FORCE_NONE(), FORCE_RECTANGLE() or FORCE_SQUARE().
 */
public class DataMatrixBean extends MatrixCodeBean {

    /** Logger. */
    public static ElxLoggerJ m_Logger = ElxLoggerJ.getLogger(DataMatrixBean.class);

    public static String FORCE_NONE() { return SymbolShapeHint.FORCE_NONE.name(); }
    public static String FORCE_RECTANGLE() { return SymbolShapeHint.FORCE_RECTANGLE.name(); }
    public static String FORCE_SQUARE() { return SymbolShapeHint.FORCE_SQUARE.name(); }

    public DataMatrixBean() {
        super(BarcodeFormat.DATA_MATRIX, new DataMatrixWriter(), m_Logger);
    }

    public void setSymbolShape(String shape) {
        m_Shape = shape;
    }

    @Override
    protected void addHints(Map<EncodeHintType, Object> hints) {
        // An unset or unknown shape leaves the choice to the encoder.
        SymbolShapeHint hint = SymbolShapeHint.FORCE_NONE;
        for (SymbolShapeHint h : SymbolShapeHint.values()) {
            if (h.name().equals(m_Shape)) {
                hint = h;
            }
        }
        hints.put(EncodeHintType.DATA_MATRIX_SHAPE, hint);
    }

    private String m_Shape;
}
