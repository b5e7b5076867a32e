/*
 * A qr-code barcode that adds two string properties, a character set and an error correction
 * level, to those of BarcodeBasic.
 */
package com.alvator.report2.raw.model;

/** The report model's qr-code bean. */
public class QRCode extends BarcodeBasic
{
    public QRCode()
    {
        super("qr-code");
    }

    protected QRCode(final String tag)
    {
        super(tag);
    }

    public String getCharacterSet() { return getString("CharacterSet"); }
    public void setCharacterSet(final String value) { setValue("CharacterSet", value); }
    public String getErrorCorrectionLevel() { return getString("ErrorCorrectionLevel"); }
    public void setErrorCorrectionLevel(final String value) { setValue("ErrorCorrectionLevel", value); }
    /**
     * Copies with shallowCopyBean and casts the result back to QRCode.
     */
    public QRCode shallowCopy() { return (QRCode) shallowCopyBean(); }

}
