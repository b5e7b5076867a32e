package com.alvator.opc.doc;

import java.util.ResourceBundle;

/**
 * I18N definitions for the DocX module.
 */
public class I18N {

    /** The DocX resource bundle. */
    public static final ResourceBundle DOCX = ResourceBundle.getBundle("i18n.docx");
}
