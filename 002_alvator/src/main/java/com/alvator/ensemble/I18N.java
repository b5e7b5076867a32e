/*
 * Loads the ensemble message bundle once at class initialisation and wraps it in a ResourceMap
 * paired with Bundle.ARCH_MAP.
 */
package com.alvator.ensemble;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.ResourceMap;

import java.util.ResourceBundle;

import scala.Option;

public class I18N {
	public static final ResourceBundle ENSEMBLE = ResourceBundle.getBundle("i18n.ensemble");
	public static final ResourceMap ENSEMBLE_MAP = new ResourceMap(Option.apply(Bundle.ARCH_MAP), ENSEMBLE);
}
