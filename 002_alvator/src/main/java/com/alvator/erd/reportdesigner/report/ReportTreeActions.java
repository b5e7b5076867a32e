/*
 * Defines the menu actions for the report tree. Each action holds the ReportTreeModel it was made
 * for and reaches the RawReport through it. "Add" actions create a new element named by
 * ReportUtil's next-name helpers and open a wizard for it. "Edit" actions open a wizard on an
 * existing element and, once it finishes, fire a node change so the tree redraws that node. Copy
 * and Paste pass elements through the shared ClipboardUtil holder, and Delete removes an element
 * by its runtime type. Add, Paste and Delete are disabled when the model is read-only at the
 * moment they are built.
 */
package com.alvator.erd.reportdesigner.report;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElixirJ;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.RepositoryConverter;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.reportdesigner.pagesetup.PageSetupPage;
import com.alvator.erd.reportdesigner.section.SectionWizard;
import com.alvator.erd.reportdesigner.style.ChooseStylesheetPage;
import com.alvator.erd.reportdesigner.style.StylePage;
import com.alvator.erd.util.ClipboardUtil;
import com.alvator.erd.util.ReportUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.StylesheetRef;
import com.alvator.ui.wizard.IWizard;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.wizard.report.ReportPropertiesWizard;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import nucleus.Elixir;

public class ReportTreeActions {

    /**
     * Common base for the actions: the key goes to ERDAction, and the model is kept for
     * actionPerformed.
     */
    private abstract static class ReportTreeAction
            extends ERDAction {

        protected ReportTreeModel m_Model;

        protected ReportTreeAction(ReportTreeModel model, String key) {
            super(key);
            m_Model = model;
        }
    }

    /**
     * Edit report properties.
     */
    public static class EditReport
            extends ReportTreeAction {

        public EditReport(ReportTreeModel model) {
            super(model, "ReportTree.EditReport");
        }

        /**
         * After a finished wizard, the report's root node is redrawn and the current view is
         * activated again, so the view runs its setCurrent(true) logic with the new properties.
         */
        public void actionPerformed(ActionEvent event) {
            IWizard wizard = new ReportPropertiesWizard(m_Model.getReport());
            Elixir.get(ElixirFrame.class).showWizard(wizard);
            if (wizard.isFinished()) {
                m_Model.fireTreeNodeChanged(m_Model.getReport());
                Elixir.get(IViewModel.class).getCurrentView().setCurrent(true);
            }
        }
    }

    /**
     * Add a data source to the report.
     */
    public static class AddDataSource
            extends ReportTreeAction {

        public AddDataSource(ReportTreeModel model) {
            super(model, "ReportTree.AddDataSource");
            setEnabled(!model.isReadOnly());
        }

        /**
         * The new source is named and handed to AddDataSourceWizard together with the report. No
         * check of the wizard's finished state or tree event follows here.
         */
        public void actionPerformed(ActionEvent event) {
            RawReport report = m_Model.getReport();
            DataSource ds = new DataSource();
            ds.setName(ReportUtil.getNextDataSourceName(report));
            AddDataSourceWizard wizard = new AddDataSourceWizard(report, ds);
            Elixir.get(ElixirFrame.class).showWizard(wizard);
        }
    }

    /**
     * Edit a data source.
     */
    public static class EditDataSource
            extends ReportTreeAction {

        private DataSource m_DataSource;

        public EditDataSource(ReportTreeModel model, DataSource source) {
            super(model, "ReportTree.EditDataSource");
            m_DataSource = source;
        }

        public void actionPerformed(ActionEvent evt) {
            AddDataSourceWizard wizard = new AddDataSourceWizard(m_Model.getReport(), m_DataSource);
            Elixir.get(ElixirFrame.class).showWizard(wizard);
            if (wizard.isFinished()) {
                m_Model.fireTreeNodeChanged(m_DataSource);
            }
        }
    }

    /**
     * Open a data source.
     */
    public static class OpenDataSource
            extends ReportTreeAction {

        private DataSource m_DataSource;

        public OpenDataSource(ReportTreeModel model, DataSource source) {
            super(model, "ReportTree.OpenDataSource");
            m_DataSource = source;
        }

        /**
         * The data source is looked up in the repository by its data source name. An editor opens
         * only if a file is found, otherwise a localized error is shown.
         */
        public void actionPerformed(ActionEvent evt) {
            FileObject foJ = Elixir.get(Repository.class).getFileJ(m_DataSource.getDataSourceName());
            if (foJ != null) {
                Elixir.get(IViewModel.class).openFile(foJ);
            }
            else {
                ElixirJ.error(getString(I18N.ERD, "ReportTree.OpenDataSourceError"));
            }
        }
    }

