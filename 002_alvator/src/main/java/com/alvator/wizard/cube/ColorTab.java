package com.alvator.wizard.cube;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.ui.TabComponent;
import com.alvator.wizard.cube.cell.ColorPanel;

import java.awt.BorderLayout;

/**
 * This class is the interface of cell coloring.
 * It contains a cell color panel.
 */
public class ColorTab extends TabComponent
{
	private CubeMeasure     m_CubeMeasure;
	
	private ColorPanel      m_Panel;
	
	/**
	 * Constructor.
	 * @param cubeMeasure The cube measure whose cells are colored.
	 */
	public ColorTab(CubeMeasure cubeMeasure)
	{
		m_CubeMeasure = cubeMeasure;
		// The panel edits the same CubeMeasure passed in. Its changes are applied only when
		// performFinish calls doFinish.
		m_Panel = new ColorPanel(m_CubeMeasure);
		
		setLayout(new BorderLayout());
		add(m_Panel);
	}
	
	public String getName()
	{
		return(I18N.ERD.getString("ColorTab.name"));
	}
	
	public String getMessage()
	{
		return(I18N.ERD.getString("ColorTab.message"));
	}
	

	
	public void performFinish()
	{
		m_Panel.doFinish();
	}
	
	public void setEnabled(boolean aFlag)
	{
		super.setEnabled(aFlag);
		
		// Passes the state on to the panel, so a disabled tab also disables the colour controls.
		m_Panel.setEnabled(aFlag);
	}
}
