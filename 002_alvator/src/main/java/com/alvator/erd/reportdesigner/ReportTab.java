/*
 * Hosts one report in a tabbed editor with a report panel, a layout designer and a functions
 * panel, and presents it to the surrounding workbench as a view that can be identified, saved and
 * disposed. The tab listens to the report's dirty state and asks the global view model to refresh
 * on every change. It also feeds script help: report model packages whose classes can be loaded,
 * one category per report data source listing its columns, and a fixed set of global names.
 * Saving, save-as and disposal all go through ReportLoader.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.IDirtyState;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.js.help.BasicNode;
import com.alvator.arch.js.help.Bean;
import com.alvator.arch.js.help.Category;
import com.alvator.arch.js.help.Global;
import com.alvator.arch.js.help.ICategorySupplier;
import com.alvator.arch.js.help.INode;
import com.alvator.arch.js.help.JSHelpUtil;
import com.alvator.arch.repository.RepositoryConverter;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.erd.images.Icons;
import com.alvator.erd.reportdesigner.report.ReportPanel;
import com.alvator.icons.ERDIcons;
import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.ElxTabbedPane;
import com.alvator.util.ClassUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import nucleus.Elixir;

public class ReportTab extends ElxTabbedPane
    implements IPanelView, IDirtyState.Listener, ICategorySupplier
{
    private final RawReport    m_Report;

    private final ReportPanel   m_ReportPanel;

    private final LayoutTab   m_Layout;

    private final FunctionsPanel   m_Functions;

    public ReportTab(RawReport aReport)
    {
        super();

        m_Report = aReport;
        // Registering here routes every dirty-state change of the report to dirtyStateChanged,
        // which refreshes the shared view.
        m_Report.addDirtyListener(this);

        m_ReportPanel = new ReportPanel(m_Report);
        m_Layout = new LayoutTab(m_Report);
        m_Functions = new FunctionsPanel(m_Report);

        setBorder(null);

        addTab(
            I18N.ERD.getString("ReportTab.Report"),
            m_ReportPanel,
            ERDIcons.REPORT_TAB);
        addTab(
            I18N.ERD.getString("ReportTab.Layout"),
            m_Layout,
            Icons.TEMPLATE);
        addTab(
            I18N.ERD.getString("ReportTab.Functions"),
            m_Functions,
            ERDIcons.FUNCTION_TAB);

        // The change listener is added only after this initial selection, so selecting the layout
        // tab here does not reach it.
        setSelectedComponent(m_Layout);

        addChangeListener(this);
    }

    public RawReport getReport()
    {
        return m_Report;
    }

    public ReportPanel getReportPanel()
    {
        return m_ReportPanel;
    }

    public LayoutTab getLayoutTab()
    {
        return m_Layout;
    }

    @Override
    public List<INode> getCategories()
    {
        List<INode> list = new ArrayList<>();

        // A package category is added only when that package's BeanMap class can be found; a null
        // lookup skips the whole category.
        if(ClassUtil.getClassSilent("com.alvator.report2.raw.model.BeanMap") != null)
        {
            Category node = new Category("Report-Raw");
            JSHelpUtil.buildPackage(node, "com.alvator.report2.raw.model");
            list.add(node);
        }
        if(ClassUtil.getClassSilent("com.alvator.report2.logical.model.BeanMap") != null)
        {
            Category node = new Category("Report-Logical");
            JSHelpUtil.buildPackage(node, "com.alvator.report2.logical.model");
            list.add(node);
        }

        Category dataNode = new Category("Data");

        DataSourceManager dsm = Elixir.get(DataSourceManager.class);
        // Each report data source becomes its own sub-category of the Data node, named after the
        // report's data source entry.
        for(Iterator<DataSource> i = m_Report.getDataSourceIterator(); i.hasNext();)
        {
            DataSource ds = i.next();
            Category category2 = new Category(ds.getName());
            String dataSourceName = ds.getDataSourceName();

            // The sub-category is added inside the try, so any failure while resolving the data
            // source or its schema drops that source from the help tree without an error.
            try
            {
                DataSchema schema = dsm.getDataSource(dsm, dataSourceName).getSchema();
                if(schema != null)
                {
                    int count = schema.getColumnCount();
                    for(int j = 0; j < count; j++)
                    {
                        String columnName = schema.getColumnName(j);
                        // Columns with an empty name are skipped, which also keeps the charAt(0)
                        // check below from failing.
                        if(!StringUtil.notEmpty(columnName))
                            continue;
                        String symbol = schema.getColumnType(j).getTypeName();
                        category2.add(new BasicNode(columnName + " : " + symbol, columnName));
                        // A column whose name cannot start a Java identifier, such as "1st", also
                        // gets a "_1st" entry, the name offered for use as a variable.
                        if(!Character.isJavaIdentifierStart(columnName.charAt(0)))
                        {
                            String s = "_" + columnName;
                            category2.add(new BasicNode(s + " (variable name)", s));
                        }
                    }
                }
                dataNode.add(category2);
            }
            catch (Throwable t)
            {
            }
        }

        list.add(dataNode);

        // The categories are returned read-only, unlike the list from getGlobals, which callers
        // can change.
        return Collections.unmodifiableList(list);
    }

    @Override
    public List<INode> getGlobals()
    {
        List<INode> list = new ArrayList<>();
        // One plain global plus bean entries; the three two-argument beans give the script name
        // first and the backing type second.
        list.add(new Global("result"));
        list.add(new Bean("com.alvator.report2.logical.Data"));
        list.add(new Bean("com.alvator.report2.data.DataCacheManager"));
        list.add(new Bean("com.alvator.data2.DataSourceManager"));
        list.add(new Bean("com.alvator.report2.js.Format"));
        list.add(new Bean("com.alvator.report2.data.function.Function"));
        list.add(new Bean("com.alvator.report2.data.IDataCache"));
        list.add(new Bean("Paginator", "com.alvator.report2.logical.IPaginator"));
        list.add(new Bean("Parameters", "com.alvator.report2.js.IProperties"));
        list.add(new Bean("Renderer", "com.alvator.report2.logical.IRenderer"));
        return list;
    }

    public void showDesigner()
    {
        setSelectedComponent(m_Layout);
    }

    public void showFunction(PropertyHolder holder, Property property)
    {
        setSelectedComponent(m_Functions);
        m_Functions.showFunction(holder, property);
    }

    public String getName()
    {
        if (m_Report != null)
        {
            // The view name is the path of the report's file.
            return m_Report.getFileObject().getPath().toString();
        }

        return "ReportTab";
    }

    public Object getId()
    {
        // The report's file object serves as the view's identity.
        return m_Report.getFileObject();
    }

    public Icon getIcon()
    {
        return Icons.TEMPLATE;
    }

    public JComponent getComponent()
    {
        return this;
    }

    public void dirtyStateChanged(IDirtyState aDirtyState)
    {
        IViewModel model = Elixir.get(IViewModel.class);
        model.refreshView();
    }

    /**
     * Saving needs both a file to write to and unsaved changes; save-as is always offered.
     */
    public boolean canSave()
    {
        return m_Report.getFileObject() != null && m_Report.isDirty();
    }

    public boolean canSaveAs()
    {
        return true;
    }

    public void save() throws IOException
    {
        // A report that is not dirty is not written at all.
        if(m_Report.isDirty())
        {
            setCurrent(false);
            setCurrent(true);
            // The report's file object is converted to a repository FileObject before being
            // written as RML.
            FileObject file= RepositoryConverter.toFO(m_Report.getFileObject());
            ReportLoader.writeRML(m_Report, file);
        }
    }

    public void saveAs(FileObject aFile) throws IOException
    {
        setCurrent(false);
        setCurrent(true);

        // The report is closed in ReportLoader before being written to the new file.
        ReportLoader.close(m_Report);
        ReportLoader.writeRML(m_Report, aFile);
    }

    public FileObject getFileObject()
    {
        return RepositoryConverter.toFO(m_Report.getFileObject());
    }

    public void dispose()
    {
        ReportLoader.close(m_Report);
    }

    /**
     * Argument order differs from JTabbedPane.addTab(title, icon, component); the custom TabLabel
     * is set on the tab just appended, at index getTabCount() - 1.
     */
    private void addTab(String aTitle, Component aComponent, Icon aIcon)
    {
        addTab(aTitle, aIcon, aComponent);
        setTabComponentAt(getTabCount() - 1, new TabLabel(aTitle, aIcon));
    }
}
