/*
 * Wizard that creates a new .rml report in a repository folder, with its pages defined by a
 * bundled XML config. setDataSourceName, setReportId and setDefaultValues hold the choices made
 * along the way, and setDefaultValues loads m_Report from a template and attaches the chosen
 * datasource as "Default". On finish, createReport hands the report to ReportFactory and may copy
 * the datasource's parameters into it. The report is then named from ReportInfoPage, written to a
 * new file in the parent folder, selected in the explorer and opened in the designer.
 */
package com.alvator.wizard.report;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.RepositoryConverter;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.Parameter;
import com.alvator.erd.reportdesigner.ReportTab;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.RMLSAXUtil;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.ImageManager;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.wizard.ConfigWizard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.swing.Icon;

import nucleus.Elixir;

public class ReportWizard extends ConfigWizard
{
  private static final String BASE   = "com/alvator/icons/erWizards/";
  /**
   * Icon names that start with "ds " are looked up under this folder; all others use BASE.
   */
  private static final String DSBASE = "com/alvator/icons/datasource/";

  private String               m_DataSourceName;
  private String               m_ReportId;
  private RawReport            m_Report;
  private FileObject           m_Parent;
  private FileObject           m_Child;

  public ReportWizard( FileObject fo )
  {
    super(I18N.ERD.getString("ReportWizard.title"));
    // Started on a report file, the new report goes beside it and that file is the child.
    m_Parent = fo.isData() ? fo.getParent() : fo;
    // When started on a folder there is no child; isValidNewName and setDefaultValues then treat
    // the report as brand new.
    m_Child = fo.isData() ? fo : null;

    I18N.ERD_MAP.injectObject(null,this,"ReportWizard");
  }

  @Override
  protected InputStream getConfigStream()
  {
    return getClass().getClassLoader().getResourceAsStream("com/alvator/wizard/report/resources/report-config.xml");
  }

  @Override
  public Icon getIconResource(String s)
  {
    if (s.startsWith("ds "))
      return ImageManager.getIconResource(DSBASE + s);
    return ImageManager.getIconResource(BASE + s);
  }

  public void setDataSourceName(String name)
  {
    m_DataSourceName = name;
  }

  public String getDataSourceName()
  {
    return m_DataSourceName;
  }

  public void setReportId(String id)
  {
    m_ReportId = id;
  }

  public String getReportId()
  {
    return m_ReportId;
  }

  @Override
  public boolean canFinish()
  {
    // Finishing is allowed as soon as the current page is complete, whichever page that is.
    return getContainer().getCurrentPage().isPageComplete();
  }

  @Override
  public boolean performCancel()
  {
    if (super.performCancel())
    {
      return true;
    }
    return false;
  }

  @Override
  public boolean performFinish()
  {
    // The base finish must succeed first; if it fails, no report is created or written.
    if (!super.performFinish()) return false;

    // Builds m_Report through ReportFactory before the name and description are applied and the
    // file is written.
    createReport();
    final ReportInfoPage page = (ReportInfoPage) getPage(ReportInfoPage.NAME);

    try
    {
      String name = page.getReportName();
      // E.g. "Sales" becomes "Sales.rml"; a name already ending in ".rml" is kept.
      if (!name.endsWith(".rml")) name += ".rml";
      m_Report.setDescription(page.getDescription());
      FileObject fo = m_Parent.createData(name);
      ReportLoader.writeRML(m_Report, fo);
      Elixir.get(RepositoryExplorer.class).select(fo);
      final IViewModel vm = Elixir.get(IViewModel.class);
      // Once the file is opened, the callback switches the current view to its designer when that
      // view is a ReportTab.
      vm.openFile(fo, new Runnable()
      {
        @Override
        public void run()
        {
          IPanelView panel = vm.getCurrentView();
          if (panel instanceof ReportTab)
          {
            ((ReportTab) panel).showDesigner();
          }
        }
      });
      return true;
    }
    catch (IOException e)
    {
      // A save failure is reported and finish returns false.
      ElixirJ.error("Unable to save report",e);
      return false;
    }
  }

  public RawReport getReport()
  {
    return m_Report;
  }

