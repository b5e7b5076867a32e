/*
 * Builds a one-page wizard for editing a Field, with four tabs in a fixed order: field source,
 * font, format and script. getWizard wraps a new page in a OnePageWizard titled from the ERD
 * bundle and applies the read-only flag. The page adds its tabs only when setWizard is called,
 * then injects its localized texts. getTabs puts the same four tabs into a caller's list, and
 * isPageComplete returns true, so this page never holds back finishing.
 */
package com.alvator.wizard.text;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Field;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.FontTab;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class FieldPage extends TabbedWizardPage implements OnePageWizard.Page {
    public static IWizard getWizard(Field field, boolean readOnly) {
        OnePageWizard owiz = new OnePageWizard(I18N.ERD.getString("FieldPageWizard.title"), new FieldPage(field));
        owiz.setReadOnly(readOnly);
        return owiz;
    }

    public static void getTabs(Field field, List<ITabComponent> tabs) {
        tabs.add(new FieldTab(field));
        tabs.add(new FontTab(field, new FontTab.SimpleSampleProvider()));
        tabs.add(new FormatTab(field));
        tabs.add(new ScriptTab(field));
    }

// ==========================================================
// Field value page.
// ----------------------------------------------------------

    public FieldPage(Field field) {
        super("Field Value", null);

        m_Field = field;
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        // Tabs are added after super.setWizard, in the same order as getTabs, and injectObject
        // then applies the "FieldPage" texts once the tabs exist.
        addTab(new FieldTab(m_Field));
        addTab(new FontTab(m_Field, new FontTab.SimpleSampleProvider()));
        addTab(new FormatTab(m_Field));
        addTab(new ScriptTab(m_Field));

        I18N.ERD_MAP.injectObject(null, this, "FieldPage");
    }

    public boolean isPageComplete() {
        return true;
    }

// ==========================================================
// Members.
// ----------------------------------------------------------

    private Field m_Field;
}
