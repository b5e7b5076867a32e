package com.alvator.opc.doc;

import com.alvator.i18n.I18NUtil;

import javax.swing.Icon;

/**
 * Icons for DocX.
 */
public class Icons {

    /**
     * The DocX icon
     */
    public static final Icon DOCX = I18NUtil.getIcon(I18N.DOCX, "DocX");

}
