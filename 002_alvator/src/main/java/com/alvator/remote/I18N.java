/*
 * Loads the "i18n.remote" resource bundle once, at class initialization, and wraps it in a
 * ResourceMap that is also given Bundle.ARCH_MAP as a Scala Option.
 */
package com.alvator.remote;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.ResourceMap;

import java.util.ResourceBundle;

import scala.Option;

public class I18N {
  public static final ResourceBundle REMOTE =
      ResourceBundle.getBundle("i18n.remote");

  public static final ResourceMap REMOTE_MAP =
      new ResourceMap(Option.apply(Bundle.ARCH_MAP), REMOTE);
}
