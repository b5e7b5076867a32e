/*
 * Implements a wizard page for adding or editing a named style of a report, with a name field, a
 * base-style combo box and a StylesEditor for the style's items. The editor works on
 * m_WorkingStyle, a copy made in the constructor, and performFinish copies the name, the base and
 * the working item map back to the original style. The base combo box leaves out the style itself
 * and every style whose base chain already leads to it, so a choice cannot create an inheritance
 * loop. setWizard builds the controls and must run before isPageComplete or performFinish.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Style;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class StylePage extends WizardPage implements OnePageWizard.Page {
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(StylePage.class);

	public static IWizard getWizard(RawReport report, Style style) {
		OnePageWizard wizard = new OnePageWizard(I18N.ERD.getString("StylePageWizard.title"), new StylePage(report, style));
		wizard.setStandardSize(false);
		// The wizard is opened read-only when the report's security settings say so.
		wizard.setReadOnly(report.getSecurity().isReadOnly());
		return wizard;
	}

	public StylePage(RawReport report, Style style) {
		super("StylePage", null);
		// The edit title is used when the style is already one of the values in the report's style
		// map. Otherwise the page is treated as adding a new style.
		if (report.getStyleMap().values().contains(style)) {
			setTitle(I18N.ERD.getString("StylePage.title.edit"));
		} else {
			setTitle(I18N.ERD.getString("StylePage.title.add"));
		}
		setMessage(I18N.ERD.getString("StylePage.message"));
		m_Report = report;
		m_Style = style;
		try {
			m_WorkingStyle = new Style(m_Style);
		} catch (Exception ex) {
			m_Log.error("Can't create local copy of Style");
		}
	}

	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		m_Component.setLayout(new BorderLayout());
		Box box = Box.createHorizontalBox();
		box.add(SwingFactory.newLabel("UI.name"));
		box.add(Box.createHorizontalStrut(5));
		m_StyleName = SwingFactory.newTextField("name");
		m_StyleName.setText(m_Style.getName());
		// Every edit of the name text is passed to the wizard through FieldWatcher.
		m_StyleName.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
		box.add(m_StyleName);
		box.add(Box.createHorizontalStrut(5));
		box.add(SwingFactory.newLabel("base"));
		box.add(Box.createHorizontalStrut(5));
		m_StyleBase = SwingFactory.newComboBox("base-name", getBaseNames());
		m_StyleBase.setSelectedItem(m_Style.getBaseName());
		box.add(m_StyleBase);
		box.add(Box.createHorizontalStrut(5));
		box.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		// The editor gets the working copy, not m_Style, so item changes reach the original style
		// only through performFinish.
		m_Editor = new StylesEditor(m_WorkingStyle);
		m_Component.add(box, BorderLayout.NORTH);
		m_Component.add(m_Editor);
		I18N.ERD_MAP.injectComponents("StylePage.", m_Component);
	}

	/**
	 * Both checks always run, so for an empty name the uniqueness error can replace the
	 * required-name error. Keeping the style's own name passes because getStyle returns m_Style
	 * itself. Renaming "A" to "B" when another style "B" exists fails.
	 */
	public boolean isPageComplete() {
		boolean complete = true;
		setError(null);
		String name = m_StyleName.getText();
		if (StringUtil.isEmpty(name)) {
			setError(I18N.ERD.getString("StylesheetPage.name-required"));
			complete = false;
		}
		Style style = m_Report.getStyle(name);
		if ((style != null) && (style != m_Style)) {
			setError(I18N.ERD.getString("StylesheetPage.name-notunique"));
			complete = false;
		}
		m_Wizard.getContainer().updateMessage();
		return complete;
	}

	public boolean performFinish() {
		// Closes any open cell editor in the property table before the item map is copied.
		m_Editor.setCurrent(false);

		String oldName = m_Style.getName();
		String newName = m_StyleName.getText();
		// On a rename the style is removed while it still has its old name. The report is told
		// about the rename, and the style is then added again under the new name.
		if (!oldName.equals(newName)) {
			m_Report.removeStyle(m_Style);
			m_Style.setName(newName);
			m_Report.renameStyle(oldName, newName);
			m_Report.addStyle(m_Style);
		}
		m_Style.setBaseName((String) m_StyleBase.getSelectedItem());
		m_Style.setStyleItemMap(m_WorkingStyle.getStyleItemMap());
		// A style that has no parent is added to the report at this point.
		if (m_Style.getParent() == null) {
			m_Report.addStyle(m_Style);
		}
		m_Report.setDirty(true);
		return true;
	}

	public boolean performCancel() {
		return true;
	}

	/**
	 * Returns the style names that can serve as the base, sorted, with "" first to mean no base.
	 * For example, with A, B based on A, and C based on B, editing A gives only "", while editing
	 * C gives "", "A" and "B".
	 */
	private String[] getBaseNames() {
		String myName = m_Style.getName();
		Map styles = m_Report.getStyleMap();
		Set names = new TreeSet();
		names.addAll(styles.keySet());
		names.remove(myName);
		for (Iterator i = names.iterator(); i.hasNext();) {
			String name = (String) i.next();
			if (dependsOn(styles, name, myName)) {
				i.remove();
			}
		}
		names.add("");
		String[] result = new String[names.size()];
		names.toArray(result);
		return result;
	}

	/**
	 * Follows the base-name chain up from parentName and returns true when it reaches myName. It
	 * stops and returns false at a missing style or an empty base name.
	 */
	private boolean dependsOn(Map styles, String parentName, String myName) {
		Style style = (Style) styles.get(parentName);
		if (style == null) {
			return false;
		}
		String baseName = style.getBaseName();
		if (StringUtil.isEmpty(baseName)) {
			return false;
		}
		if (baseName.equals(myName)) {
			return true;
		}
		return dependsOn(styles, baseName, myName);
	}

	private RawReport m_Report;
	private Style m_Style;
	private Style m_WorkingStyle;
	private JTextField m_StyleName;
	private JComboBox m_StyleBase;
	private StylesEditor m_Editor;
}
