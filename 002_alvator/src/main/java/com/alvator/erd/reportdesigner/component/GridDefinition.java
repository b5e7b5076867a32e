/*
 * Describes the grid element with a fixed grid icon, a wizard and property tabs supplied by
 * GridPage, and one GridRenderer held per definition instance. It reports properties but no
 * editable wizard.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.GridRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.Grid;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.grid.GridPage;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines a Grid element.
 */

public class GridDefinition implements ComponentDefinition
{
    public String getName() {
        return "grid";
    }

    public Icon getIcon(RawModelElement element) {
        return ICON;
    }

    public IWizard getWizard(RawModelElement element, boolean editable) {
        return GridPage.getWizard((Grid) element, editable);
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    /**
     * GridPage fills the caller's list in place; the element must be a Grid, or the cast throws
     * ClassCastException.
     */
    public void addTabs(RawModelElement element, List<ITabComponent> list) {
        GridPage.getTabs((Grid) element, list);
    }

    /**
     * Returns the same renderer on every call rather than creating a new one.
     */
    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private Icon ICON = ERDIcons.GRID;

    private UiRenderer m_Renderer = new GridRenderer();
}
