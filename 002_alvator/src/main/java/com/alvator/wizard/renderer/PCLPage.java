/*
 * Edits a report's PCL render details: a horizontal offset, a vertical offset and a sides choice.
 * setWizard takes the report from the RendererWizard, builds and lays out the controls, seeds them
 * from the stored parameters and localises them. doFinish writes the control values back, creating
 * the PCL entry if needed, and sets the report dirty only when a value changed.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;

import java.awt.Dimension;

public class PCLPage extends RelativeLayoutWizardPage implements IRenderPage
{
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(PCLPage.class);

	private RawReport m_Report;
	private UnitField m_OffsetX;
	private UnitField m_OffsetY;
	private I18NComboBox m_Sides;

	/**
	 * This array is parallel with SIDES_KEYS. The id at each index is the value stored in the
	 * report, and the key at the same index names its label, so both arrays must keep the same
	 * order and length.
	 */
	private static final String SIDES_IDS[] = {
		"OneSided",
		"TwoSidedLongEdge",
		"TwoSidedShortEdge",
	};

	private static final String SIDES_KEYS[] = {
		"PCL.OneSided",
		"PCL.TwoSidedLongEdge",
		"PCL.TwoSidedShortEdge",
	};

	public PCLPage()
	{
		super("PCL", null);
	}

	public String getMimeType()
	{
		return ("application/vnd.hp-pcl");
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		m_Report = ((RendererWizard) wizard).getReport();

		addLabel(SwingFactory.newLabel("offsetX-label"));
		m_OffsetX = UnitField.newUnitField("offsetX");
		// The Y field reuses this one widened size, so both offset fields have the same width.
		// Doubling turns a width of 60 into 120.
		Dimension pref = m_OffsetX.getPreferredSize();
		pref.width *= 2;
		m_OffsetX.setPreferredSize(pref);
		m_Component.add(m_OffsetX);

		addLabel(SwingFactory.newLabel("offsetY-label"));
		m_OffsetY = UnitField.newUnitField("offsetY");
		m_OffsetY.setPreferredSize(pref);
		m_Component.add(m_OffsetY);

		addLabel(SwingFactory.newLabel("sides-label"));
		m_Sides = SwingFactory.newI18NComboBox("sides", I18NComboBox.buildNames(SIDES_IDS, I18N.REPORT_UI, SIDES_KEYS));
		m_Component.add(m_Sides);

		stickTop("offsetX");
		// The X field sits 10 pixels right of the widest of the three labels, and the Y field and
		// combo box align below it.
		putRight("offsetX", "offsetX-label,offsetY-label,sides-label", 10);
		alignBelow("offsetY", "offsetX");
		alignBelow("sides", "offsetY");

		RenderDetails rd = m_Report.getRenderDetails(getMimeType());
		if (null != rd) {
			String offsetX = rd.getParameterValue("OffsetX");
			String offsetY = rd.getParameterValue("OffsetY");
			// An empty or missing offset leaves its field as created. A non-integer offset is
			// logged and skipped the same way. Each offset is handled on its own, so one bad value
			// does not block the other.
			try
			{
				if (StringUtil.notEmpty(offsetX)) {
					m_OffsetX.setValue(Integer.valueOf(offsetX));
				}
			}
			catch (NumberFormatException ne)
			{
				m_Log.warn("Can't process PCL offset as int");
			}
			try
			{
				if (StringUtil.notEmpty(offsetY)) {
					m_OffsetY.setValue(Integer.valueOf(offsetY));
				}
			}
			catch (NumberFormatException ne)
			{
				m_Log.warn("Can't process PCL offset as int");
			}

			String sides = rd.getParameterValue("Sides");
			// A stored sides value selects that id, and an empty one falls back to the first id,
			// "OneSided". With no PCL details at all, none of the three controls is set here.
			if (StringUtil.notEmpty(sides)) {
				m_Sides.setSelectedId(sides);
			} else {
				m_Sides.setSelectedId(SIDES_IDS[0]);
			}
		}

		I18N.REPORT_UI_MAP.injectObject(null, this, "PCLPage");
		I18N.REPORT_UI_MAP.injectComponents("PCLPage.", m_Component);
	}

	public boolean isPageComplete()
	{
		return (true);
	}

	public void doFinish()
	{
		RenderDetails rd = m_Report.getRenderDetails(getMimeType());
		if (null == rd) {
			rd = new RenderDetails();
			rd.setMimeType(getMimeType());
			m_Report.addRenderDetails(rd);
		}
		boolean changed = false;
		String offsetX = String.valueOf(m_OffsetX.getValue());
		String offsetY = String.valueOf(m_OffsetY.getValue());
		String sides = m_Sides.getSelectedId();
		// The |= operator evaluates every write, so all three parameters are stored even after one
		// reports a change.
		changed |= RenderDetailsUtil.setRenderDetails(rd, "OffsetX", offsetX);
		changed |= RenderDetailsUtil.setRenderDetails(rd, "OffsetY", offsetY);
		changed |= RenderDetailsUtil.setRenderDetails(rd, "Sides", sides);
		if (changed) {
			m_Report.setDirty(true);
		}
	}
}