    /**
     * Add page setup to the report.
     */
    public static class AddPageSetup
            extends ReportTreeAction {

        public AddPageSetup(ReportTreeModel model) {
            super(model, "ReportTree.AddPageSetup");
            setEnabled(!model.isReadOnly());
        }

        /**
         * The new setup gets fixed defaults: iso-a4 paper, portrait, one page across, four equal
         * margins of 1440, one column with no spacing, and Down Then Across layout.
         */
        public void actionPerformed(ActionEvent event) {
            RawReport report = m_Model.getReport();
            PageSetup setup = new PageSetup();
            setup.setName(ReportUtil.getNextPageSetupName(report));
            setup.setPaper("iso-a4");
            setup.setWidth(11905);
            setup.setHeight(16837);
            setup.setOrientation("Portrait");
            setup.setHorizontalPageCount(1);
            setup.setTop(1440);
            setup.setLeft(1440);
            setup.setBottom(1440);
            setup.setRight(1440);
            setup.setColumnCount(1);
            setup.setColumnSpacing(0);
            setup.setRowSpacing(0);
            setup.setColumnLayout("Down Then Across");

            ElixirFrame frame = Elixir.get(ElixirFrame.class);
            // The setup joins the report only when the wizard finishes, so a cancelled wizard
            // leaves the report untouched. Any exception from building or showing the wizard is
            // reported with its text appended to the localized message.
            try {
                IWizard wizard = PageSetupPage.getWizard(report, setup);
                frame.showWizard(wizard);
                if (wizard.isFinished()) {
                    report.addPageSetup(setup);
                }
            }
            catch (Exception ex) {
                ElixirJ.error(I18N.ERD.getString("ReportTreeActions.error-unable-setup") + ex, ex);
            }
        }
    }

    /**
     * Edit a page setup.
     */
    public static class EditPageSetup
            extends ReportTreeAction {

        private PageSetup m_PageSetup;

        public EditPageSetup(ReportTreeModel model, PageSetup setup) {
            super(model, "ReportTree.EditPageSetup");
            m_PageSetup = setup;
        }

        public void actionPerformed(ActionEvent evt) {
            // Edits the setup in place, and redraws its node only when the wizard finishes.
            ElixirFrame frame = Elixir.get(ElixirFrame.class);
            IWizard wizard = PageSetupPage.getWizard(m_Model.getReport(), m_PageSetup);
            frame.showWizard(wizard);
            if (wizard.isFinished()) {
                m_Model.fireTreeNodeChanged(m_PageSetup);
            }
        }
    }

    /**
     * Add a section to the report.
     */
    public static class AddSection
            extends ReportTreeAction {

        public AddSection(ReportTreeModel model) {
            super(model, "ReportTree.AddSection");
            setEnabled(!model.isReadOnly());
        }

        public void actionPerformed(ActionEvent event) {
            // Like AddDataSource, this gives the named section and the report to the wizard, with
            // no finished check after it.
            Section sect = new Section();
            RawReport report = m_Model.getReport();
            sect.setName(ReportUtil.getNextSectionName(report));
            SectionWizard wizard = new SectionWizard(report, sect);
            Elixir.get(ElixirFrame.class).showWizard(wizard);
        }
    }

    /**
     * Edit a section.
     */
    public static class EditSection
            extends ReportTreeAction {

        private Section m_Section;

        public EditSection(ReportTreeModel model, Section section) {
            super(model, "ReportTree.EditSection");
            m_Section = section;
        }

        public void actionPerformed(ActionEvent evt) {
            ElixirFrame frame = Elixir.get(ElixirFrame.class);
            SectionWizard wizard = new SectionWizard(m_Model.getReport(), m_Section);
            frame.showWizard(wizard);
            if (wizard.isFinished()) {
                m_Model.fireTreeNodeChanged(m_Section);
            }
        }
    }

    /**
     * Add a style to the report.
     */
    public static class AddStyle
            extends ReportTreeAction {

        public AddStyle(ReportTreeModel model) {
            super(model, "ReportTree.AddStyle");
            setEnabled(!model.isReadOnly());
        }

        /**
         * The style is named before the wizard opens. After a finished wizard, a node change is
         * fired for the new style object.
         */
        public void actionPerformed(ActionEvent event) {
            Style style = new Style();
            RawReport report = m_Model.getReport();
            style.setName(ReportUtil.getNextStyleName(report));
            IWizard wizard = StylePage.getWizard(report, style);
            Elixir.get(ElixirFrame.class).showWizard(wizard);
            if (wizard.isFinished()) {
                m_Model.fireTreeNodeChanged(style);
            }
        }
    }

    /**
     * Add a stylesheet to the report.
     */
    public static class AddStylesheet
            extends ReportTreeAction {

        public AddStylesheet(ReportTreeModel model) {
            super(model, "ReportTree.AddStylesheet");
            setEnabled(!model.isReadOnly());
        }

        public void actionPerformed(ActionEvent event) {
            // The one-page wizard gets only the report; no tree event follows it here.
            IWizard wizard = ChooseStylesheetPage.getOnePageWizard(m_Model.getReport());
            Elixir.get(ElixirFrame.class).showWizard(wizard);
        }
    }

