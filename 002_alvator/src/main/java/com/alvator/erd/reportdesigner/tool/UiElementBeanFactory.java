/*
 * Creates report model elements of one class, chosen at construction, and decides through a wizard
 * or a property dialog whether a new or existing element is accepted. createBean makes the element
 * by reflection and gives it empty control sources; createShapeFor then runs the wizard and builds
 * a shape only when the wizard finishes. The static helpers look up the wizard or the property
 * tabs in ComponentRegistry and mark the current report dirty when the user finishes an edit.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IViewModel;
import com.alvator.erd.reportdesigner.ReportTab;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.component.ComponentRegistry;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CheckBox;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.IControlSourceHolder;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.property.IApplyRepainter;
import com.alvator.ui.property.PropertyDialog;
import com.alvator.ui.wizard.ISelectablePropertyWizard;
import com.alvator.ui.wizard.IWizard;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nucleus.Elixir;

public class UiElementBeanFactory implements IBeanFactory
{

    /**
     * Any RawModelElement subclass can be passed, but createBean succeeds only if it has an
     * accessible no-argument constructor.
     */
    public UiElementBeanFactory(Class<? extends RawModelElement> elementClass)
    {
        m_Class = elementClass;
    }

    public RawModelElement createBean(ChunkPanel chunkpanel, IRawElementHolder irawelementholder, String s)
    {
        RawModelElement element = null;
        try
        {
            // Class.newInstance calls the no-argument constructor; any exception here or in the
            // setters below is caught, logged with the class name and turned into a null result,
            // so callers must check for null.
            element = (RawModelElement)m_Class.newInstance();
            element.setParent(irawelementholder);
            element.setStyleName(s);
            // the element wizards read the new element's control sources
            if(element instanceof IControlSourceHolder)
                ((IControlSourceHolder)element).setControlSource(new ControlSource());
            // A CheckBox also gets separate sources for its on and off images.
            if(element instanceof CheckBox)
            {
                ((CheckBox)element).setOnImage(new ControlSource());
                ((CheckBox)element).setOffImage(new ControlSource());
            }
        }
        catch(Exception exception)
        {
            m_Log.error("Can't create a " + m_Class.getName(), exception);
            element = null;
        }
        return element;
    }

    public UiModelElementShape createShapeFor(RawModelElement rawmodelelement)
    {
        // A wizard that ends unfinished means the element gets no shape, and null is returned
        // instead.
        if(!showWizard(rawmodelelement, false))
            return null;
        else
            return UiFactory.current().buildShape(rawmodelelement);
    }

    public static boolean showWizard(RawModelElement rawmodelelement, boolean flag)
    {
        return showWizard(rawmodelelement, null, flag);
    }

    public static boolean showWizard(RawModelElement rawmodelelement, String s, boolean flag)
    {
        // The wait cursor is shown only while ComponentRegistry looks up the wizard, and it is
        // reset before the wizard is displayed.
        ElixirFrame elixirframe = Elixir.get(ElixirFrame.class);
        elixirframe.setWaitCursor();
        IWizard iwizard = ComponentRegistry.getWizard(rawmodelelement, flag);
        elixirframe.setArrowCursor();
        if(iwizard != null)
        {
            // A given property name is preselected only if the wizard supports selection;
            // otherwise the name is ignored.
            if(s != null && (iwizard instanceof ISelectablePropertyWizard))
                ((ISelectablePropertyWizard)iwizard).selectProperty(s);
            elixirframe.showWizard(iwizard);
            return iwizard.isFinished();
        } else
        {
            // An element with no wizard counts as accepted, so creation goes ahead without user
            // input.
            return true;
        }
    }

    public static boolean showPropertyDialog(RawModelElement rawmodelelement, boolean flag)
    {
        return showPropertyDialog(rawmodelelement, null, flag);
    }

    public static boolean showPropertyDialog(RawModelElement rawmodelelement, String s, boolean flag)
    {
        // The current view is cast to ReportTab; its report is flagged dirty when an edit
        // finishes.
        ReportTab reporttab = (ReportTab)Elixir.get(IViewModel.class).getCurrentView();
        // Elements that have an editable wizard are edited through that wizard instead of the
        // tabbed property dialog.
        if(ComponentRegistry.hasEditableWizard(rawmodelelement))
        {
            boolean wizardFinished = showWizard(rawmodelelement, s, flag);
            if(wizardFinished)
                reporttab.getReport().setDirty(true);
            return wizardFinished;
        }
        boolean finished = false;
        List list = new ArrayList();
        ComponentRegistry.addTabs(rawmodelelement, list);
        // With no property tabs, no dialog is shown and false is returned.
        if(list.size() > 0)
        {
            ElixirFrame elixirframe = Elixir.get(ElixirFrame.class);
            PropertyDialog propertydialog = new PropertyDialog(elixirframe.getFrame(), flag, I18N.ERD.getString("PropertyDialog.title"), (IApplyRepainter)elixirframe);
            ITabComponent itabcomponent;
            for(Iterator iterator = list.iterator(); iterator.hasNext(); propertydialog.addTab(itabcomponent))
                itabcomponent = (ITabComponent)iterator.next();

            if(s != null)
                propertydialog.selectProperty(s);
            propertydialog.pack();
            Dimension dimension = propertydialog.getSize();
            // After pack, the width is fixed at 500 and the height is clamped to the range 400 to
            // 600; for example, a packed height of 320 becomes 400 and a height of 720 becomes
            // 600.
            dimension.width = 500;
            dimension.height = Math.max(400, dimension.height);
            dimension.height = Math.min(600, dimension.height);
            propertydialog.setSize(dimension);
            propertydialog.setLocationRelativeTo(elixirframe.getFrame());
            elixirframe.showModal(propertydialog);
            finished = propertydialog.isFinished();
            if(finished)
                reporttab.getReport().setDirty(true);
        }
        return finished;
    }

    private Class<? extends RawModelElement> m_Class;
    private static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(com.alvator.erd.reportdesigner.tool.UiElementBeanFactory.class);

}
