/*
 * Loads the canvas resource bundle once and wraps it in RBWrapper.
 */
package com.alvator.canvas;

import com.alvator.i18n.RBWrapper;

import java.util.ResourceBundle;

public class I18N {
   public static final ResourceBundle CANVAS = new RBWrapper(
      ResourceBundle.getBundle("i18n/canvas"));
}