  /**
   * Returns true when the report's current name is kept while editing an existing file. Otherwise
   * ".rml" is appended and the name is free only if the parent folder has no such child, e.g.
   * "Sales" is checked as "Sales.rml".
   */
  public boolean isValidNewName(String newname)
  {
    if (m_Child != null && m_Report.getName().equals(newname))
    {
      // it's not being changed
      return true;
    }

    if (!newname.endsWith(".rml"))
    {
      newname += ".rml";
    }

    return m_Parent.getChild(newname).isEmpty();
  }

  // ---------------- protected

  protected void createReport()
  {
    ReportFactory.createReport(this);
    ChooseDatasourcePage page = (ChooseDatasourcePage) getPage("Choose DataSource");
    // The page may be absent from the config, so both uses check for null.
    if( page != null && page.isPropogateParameters() )
    {
      propogateParameters();
    }
    if( page != null )
    {
      page.dispose();
    }
  }

  void setDefaultValues(String templateName)
  {
    // create the report from the template
    try
    {
      // On a read failure the error is logged and m_Report keeps its earlier value.
      m_Report = RMLSAXUtil.readRML(getTemplateInputStream(templateName));
      if (m_Child != null)
      {
        m_Report.setFileObject( RepositoryConverter.toFO( m_Child ) );
      }

      // attach the chosen datasource as the default one
      if (StringUtil.notEmpty(m_DataSourceName))
      {
        DataSource ds = new DataSource();
        ds.setName("Default");
        ds.setDataSourceName(m_DataSourceName);
        m_Report.addDataSource(ds);
        // The template's first section is bound to the "Default" datasource, so the template needs
        // at least one section.
        m_Report.getSection(0).setDataSource("Default");
      }
    }
    catch (IOException e)
    {
      m_Log.error("Can't read  report " + templateName, e);
    }
  }

  InputStream getTemplateInputStream(String resName) throws IOException
  {
    File f = new File(getTemplateDir(), resName);
    // A template in the home templates folder takes precedence over the classpath resource of the
    // same name.
    if (f.exists())
    {
      return new FileInputStream(f);
    }
    return Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/templates/" + resName);
  }

  protected File getTemplateDir()
  {
    File home = ElixirJ.getHomeDir();
    return new File(home, "resources" + File.separator + "templates");
  }

  /**
   * For each datasource parameter, except those whose name starts with "elixir.report.ds", this
   * adds two entries. The datasource gets a parameter whose value is ${name}. The report gets a
   * parameter ${name#type#default}, e.g. region, String, EU gives "${region#String#EU}", and
   * ${region} when type and default are both empty.
   */
  protected void propogateParameters()
  {
    if (StringUtil.notEmpty(m_DataSourceName))
    {
      // "Default" is the datasource that setDefaultValues adds whenever a datasource name is set.
      DataSource ds = m_Report.getDataSource("Default");

      DataSourceManager dsm = Elixir.get(DataSourceManager.class);
      List<Parameter> pops = null;
      try
      {
        pops = dsm.getDataSource(dsm, m_DataSourceName).getParameters();

        for (Parameter p : pops)
        {
          String name = p.getName();

          // remove database properties
          if (name.startsWith("elixir.report.ds")) continue;

          String type = p.getType();
          String dval = p.getDefaultValue();
          String tmp = "${" + name;
          if (type.length() > 0 || dval.length() > 0)
          {
            tmp += "#" + type + "#" + dval;
          }
          tmp += "}";

          // first create the connection parameter
          com.alvator.report2.raw.model.Parameter dsp = new com.alvator.report2.raw.model.Parameter();
          dsp.setKey(name);
          dsp.setValue("${" + name + "}");
          ds.addParameter(dsp);

          // now create the report parameter
          com.alvator.report2.raw.model.Parameter rp = new com.alvator.report2.raw.model.Parameter();
          rp.setKey(name);
          rp.setValue(tmp);
          rp.setEnabled(Boolean.TRUE);
          m_Report.addParameter(rp);
        }
      }
      catch(Throwable ex)
      {
        // Any failure stops the remaining parameters, but those already added stay and finish
        // continues.
        ElixirJ.error("Can't propagate parameters: "+ex,ex);
      }
    }
  }

  public FileObject getParent()
  {
    return m_Parent;
  }

  public FileObject getChild()
  {
    return m_Child;
  }

  private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ReportWizard.class);
}
