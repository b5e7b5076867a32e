/*
 * Wizard that edits one cube through five pages, each showing the cube header icon and reaching
 * the cube through getCube. The constructor stores the cube and icon, marks the wizard read-only
 * when the cube is, then builds the pages. performFinish pushes every page's values into the cube
 * and marks it dirty.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.icons.EnsembleIcons;
import com.alvator.wizard.GOWizard;

import javax.swing.Icon;

public class CubeWizard extends GOWizard implements ICubeWizard {
	private ICubeWrapper m_ICube;
	private HierarchyPage m_HierarchyPage;
	private AxisPage m_AxisPage;
	private MeasurePage m_MeasurePage;
	private FlagsPage m_FlagsPage;
	private CachePage m_CachePage;

	private Icon m_CubeIcon;

	public CubeWizard(ICubeWrapper iCube) {
		super("CubeWizard.TITLE");

		m_ICube = iCube;
		m_CubeIcon = EnsembleIcons.CUBEHEADER;

		setReadOnly(m_ICube.isReadOnly());

		buildPages();
	}

	public ICubeWrapper getCube() {
		return m_ICube;
	}

	/**
	 * Writes back in a fixed order that differs from the page order, with cache before measure,
	 * and then always reports success.
	 */
	public boolean performFinish() {
		m_HierarchyPage.performFinish();
		m_AxisPage.performFinish();
		m_CachePage.performFinish();
		m_MeasurePage.performFinish();
		m_FlagsPage.performFinish();

		m_ICube.setDirty();

		return true;
	}

	protected DataSchema getSchema() {
		return m_ICube.getDataSchema();
	}

	protected String[] getHierarchyNames() {
		return m_HierarchyPage.getHierarchyNames();
	}

	protected void buildPages() {
		m_HierarchyPage = new HierarchyPage();
		m_HierarchyPage.setIcon(m_CubeIcon);

		m_AxisPage = new AxisPage();
		m_AxisPage.setIcon(m_CubeIcon);

		m_MeasurePage = new MeasurePage();
		m_MeasurePage.setIcon(m_CubeIcon);

		m_FlagsPage = new FlagsPage();
		m_FlagsPage.setIcon(m_CubeIcon);

		m_CachePage = new CachePage();
		m_CachePage.setIcon(m_CubeIcon);

		m_Pages.add(m_HierarchyPage);
		m_Pages.add(m_AxisPage);
		m_Pages.add(m_MeasurePage);
		m_Pages.add(m_FlagsPage);
		m_Pages.add(m_CachePage);

		// Pages are attached last because FlagsPage.setWizard fetches the cube through getCube and
		// builds its controls at that moment, so m_ICube must already be set.
		m_HierarchyPage.setWizard(this);
		m_AxisPage.setWizard(this);
		m_MeasurePage.setWizard(this);
		m_FlagsPage.setWizard(this);
		m_CachePage.setWizard(this);
	}
}
