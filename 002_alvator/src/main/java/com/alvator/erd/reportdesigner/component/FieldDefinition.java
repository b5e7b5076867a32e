/*
 * Describes the field element. Its icon is chosen from the element's control source, wizard and
 * tab construction are delegated to FieldPage, and it is drawn by a single FieldRenderer held per
 * definition instance. It reports properties but no editable wizard.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.FieldRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.text.FieldPage;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines a Field element.
 */

public class FieldDefinition implements ComponentDefinition
{
    public String getName() {
        return "field";
    }

    /**
     * A Literal control source gives the label icon; any other type, or a null control source,
     * falls through to the text icon.
     */
    public Icon getIcon(RawModelElement element) {

        ControlSource cs =((Field) element).getControlSource();

        // Calling equals on the constant keeps a null type from throwing.
        if ((cs != null) && "Literal".equals(cs.getType())) {
            return ERDIcons.LABEL;
        }

        return ERDIcons.TEXT;
    }

    public IWizard getWizard(RawModelElement element, boolean editable) {
        return FieldPage.getWizard((Field) element, editable);
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    public void addTabs(RawModelElement element, List<ITabComponent> list) {
        FieldPage.getTabs((Field) element, list);
    }

    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private UiRenderer m_Renderer = new FieldRenderer();
}
