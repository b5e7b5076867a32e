/*
 * A wizard tab that hosts a FormatPanel for an IFormatHolder: the holder's locale and format go
 * into the panel on construction and are written back only in performFinish.
 */
package com.alvator.wizard.text;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.IFormatHolder;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

public class FormatTab extends TabComponent
{
	private IFormatHolder	m_FormatHolder;
	private FormatPanel	m_FormatPanel;
	public FormatTab(IFormatHolder formatHolder)
	{
		m_FormatHolder = formatHolder;
		m_FormatPanel = new FormatPanel();
		m_FormatPanel.setFormat(m_FormatHolder.getLocale(), m_FormatHolder.getFormat());
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(m_FormatPanel);
	}
	@Override
	public String getName()
	{
		return I18N.ERD.getString("FormatTab.name");
	}
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		m_FormatPanel.setEnabled(enabled);
	}
	@Override
	public String getMessage()
	{
		return I18N.ERD.getString("FormatTab.message");
	}
	@Override
	public boolean containsProperty(String propertyName)
	{
		// Claims only the "Field.Format" property.
		return "Field.Format".equals(propertyName);
	}
	public boolean isFormatValid()
	{
		return m_FormatPanel.isFormatValid();
	}
	@Override
	public void performFinish()
	{
		// Stores null when type None is selected, because getFormat returns null for it.
		m_FormatHolder.setFormat(m_FormatPanel.getFormat());
	}
}
