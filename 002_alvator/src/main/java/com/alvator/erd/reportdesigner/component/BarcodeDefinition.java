/*
 * Describes the barcode report component to the designer: its registry name, palette icon,
 * creation wizard, property tabs and renderer. Property tabs come from the barcode wizard's static
 * tab builder. The element is always cast to Barcode, so only barcode elements may be passed.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.BarcodeRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.barcode.BarcodeWizard;

import java.util.List;

import javax.swing.Icon;

public class BarcodeDefinition implements ComponentDefinition
{
    public String getName()
    {
        return "barcode";
    }

    /**
     * The element is ignored; every barcode gets the same icon.
     */
    public Icon getIcon(RawModelElement elt)
    {
        return(ICON);
    }

    public IWizard getWizard(RawModelElement elt, boolean edit)
    {
        return(new BarcodeWizard((Barcode) elt, edit));
    }

    public boolean hasProperties()
    {
        return(true);
    }

    /**
     * Reports no editable wizard while hasProperties reports true, so editing goes through the
     * property tabs.
     */
    public boolean hasEditableWizard()
    {
        return(false);
    }

    public void addTabs(RawModelElement elt, List<ITabComponent> tabList)
    {
        BarcodeWizard.getTabs((Barcode)elt, tabList);
    }

    public UiRenderer getRenderer()
    {
        // One renderer is created per definition and the same object is returned on every call.
        return(m_Renderer);
    }

    private Icon ICON = ERDIcons.BARCODE;
    private UiRenderer m_Renderer = new BarcodeRenderer();

}
