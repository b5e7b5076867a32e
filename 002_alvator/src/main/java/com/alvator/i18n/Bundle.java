package com.alvator.i18n;

import java.util.ResourceBundle;

import scala.Option;

/**
 * Shared i18n resource bundles and the resource maps built on them.
 */
public class Bundle {
  public static final ResourceBundle BASE = RBWrapper.getWrappedBundle("i18n.base");
  public static final ResourceBundle ARCH = RBWrapper.getWrappedBundle("i18n.arch");
  /**
   * BASE_MAP has no parent and ARCH_MAP uses BASE_MAP as its parent, so BASE_MAP must be declared
   * first.
   */
  public static final ResourceMap BASE_MAP = new ResourceMap(Option.<ResourceMap>apply(null), BASE);
  public static final ResourceMap ARCH_MAP = new ResourceMap(Option.apply(BASE_MAP), ARCH);
}
