/*
 * A wizard tab that edits a TOC element's control source. It offers three source kinds (field,
 * script and literal), each backed by its own data panel, and adds a checkbox for whether the
 * element is included in the table of contents. buildNorth creates the checkbox and sets it from
 * the holder's current flag. performFinish runs the superclass finish and then writes the checkbox
 * state back to the holder.
 */
package com.alvator.wizard.text;

import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.TOCElementHolder;
import com.alvator.ui.SwingFactory;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.LiteralPanel;
import com.alvator.wizard.data.ScriptPanel;

import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class TOCTab extends FieldTab implements ItemListener {
	/**
	 * Internal names of the source kinds, listed in the same order as the panels that buildPanels
	 * creates: field, script, literal.
	 */
	private static final String[] TYPES = {
		"Field",
		"Script",
		"Literal"
	};
	/**
	 * Resource keys for the display text, paired by index with TYPES.
	 */
	private static final String[] TYPE_KEYS = {
		"ControlSource.FIELD",
		"ControlSource.SCRIPT",
		"ControlSource.LITERAL"
	};
	public TOCTab(TOCElementHolder csh) {
		super(csh);
	}

	/**
	 * Each name pairs the TYPES entry with the localized text found under the TYPE_KEYS key at the
	 * same index in the ERD bundle.
	 */
	protected Name[] getTypes() {
		return I18NComboBox.buildNames(TYPES, I18N.ERD, TYPE_KEYS);
	}

	public String getName() {
		return I18N.ERD.getString("TOCTab.name");
	}

	public String getMessage() {
		return I18N.ERD.getString("TOCTab.message");
	}

	/**
	 * Adds a 20-pixel gap and then the checkbox after the superclass's components. Until this
	 * runs, m_TOCEnabled is null, and performFinish reads it.
	 */
	protected JPanel buildNorth() {
		JPanel rv = super.buildNorth();
		rv.add(Box.createHorizontalStrut(20));		
		rv.add(m_TOCEnabled = SwingFactory.newCheckBox("toc-enabled"));
		TOCElementHolder csh = (TOCElementHolder) m_CSHolder;
		m_TOCEnabled.setSelected(csh.isTableOfContents());
		// Localized text is applied to the whole panel under the "TOCTab." prefix, so it reaches
		// the new checkbox as well as the inherited components.
		I18N.ERD_MAP.injectComponents("TOCTab.", rv);
		return rv;
	}

	/**
	 * The superclass finish runs first, and the TOC flag is written afterwards.
	 */
	public void performFinish() {
		super.performFinish();
		((TOCElementHolder) m_CSHolder).setTableOfContents(m_TOCEnabled.isSelected());
	}

///////////////////////////////////////////////////////////////////////////////////////
//	Protected methods.
///////////////////////////////////////////////////////////////////////////////////////

	protected void buildPanels(ControlSource cs) {
		// The holder is cast here to RawModelElement and elsewhere to TOCElementHolder, so it must
		// be both.
		RawModelElement rme = (RawModelElement) m_CSHolder;
		RawReport rr = rme.getResourceProvider();
		m_Panels = new IDataPanel[3];
		// Only the field panel needs the report and the element, for data-source lookup; the
		// script and literal panels work from the control source alone.
		m_Panels[0] = new FieldPanel(rr, rme, cs);
		m_Panels[1] = new ScriptPanel(cs);
		m_Panels[2] = new LiteralPanel(cs);
	}

	private JCheckBox m_TOCEnabled;
}
