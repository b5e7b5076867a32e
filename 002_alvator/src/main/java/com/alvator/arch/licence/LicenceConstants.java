package com.alvator.arch.licence;

/**
 * The Interface LicenceConstants.
 */
public interface LicenceConstants {

  /** The Constant USER_NAME. */
  public static final String USER_NAME = "user";

  /** The Constant PRODUCT. */
  public static final String PRODUCT = "product";

  /** The Constant MAJOR_VERSION. */
  public static final String MAJOR_VERSION = "major-version";

  /** The Constant EXPIRY. */
  public static final String EXPIRY = "expiry";

  /** The Constant NONE. */
  public static final String NONE = "none";

  /** The Constant LICENSE. */
  public static final String LICENSE = "license";

  /** The Constant USER_CAP. */
  public static final String USER_CAP = "user-cap";

  /** The Constant LICENSED_FOR. */
  public static final String LICENSED_FOR = "licensed-for";

  /** The Constant ENSEMBLE. */
  public static final String ENSEMBLE = "Ensemble";

  /** The Constant YES. */
  public static final String YES = "Yes";

  /** The Constant NO. */
  public static final String NO = "No";

  /** The Constant VIEWER. */
  public static final String VIEWER = "Viewer";
}
