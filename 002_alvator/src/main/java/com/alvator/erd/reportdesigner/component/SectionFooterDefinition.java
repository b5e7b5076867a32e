/*
 * Describes the section-footer report component. It uses the CHUNK icon and offers neither a
 * wizard nor a renderer, since both methods return null. Its only property tab is a ScriptTab
 * built on the owner cast to SectionFooter.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.SectionFooter;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

import javax.swing.Icon;

public class SectionFooterDefinition implements ComponentDefinition {

	public String getName() {
		return "section-footer";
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
		// An owner that is not a SectionFooter throws ClassCastException here, before anything is
		// added to the container.
		SectionFooter component = (SectionFooter) owner;
		
		container.add(new ScriptTab(component));
	}

	public UiRenderer getRenderer() {
		return null;
	}

	private Icon ICON = ERDIcons.CHUNK;
}
