/*
 * Describes the section-header report component. It uses the CHUNK icon, has no wizard and no
 * renderer (both return null), and builds three property tabs on the owner cast to SectionHeader.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.SectionHeader;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.tab.ScriptTab;
import com.alvator.wizard.text.FormatTab;
import com.alvator.wizard.text.TOCTab;

import java.util.List;

import javax.swing.Icon;

public class SectionHeaderDefinition implements ComponentDefinition {

	public String getName() {
		return "section-header";
	}

	public Icon getIcon(final RawModelElement component) {
		return ICON;
	}

	@Override
	public IWizard getWizard(RawModelElement owner, boolean findObject) {
		return null;
	}
	
	public boolean hasProperties() {
        return true;
	}

	public boolean hasEditableWizard() {
		return false;
	}

	public void addTabs(RawModelElement owner, List<ITabComponent> container) {
		// The cast throws ClassCastException for any other owner before a tab is added; on success
		// the TOC, format and script tabs are appended to the container in that order.
		SectionHeader component = (SectionHeader) owner;
		
		container.add(new TOCTab(component));
		container.add(new FormatTab(component));
		container.add(new ScriptTab(component));
	}

	public UiRenderer getRenderer() {
		return null;
	}

	private Icon ICON = ERDIcons.CHUNK;
}
