/*
 * Wizard page holding a BarcodeDataTab built on the wizard's barcode, with SetBarcodeBasicPage as
 * its previous page. Finishing delegates to the tab, and the page always reports itself complete.
 */
package com.alvator.wizard.barcode;

import com.alvator.icons.BarcodeIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;

public class SetFieldDataPage extends WizardPage {

    public static final String NAME = "SelectField";

    public SetFieldDataPage() {
        super(NAME, SetBarcodeBasicPage.NAME);
        setIcon(BarcodeIcons.BARCODE_IMAGE);
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        // The tab is created only here, so performFinish needs setWizard to have run. The cast
        // requires a BarcodeWizard.
        m_BarcodeDataTab = new BarcodeDataTab (((BarcodeWizard) wizard).getBarcode());
        m_Component.setLayout(new BorderLayout ());
        m_Component.add(m_BarcodeDataTab, BorderLayout.CENTER);
        I18N.ERD_MAP.injectObject (null, this, NAME);
        I18N.ERD_MAP.injectComponents(NAME + ".", m_Component);
    }

    public void performFinish() {
        m_BarcodeDataTab.performFinish();
    }

    private BarcodeDataTab m_BarcodeDataTab;

    public boolean isPageComplete() {
        return true;
    }
}
