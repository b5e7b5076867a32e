/*
 * Describes the image element with a fixed image icon, a wizard and property tabs from ImagePage,
 * and one ImageRenderer created per definition instance and returned on every call. It reports
 * properties but no editable wizard.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.ImageRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.Image;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.image.ImagePage;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines an Image element.
 */

public class ImageDefinition implements ComponentDefinition
{
    public String getName() {
        return "image";
    }

    public Icon getIcon(RawModelElement element) {
        return ICON;
    }

    public IWizard getWizard(RawModelElement element, boolean editable) {
        // The element must be an Image from the report model rather than a java.awt image; any
        // other type makes the cast throw ClassCastException.
        return ImagePage.getWizard((Image) element, editable);
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    public void addTabs(RawModelElement element, List<ITabComponent> list) {
        ImagePage.getTabs((Image) element, list);
    }

    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private Icon ICON = ERDIcons.IMAGE;
    private UiRenderer m_Renderer = new ImageRenderer();
}
