/*
 * Shared definition for the two cube header kinds, which differ only in the name returned by the
 * nested Column and Row subclasses. Both use the cube icon and delegate wizard creation and tab
 * building to CubeHeaderPage, with the element cast to CubeHeader. Both report properties but no
 * editable wizard, and supply no renderer.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CubeHeader;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.cube.CubeHeaderPage;

import java.util.List;

import javax.swing.Icon;

/**
 * Base definition for a Cube Header.
 */

public abstract class CubeHeaderDefinition implements ComponentDefinition
{
    public Icon getIcon(RawModelElement element) {
        return ICON;
    }

    public IWizard getWizard(RawModelElement element, boolean editable) {
        // Any element passed here or to addTabs must be a CubeHeader, otherwise the cast throws
        // ClassCastException.
        return CubeHeaderPage.getWizard((CubeHeader) element, editable);
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    public void addTabs(RawModelElement element, List<ITabComponent> list) {
        CubeHeaderPage.getTabs((CubeHeader) element, list);
    }

    public UiRenderer getRenderer() {
        return null;
    }

    private Icon ICON = ERDIcons.CUBE;

    /**
     * Class to define a Column Header.
     */

    static public class Column extends CubeHeaderDefinition
    {
        public String getName() {
            return "cube-column";
        }
    }

    /**
     * Class to define a Row Header.
     */

    static public class Row extends CubeHeaderDefinition
    {
        public String getName() {
            return "cube-row";
        }
    }

}
