/*
 * Opening page of the report wizards, built on a type list and an item list whose entries are XML
 * elements. Choosing a type fills the items with its "report" children and selects the first one.
 * Choosing an item stores its "id" on the ReportWizard. The selected item's "next" attribute names
 * the following page, and only the blank report type lets the wizard finish here.
 */
package com.alvator.wizard.report;

import org.jdom.Element;
import com.alvator.report2.I18N;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.TypesAndItemsPage;

import java.util.Iterator;

import javax.swing.DefaultListModel;

/** common wizard stuff to start up all report wizards */
public class ChooseReportPage extends TypesAndItemsPage
{
	public static final String NAME = "Choose Report";

	public ChooseReportPage()
	{
		super (NAME, "<dynamic>");
		I18N.ERD_MAP.injectObject(null, this, "ChooseReportPage");
	}

	public void typeSelected(Element type)
	{
		Iterator i = type.getChildren("report").iterator();
		DefaultListModel model = new DefaultListModel();
		while (i.hasNext())
		{
			model.addElement(i.next());
		}

		m_Items.setModel(model);

		if (model.size() > 0)
		{
			m_Items.setSelectedIndex(0);
		}

		// update buttons because the item list has changed
		IWizardContainer container = m_Wizard.getContainer();
		if (container != null)
		{
			container.updateButtons();
		}
	}

	public boolean canFlipToNextPage()
	{
		// Next is offered only when the superclass reports the page complete and the selected item
		// carries a "next" attribute; getNextPage uses that same attribute to look up the page.
		if (super.isPageComplete())
		{
			String next = ((Element) m_Items.getSelectedValue()).getAttributeValue("next");
			return next != null;
		}

		return false;
	}

	public boolean isPageComplete()
	{
		if (m_Types.getSelectedValue() == null)
		{
			return false;
		}

		// only the blank report type can finish from this page
		return "ReportWizard.BlankReport".equals(((Element) m_Types.getSelectedValue()).getAttributeValue("name"));
	}

	public void itemSelected(Element item)
	{
		String reportId = null;
		if (item != null)
		{
			// A null item clears the report id on the wizard rather than keeping the previous one.
			reportId = item.getAttributeValue("id");
		}

		((ReportWizard) m_Wizard).setReportId(reportId);

		// update buttons because now the page is complete
		IWizardContainer container = m_Wizard.getContainer();
		if (container != null)
		{
			container.updateButtons();
		}
	}

	/**
	 * @see IWizardPage#getNextPage()
	 */
	public IWizardPage getNextPage()
	{
		Element item = (Element) m_Items.getSelectedValue();
		if (item != null)
		{
			String next = item.getAttributeValue("next");
			if (next != null)
			{
				return m_Wizard.getPage(next);
			}
		}
		return null;
	}
}
