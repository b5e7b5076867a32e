/*
 * Describes the sub-report component. It uses the SUB_REPORT icon and takes its wizard and tabs
 * from SubReportPage, with the owner cast to SubReport. Each definition instance holds one
 * SubreportRenderer, which every getRenderer call returns.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.SubreportRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.subreport.SubReportPage;

import java.util.List;

import javax.swing.Icon;

public class SubReportDefinition implements ComponentDefinition {

	public String getName() {
		return "sub-report";
	}

	public Icon getIcon(final RawModelElement component) {
		return ICON;
	}

	@Override
	public IWizard getWizard(RawModelElement owner, boolean findObject) {
		// The findObject flag is not passed on here, because SubReportPage.getWizard takes only
		// the owner.
		return SubReportPage.getWizard((SubReport) owner);
	}
	
	public boolean hasProperties() {
        return true;
	}

	public boolean hasEditableWizard() {
		return false;
	}

	public void addTabs(RawModelElement owner, List<ITabComponent> container) {
		SubReportPage.getTabs((SubReport) owner, container);
	}

	public UiRenderer getRenderer() {
		return m_Renderer;
	}

	private Icon ICON = ERDIcons.SUB_REPORT;
	/**
	 * Created when the definition is constructed and then shared by every call to getRenderer.
	 */
	private UiRenderer m_Renderer = new SubreportRenderer();
}