    /**
     * Edit a style.
     */
    public static class EditStyle
            extends ReportTreeAction {

        private Style m_Style;

        public EditStyle(ReportTreeModel model, Style style) {
            super(model, "ReportTree.EditStyle");
            m_Style = style;
        }

        public void actionPerformed(ActionEvent evt) {
            ElixirFrame frame = Elixir.get(ElixirFrame.class);
            IWizard wizard = StylePage.getWizard(m_Model.getReport(), m_Style);
            frame.showWizard(wizard);
            if (wizard.isFinished()) {
                m_Model.fireTreeNodeChanged(m_Style);
            }
        }
    }

    /**
     * Edit a stylesheet.
     */
    public static class EditStylesheet
            extends ReportTreeAction {

        private StylesheetRef m_Stylesheet;

        public EditStylesheet(ReportTreeModel model, StylesheetRef sst) {
            super(model, "ReportTree.EditStylesheet");
            m_Stylesheet = sst;
        }

        public void actionPerformed(ActionEvent evt) {
            // The stylesheet file is found by the reference's name through the report and
            // converted to a repository FileObject. A null result leads to an error, with the name
            // placed between two localized fragments.
            IViewModel model = Elixir.get(IViewModel.class);
            FileObject fileFO =
                    RepositoryConverter.toFO(m_Model.getReport().getFile(m_Stylesheet
                            .getName()));
            if (fileFO != null) {
                model.openFile(fileFO);
            }
            else {
                ElixirJ.error(I18N.ERD.getString("ReportTreeActions.error-stylesheet")
                        + m_Stylesheet.getName()
                        + I18N.ERD.getString("ReportTreeActions.error-not-found"));
            }
        }
    }

    /**
     * Copy a element to the clipboard.
     */
    public static class Copy
            extends ReportTreeAction {

        private Object m_Object;

        /**
         * The object is fixed when the action is built, so each menu shows a Copy bound to one
         * element.
         */
        public Copy(ReportTreeModel model, Object o) {
            super(model, "ReportTree.Copy");
            m_Object = o;
        }

        public void actionPerformed(ActionEvent evt) {
            // A new Holder with just this element replaces anything already on the clipboard.
            Holder holder = new Holder();
            holder.addContent(m_Object);
            ClipboardUtil.setHolder(holder);
        }
    }

    /**
     * Paste one or more type from the clipboard.
     */
    public static class Paste
            extends ReportTreeAction {

        public Paste(ReportTreeModel model) {
            super(model, "ReportTree.Paste");
            setEnabled(!model.isReadOnly());
        }

        /**
         * Only data sources, page setups, sections and styles are pasted, and other contents are
         * skipped. Each of these goes through m_Model.findFreeName before it is added, and the
         * report is marked dirty only when one is added. holder.loaded() is called once, after the
         * whole holder has been walked.
         */
        public void actionPerformed(ActionEvent event) {
            RawReport report = m_Model.getReport();

            Holder holder = ClipboardUtil.getHolder(false);
            Iterator iter = holder.getContentIterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (obj instanceof DataSource) {
                    DataSource dataSource = (DataSource) obj;
                    m_Model.findFreeName(dataSource);
                    report.addDataSource(dataSource);
                    report.setDirty(true);
                }
                else if (obj instanceof PageSetup) {
                    PageSetup pageSetup = (PageSetup) obj;
                    m_Model.findFreeName(pageSetup);
                    report.addPageSetup(pageSetup);
                    report.setDirty(true);
                }
                else if (obj instanceof Section) {
                    Section section = (Section) obj;
                    m_Model.findFreeName(section);
                    report.addSection(section);
                    report.setDirty(true);
                }
                else if (obj instanceof Style) {
                    Style style = (Style) obj;
                    m_Model.findFreeName(style);
                    report.addStyle(style);
                    report.setDirty(true);
                }
            }
            holder.loaded();
        }
    }

    /**
     * Delete a report element.
     */
    public static class Delete
            extends ReportTreeAction {

        private Object m_Object;

        public Delete(ReportTreeModel model, Object object) {
            super(model, "ReportTree.Delete");
            setEnabled(!model.isReadOnly());
            m_Object = object;
        }

        /**
         * Handles the same four types as Paste. Any other element, for example a stylesheet
         * reference, is left alone and the report stays unmarked.
         */
        public void actionPerformed(ActionEvent event) {
            RawReport report = m_Model.getReport();
            if (m_Object instanceof DataSource) {
                report.removeDataSource((DataSource) m_Object);
                report.setDirty(true);
            }
            else if (m_Object instanceof PageSetup) {
                report.removePageSetup((PageSetup) m_Object);
                report.setDirty(true);
            }
            else if (m_Object instanceof Section) {
                report.removeSection((Section) m_Object);
                report.setDirty(true);
            }
            else if (m_Object instanceof Style) {
                report.removeStyle((Style) m_Object);
                report.setDirty(true);
            }
        }
    }
}
