/*
 * Exposes the report UI string bundle, loaded through a wrapper, and a resource map that combines
 * it with the architecture map.
 */
package com.alvator.report2.ui;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.RBWrapper;
import com.alvator.i18n.ResourceMap;

import java.util.ResourceBundle;

import scala.Option;

public class I18N {

	/**
	 * The internationalization bundle for the report UI package.
	 */
	public final static ResourceBundle REPORT_UI = RBWrapper.getWrappedBundle("i18n.report-ui");
	public final static ResourceMap REPORT_UI_MAP = new ResourceMap(Option.apply(Bundle.ARCH_MAP), REPORT_UI);

}
