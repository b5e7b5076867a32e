/*
 * Edits one report data source through three pages: PageOne for the name, the repository path and
 * the tabulate flag, then a FilterPage, then PageThree for parameter values. The pages work on the
 * object returned by `dataSource.deepCopy()`. Within this class, the passed-in object is changed
 * only in `performFinish`, which runs each page's own `performFinish` and then copies name, path,
 * tabulate flag, filter list and parameter map back onto it. A data source that is not yet in the
 * report is then added, and the user may be offered to assign it to a section that has none.
 * PageOne's validation decides whether the wizard can finish, and PageThree reads PageOne's path
 * field each time it is shown.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.arch.repository.RepositoryTree;
import com.alvator.arch.repository.filter.TypeFilter;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Filter;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;

import nucleus.Elixir;

public class AddDataSourceWizard extends Wizard {

    /**
     *  Constructor for the AddDataSourceWizard object
     */
    public AddDataSourceWizard(RawReport report, DataSource dataSource) {
        super(I18N.ERD.getString("AddDataSourceWizard.title"));
        m_OriginalDataSource = dataSource;
        m_Report = report;

        // In read-only mode `canFinish` returns false whatever the pages hold.
        setReadOnly(m_Report.getSecurity().isReadOnly());

        // This must be assigned before the pages are built, because each page constructor calls
        // `setWizard`, which reads `m_DataSource` and `m_Report`.
        m_DataSource = dataSource.deepCopy();
        m_PageOne = new PageOne();
        m_FilterPage = new FilterPage(this);
        m_PageThree = new PageThree();
        m_Pages.add(m_PageOne);
        m_Pages.add(m_FilterPage);
        m_Pages.add(m_PageThree);
    }

    /**
     *  Sets the container attribute of the AddDataSourceWizard object
     *
     *@param  container  The new container value
     */
    public void setContainer(IWizardContainer container) {
        // `showFilterPage` uses this container, so it must be set before that method is called.
        m_Container = container;
    }

    public boolean isShowFilterPage() {
        return m_ShowFilterPage;
    }

    public void setShowFilterPage(boolean show) {
        m_ShowFilterPage = show;
    }

    /**
     * This does nothing unless `setShowFilterPage(true)` was called, since the flag defaults to
     * false.
     */
    public void showFilterPage() {
        if (m_ShowFilterPage)
            m_Container.showPage(m_FilterPage);
    }

    /**
     *  Gets the finishable attribute of the AddDataSourceWizard object
     *
     *@return    The finishable value
     */
    public boolean canFinish() {
        if (isReadOnly()) {
            return false;
        }

        // Only PageOne is checked, and PageThree always reports itself complete. `isPageComplete`
        // also writes the field values into `m_DataSource` when they are valid.
        return m_PageOne.isPageComplete();
    }

    /**
     *  Performs the processing necessary to finalize the wizard sequence.
     */
    public boolean performFinish() {
        super.performFinish();

        // PageOne runs first so the name and path are in the working copy. PageThree acts only if
        // it has been shown at least once.
        m_PageOne.performFinish();
        m_PageThree.performFinish();
        m_FilterPage.performFinish();

        // Fields are copied one at a time onto the original, so the object the report already
        // holds keeps its identity.
        m_OriginalDataSource.setName(m_DataSource.getName());
        m_OriginalDataSource.setDataSourceName(m_DataSource.getDataSourceName());
        m_OriginalDataSource.setTabulate(m_DataSource.isTabulate());
        m_OriginalDataSource.setFilterList(m_DataSource.getFilterList());
        m_OriginalDataSource.setParameterMap(m_DataSource.getParameterMap());
        // Only a data source not yet in the report's list is added, and only then is the user
        // asked about sections without a data source.
        if (!m_Report.getDataSourceList().contains(m_OriginalDataSource)) {
            m_Report.addDataSource(m_OriginalDataSource);
            checkForSectionWithNoDataSource();
        }
        // The report is marked dirty on every finish, whether or not any value changed.
        m_Report.setDirty(true);

        return true;
    }

    /**
     *  Gets the nextPage attribute of the AddDataSourceWizard object
     *
     *@return       The nextPage value
     */
    public IWizardPage getNextPage(IWizardPage page) {
        // `refreshField` runs on every forward move onto the filter page, not just the first.
        if (page.getNextPage() == m_FilterPage) {
            m_FilterPage.refreshField();
        }
        return page.getNextPage();
    }

    /**
     * Walks the sections in order and stops at the first whose data source is empty. It asks once,
     * sets the new data source's name on "yes", and breaks either way, so at most one section is
     * prompted per finish.
     */
    private void checkForSectionWithNoDataSource() {
        for (Iterator i = m_Report.getSectionIterator(); i.hasNext(); ) {
            Section section = (Section)i.next();
            String dataSource = section.getDataSource();
            if (!StringUtil.isEmpty(dataSource)) continue;

            if (JOptionPane.showConfirmDialog(
                        m_PageOne.getComponent(), 
                        I18N.ERD.getString("AddDataSourceWizard.assign-ds")+" \""+section.getName()+"\"?", 
                        I18N.ERD.getString("AddDataSourceWizard.assign-ds.title"),
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                section.setDataSource(m_DataSource.getName());
            }
            break;
        }
    }

    /**
     * The report being edited. It supplies the data source list, the sections and the parameters
     * that PageThree may add.
     */
    RawReport m_Report;
    /**
     * The object passed to the constructor, which receives the edited values in `performFinish`.
     */
    private DataSource m_OriginalDataSource;
    /**
     * The working copy that all pages read and write.
     */
    DataSource m_DataSource;
    PageOne m_PageOne;
    FilterPage m_FilterPage;
    PageThree m_PageThree;
    /**
     * This defaults to false, so `showFilterPage` is a no-op until it is enabled.
     */
    boolean m_ShowFilterPage;

    /**
     * First page: the data source name, its repository path and the tabulate flag. It also listens
     * to the repository tree so that a selection fills the path field.
     */
    private class PageOne extends RelativeLayoutWizardPage implements TreeSelectionListener {

        /**
         *  Constructor for the PageOne object
         */
        public PageOne() {
            super("ConfigureDataSource", "Filter");

            setWizard(AddDataSourceWizard.this);
            // The title says "edit" or "add" depending on whether the report's list contains the
            // working copy.
            if (m_Report.getDataSourceList().contains(m_DataSource))
                setTitle(I18N.ERD.getString("AddDataSourceWizard.edit.title"));
            else
                setTitle(I18N.ERD.getString("AddDataSourceWizard.add.title"));
        }

        /**
         *  Sets the wizard attribute of the PageOne object
         *
         *@param  wizard  The new wizard value
         */
        public void setWizard(IWizard wizard) {
            super.setWizard(wizard);

            // One watcher is attached to the documents of both text fields, so typing in either is
            // reported to it.
            FieldWatcher watcher = new FieldWatcher(m_Wizard);
            m_Name = SwingFactory.newTextField("name");
            m_Name.setText(m_DataSource.getName());
            m_Name.getDocument().addDocumentListener(watcher);

            m_DSName = SwingFactory.newTextField("ds");
            m_DSName.setText(m_DataSource.getDataSourceName());
            m_DSName.getDocument().addDocumentListener(watcher);

            Repository repository = Elixir.get(Repository.class);

            // The tree shows the repository filtered with `TypeFilter("ds")`.
            m_Tree = RepositoryTree.apply(I18N.ERD.getString("AddDataSourceWizard.repository-title"), repository, new TypeFilter("ds"));

            m_Tabulate = SwingFactory.newCheckBox("test");
            m_Tabulate.setSelected(m_DataSource.isTabulate());

            m_Component.add(SwingFactory.newLabel("name-label"));
            m_Component.add("name", m_Name);
            m_Component.add(SwingFactory.newLabel("ds-label"));
            m_Component.add("ds", m_DSName);
            m_Component.add(SwingFactory.newScrollPane("tree", m_Tree));
            m_Component.add(m_Tabulate);

            // The name field sits at the top, 10 pixels right of the wider of the two labels, and
            // ends left of the tabulate checkbox in the top-right corner. The path field sits
            // below it with the same height and reaches the right edge. The tree is 5 pixels below
            // the path field and fills the rest.
            stickTop("name");
            stickLeft("name-label");
            vCenter("name-label", "name");
            putRight("name", "name-label,ds-label",10);

            alignBelow("ds", "name");
            setHeight("ds", "name");
            stickRight("ds");
            stickLeft("ds-label");
            vCenter("ds-label", "ds");

            putLeft("name", "test");
            stickRight("test");
            stickTop("test");
            setHeight("test", "name");

            putBelow("tree", "ds", 5);
            stickLeft("tree");
            stickRight("tree");
            stickBottom("tree");

            // The stored path is preselected in the tree, with any "repository:" prefix removed
            // first. The listener is added only afterwards, so this selection does not trigger
            // `valueChanged`.
            String path = m_DataSource.getDataSourceName();
            if (StringUtil.notEmpty(path)) {
                FileObject file = repository.getFileJ(stripAnyRepositoryPrefix(path));
                m_Tree.setSelectionJ(file);
            }
            m_Tree.addTreeSelectionListener(this);
            I18N.ERD_MAP.injectComponents("AddDataSourceWizard.", m_Component);
            I18N.ERD_MAP.injectObject(null, this, "AddDataSourceWizard");
        }

        /**
         * Writes the selected file's path into the path field, or an empty string when the
         * selection is cleared. It then refreshes the buttons so that Next and Finish are
         * re-evaluated.
         */
        public void valueChanged(TreeSelectionEvent e) {
            FileObject file = m_Tree.getSelectionJ();
            m_DSName.setText((file != null) ? file.getPath().toString() : "");
            m_Wizard.getContainer().updateButtons();
        }

        /**
         *  Gets the flipToNextPage attribute of the PageOne object
         *
         *@return    The flipToNextPage value
         */
        public boolean canFlipToNextPage() {
            return isPageComplete();
        }

        /**
         *  Gets the pageComplete attribute of the PageOne object
         *
         *@return    The pageComplete value
         */
        public boolean isPageComplete() {
            // The error and the red colour are reset first, so each call reflects only the current
            // input.
            setError(null);
            boolean result = true;

            m_DSName.setForeground(Color.BLACK);
            String name = m_Name.getText().trim();
            if (name.length() == 0) {
                // name is required
                setError(I18N.ERD.getString("Wizard.name-required"));
                result = false;
            } else {
                // make sure it does not collide with another datasource (and is not the current one)
                DataSource dataSource = m_Report.getDataSource(name);
                if (dataSource != null && dataSource != m_OriginalDataSource) {
                    setError(I18N.ERD.getString("Wizard.name-mustbeunique"));
                    result = false;
                }
            }
            // The path is checked only once the name is valid, so at most one error message is
            // shown at a time.
            if (result) {
                String dsname = stripAnyRepositoryPrefix(m_DSName.getText());
                if (StringUtil.isEmpty(dsname)) {
                    setError(I18N.ERD.getString("Wizard.ds-required"));
                    result = false;
                } else {
                    Repository repository = Elixir.get(Repository.class);
                    FileObject file = repository.getFileJ(dsname);
                    if (file == null) {
                        m_DSName.setForeground(Color.RED);
                        setError(I18N.ERD.getString("Wizard.ds-notfound"));
                        result = false;
                    }
                }
            }
            // This shows the error set above, or clears it when the input is valid.
            m_Wizard.getContainer().updateMessage();
            if (result) {
                // On success the fields are copied into the working copy, so it follows the form
                // each time completeness is checked.
                performFinish();
            }
            return result;
        }

        /**
         * The name is trimmed and the path has its "repository:" prefix removed before being
         * stored.
         */
        private void performFinish() {
            m_DataSource.setName(m_Name.getText().trim());
            m_DataSource.setDataSourceName(stripAnyRepositoryPrefix(m_DSName.getText()));
            m_DataSource.setTabulate(m_Tabulate.isSelected());
        }

        public void dispose() {
            if (m_Tree != null)
                m_Tree.dispose();
            super.dispose();
        }

        /**
         * Returns the raw field text, which may still carry a "repository:" prefix; PageThree
         * passes it on unchanged.
         */
        protected String getDataSourceName() {
            return m_DSName.getText();
        }

        /**
         * For example, "repository:/a/b.ds" becomes "/a/b.ds". Null and unprefixed names are
         * returned unchanged.
         */
        private String stripAnyRepositoryPrefix(String name) {
            if (name != null && name.startsWith("repository:")) {
                name = name.substring("repository:".length());
            }
            return name;
        }

        private JTextField m_Name;
        private JTextField m_DSName;
        private RepositoryTree m_Tree;
        private JCheckBox m_Tabulate;
        private boolean m_FlippedToFilter;
    }

    /**
     * Last page: a table of parameter values. Its model is rebuilt from the working copy each time
     * the page becomes visible.
     */
    private class PageThree extends RelativeLayoutWizardPage {

        public PageThree() {
            super("DataSourceProperties", null);

            setWizard(AddDataSourceWizard.this);
            if (m_Report.getDataSourceList().contains(m_DataSource))
                setTitle(I18N.ERD.getString("AddDataSourceWizard.edit.title"));
            else
                setTitle(I18N.ERD.getString("AddDataSourceWizard.add.title"));
        }

        public void setWizard(IWizard wizard) {
            super.setWizard(wizard);

            // This placeholder model with no data source and empty properties is replaced by
            // `setVisible(true)`.
            m_Model = new ParameterModel(null, new Properties());
            m_Table = SwingFactory.newTable();
            m_Table.setModel(m_Model);
            m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            m_Component.setLayout(new BorderLayout());

            m_PropagateParameters = SwingFactory.newCheckBox("propagate-parameter");

            JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
            p.add(m_PropagateParameters);

            m_Component.add(SwingFactory.newScrollPane("table", m_Table), BorderLayout.CENTER);
            m_Component.add(p, BorderLayout.SOUTH);

            I18N.ERD_MAP.injectComponents("AddDataSourceWizard.", m_Component);
            I18N.ERD_MAP.injectObject(null, this, "AddDataSourceWizard");
        }

        /**
         * On show, the data source is looked up by PageOne's path. Any failure leaves it null, and
         * the model is then built without it.
         */
        public void setVisible(boolean visible) {
            if (visible) {
                DataSourceManager manager = Elixir.get(DataSourceManager.class);
                IDataSource datasource = null;
                String name = m_PageOne.getDataSourceName();

                if (StringUtil.notEmpty(name)) {
                    try {
                        datasource = manager.getDataSource(manager, name);
                    } catch (Throwable ex) {
                        // ignore
                    }
                }
                Properties properties = new Properties();

                // The existing parameters of the working copy seed the property values.
                for (Iterator i = m_DataSource.getParameterIterator(); i.hasNext(); ) {
                    Parameter p = (Parameter)i.next();
                    properties.put(p.getKey(), p.getValue());
                }

                m_Model = new ParameterModel(datasource, properties);

                // now see if any filter parameters should be filled in
                List<Filter> filters = (List<Filter>) (List) m_DataSource.getFilterList();
                // Each filter's value is scanned for parameters. Those that already have a
                // non-empty value in the properties are added as name/value pairs, and the rest
                // are added as parameters. For example, if a filter uses A and B and the
                // properties hold A=5, then A is added as the pair (A, "5") and B as a parameter.
                for (Filter filter : filters) {
                    List uprops = ArgumentMap.extractListofParameters(filter.getValue());
                    List<com.alvator.data2.Parameter> done = new ArrayList<com.alvator.data2.Parameter>();
                    for (Iterator j = uprops.iterator(); j.hasNext(); ) {
                        com.alvator.data2.Parameter param = (com.alvator.data2.Parameter)j.next();
                        String pname = param.getName();
                        String pvalue = properties.getProperty(pname);
                        if (!StringUtil.isEmpty(pvalue)) {
                            // the data source parameters already give this filter parameter a value
                            done.add(param);
                            m_Model.addPair(pname, pvalue);
                        }
                    }
                    uprops.removeAll(done);
                    m_Model.addParameter((com.alvator.data2.Parameter[]) uprops.toArray(new com.alvator.data2.Parameter[uprops.size()]));
                }
                // The table gets the freshly built model, so the model from an earlier visit is
                // discarded.
                m_Table.setModel(m_Model);
                // The checkbox is enabled only when at least one collected parameter name is not
                // yet a report parameter.
                m_PropagateParameters.setEnabled(canPropagateParameters());
                // This marks that the model holds real data; `performFinish` does nothing until
                // then.
                m_Initialized = true;
            } else {
                // On hide, any cell still being edited is committed so that its value reaches the
                // model.
                disposeEditor();
            }
        }

        /**
         * Parameters are optional, so this page never blocks navigation.
         */
        public boolean isPageComplete() {
            return true;
        }

        public void performFinish() {
            if (m_Initialized) {
                // A pending cell edit is stopped first, so a typed value is included in the
                // properties read below.
                disposeEditor();
                if (m_PropagateParameters.isSelected()) {

                    propagateParameters();
                }
                m_Model.performFinish();

                Map map = m_DataSource.getParameterMap();
                // The map returned by `getParameterMap` is emptied and refilled, so keys no longer
                // in the model do not remain.
                map.clear();
                Properties values = m_Model.getProperties();
                for (Iterator i = values.keySet().iterator(); i.hasNext(); ) {
                    String name = (String)i.next();
                    Parameter param = new Parameter();
                    param.setKey(name);
                    param.setValue(values.getProperty(name));

                    map.put(name, param);
                }
            }
        }

        private void disposeEditor() {
            TableCellEditor editor = m_Table.getCellEditor();
            if (editor != null) {
                // `stopCellEditing` pushes the edited value into the model before the editor is
                // removed.
                editor.stopCellEditing();
                m_Table.removeEditor();
            }
        }

        /**
         * For each row with an empty value, the row is set to its default and its parameter is
         * collected once by name. A non-empty value instead has the parameters it references
         * collected. Each collected name that is not yet a report parameter is then added to the
         * report as an enabled parameter, with its dollar substitution as the value.
         */
        private void propagateParameters() {
            ArgumentMap addmap = new ArgumentMap();
            int rows = m_Model.getRowCount();
            for (int i = 0; i < rows; i++) {
                String name = (String)m_Model.getValueAt(i, 0);
                String value = (String)m_Model.getValueAt(i, 1);
                if (StringUtil.isEmpty(value)) {
                    m_Model.setDefaultAt(i);
                    if (!addmap.contains(name)) {
                        addmap.addParameter(m_Model.getParameter(i));
                    }
                } else {
                    // make sure any parameters in the value are also added.
                    addmap.extractParameters(value);
                }
            }
            // now add these parameters to the report
            for (com.alvator.data2.Parameter param : (List<com.alvator.data2.Parameter>) (List) addmap.getParameters()) {
                String name = param.getName();
                if (m_Report.getParameter(name) == null) {
                    Parameter newparam = new Parameter();
                    newparam.setKey(name);
                    newparam.setValue(param.getDollarSubstitution());
                    newparam.setEnabled(Boolean.TRUE);
                    m_Report.addParameter(newparam);
                }
            }
            // `setDefaultAt` may have changed rows, so the whole table is redrawn.
            m_Model.fireTableDataChanged();
        }

        /**
         * Follows the same collection as `propagateParameters` but leaves the model untouched.
         * Empty values contribute a blank parameter with the row's name. A non-empty value for
         * which `extractParameters` returns false contributes the row's own parameter.
         */
        private boolean canPropagateParameters() {
            int rows = m_Model.getRowCount();
            boolean enable = false;
            ArgumentMap addmap = new ArgumentMap();
            for (int i = 0; i < rows; i++) {
                String name = (String)m_Model.getValueAt(i, 0);
                String value = (String)m_Model.getValueAt(i, 1);
                if (StringUtil.isEmpty(value)) {
                    if (!addmap.contains(name)) {
                        addmap.addParameter(new com.alvator.data2.Parameter(name, "", ""));
                    }
                } else {
                    if (!addmap.extractParameters(value)) {
                        addmap.addParameter(m_Model.getParameter(i));
                    }
                }
            }
            for (com.alvator.data2.Parameter param : (List<com.alvator.data2.Parameter>) (List) addmap.getParameters()) {
                String name = param.getName();
                // `|=` keeps the result true once any collected name is missing from the report.
                enable |= (m_Report.getParameter(name) == null);
            }
            return enable;
        }

        private JTable m_Table;
        private ParameterModel m_Model;
        private JCheckBox m_PropagateParameters;
        /**
         * Stays false until the page has been shown, which makes `performFinish` a no-op for a
         * wizard finished before reaching this page.
         */
        private boolean m_Initialized;
    }
}
