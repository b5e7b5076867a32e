/*
 * Loads the "i18n.content" resource bundle once, through RBWrapper, for shared lookups.
 */
package com.alvator.content;

import com.alvator.i18n.RBWrapper;

import java.util.ResourceBundle;

public class I18N
{
    public static final ResourceBundle CONTENT = RBWrapper.getWrappedBundle("i18n.content");
}
