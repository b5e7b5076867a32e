/*
 * Loads the barcode text bundle once, through RBWrapper, for shared use.
 */
package com.alvator.barcode;

import com.alvator.i18n.RBWrapper;

import java.util.ResourceBundle;

public class I18N
{
    public static final ResourceBundle BARCODE = RBWrapper.getWrappedBundle("i18n.barcode");
}
