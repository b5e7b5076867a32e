/*
 * Describes the SVG report component: it is named "svg", uses a fixed icon, and delegates its
 * wizard and tabs to SVGPage after casting the owner to SVG. The renderer is chosen once, at
 * construction. If the running application's id is "Repertoire-Remote", it uses an
 * EmptyUiElementRenderer; otherwise it loads the SVGRenderer class by name.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.arch.IApplication;
import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.EmptyUiElementRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.SVG;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.ClassUtil;
import com.alvator.wizard.svg.SVGPage;

import java.util.List;

import javax.swing.Icon;

import nucleus.Elixir;

public class SVGDefinition implements ComponentDefinition {

	public SVGDefinition() {
		// ICON is already set at this point because field initializers run before the constructor
		// body, so the placeholder renderer receives the real icon rather than null.
		if (isRemote()) {
			m_Renderer = new EmptyUiElementRenderer(ICON, "SVG");
		} else {
			m_Renderer = (UiRenderer) ClassUtil.newInstance("com.alvator.erd.reportdesigner.renderer.SVGRenderer");
		}
	}
	
	public String getName() {
		return "svg";
	}

	public Icon getIcon(final RawModelElement component) {
		return ICON;
	}

	@Override
	public IWizard getWizard(RawModelElement owner, boolean findObject) {
		// The findObject flag is passed through unchanged, and an owner that is not an SVG throws
		// ClassCastException.
		return SVGPage.getWizard((SVG) owner, findObject);
	}
	
	public boolean hasProperties() {
        return true;
	}

	public boolean hasEditableWizard() {
		return false;
	}

	public void addTabs(RawModelElement owner, List<ITabComponent> container) {
		SVGPage.getTabs((SVG) owner, container);
	}

	public UiRenderer getRenderer() {
		return m_Renderer;
	}

	private static boolean isRemote() {
		return "Repertoire-Remote".equals(Elixir.get(IApplication.class).getId());
				
	}
	
	private Icon ICON = ERDIcons.SVG;
	private UiRenderer m_Renderer;
}
