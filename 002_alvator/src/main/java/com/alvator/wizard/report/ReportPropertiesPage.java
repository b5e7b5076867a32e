/*
 * Edits the properties of an existing RawReport: its name, description, output and grid options,
 * and its begin and end render scripts. The page shares its wizard with a SecurityPage registered
 * as "Security". setWizard fills every control from the report, and setVisible and checkEnabled
 * read the security page to hide the tabs in simple mode and to disable editing when it is
 * read-only. isPageComplete checks the name against other .rml files in the report's folder.
 * performFinish copies every control back into the report and runs the security page's finish. It
 * then renames and rewrites the file if the name changed, or rewrites it in place when no view has
 * it open.
 */
package com.alvator.wizard.report;

import com.brunchboy.util.swing.relativelayout.AttributeConstraint;
import com.brunchboy.util.swing.relativelayout.AttributeType;
import com.alvator.arch.ElixirJ;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.RepositoryConverter;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Script;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.UnitField;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.StyledEditorKit;

import nucleus.Elixir;

public class ReportPropertiesPage extends RelativeLayoutWizardPage
  implements OnePageWizard.Page
{
  /**
   * Controls are read from this report when built and written back only in performFinish, so
   * cancelling leaves it unchanged.
   */
  private RawReport m_Report;

  private JTextField m_ReportName;
  private JTextField m_Description;
  private JTabbedPane m_Tabs;
  private JPanel m_Options;
  private ScriptPanel m_Scripts;
  private JCheckBox m_KeepPageCount;
  private JCheckBox m_CacheAllProperties;
  private JCheckBox m_GridEnabled;
  private JCheckBox m_GridVisible;
  private UnitField m_GridX;
  private UnitField m_GridY;

  private JCheckBox m_DisableCSVAutoWrap;
  private JCheckBox m_DisableExcelAutoWrap;

  private static final String PANEL_VIEW = "PanelView";

  public ReportPropertiesPage(RawReport report)
  {
    // "Security" is the same page name that setVisible, checkEnabled and performFinish look up
    // through the wizard.
    super("ReportProperties", "Security" );
    m_Report = report;
  }

  public RawReport getReport()
  {
    return m_Report;
  }

  @Override
  public void setWizard( IWizard w )
  {
    super.setWizard(w);

    m_ReportName = addField("name", new JLabel());
    m_ReportName.setText(m_Report.getName());
    // Only the name field gets a FieldWatcher; description edits do not notify the wizard.
    m_ReportName.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));

    m_Description = addField("desc", new JLabel());
    m_Description.setText(m_Report.getDescription());

    // Must run before checkEnabled can be called, since checkEnabled reads the grid controls
    // created here.
    m_Options = buildOptions();
    m_Scripts = new ScriptPanel(m_Report);

    m_Tabs = SwingFactory.newTabbedPane("tabs");
    m_Tabs.addTab(I18N.ERD.getString("ReportPropertiesPage.OPTIONS"), m_Options);
    m_Tabs.addTab(I18N.ERD.getString("ReportPropertiesPage.SCRIPTS"), m_Scripts);
    m_Component.add(m_Tabs);

    // layout the rest of the components
    stickTop(    "name" );
    putRight(    "name", "name-label,desc-label", 10 );
    alignBelow(  "desc", "name" );

    // The tabs fill the space left below the description field, 5 below it and out to the left,
    // right and bottom edges.
    putBelow(    "tabs", "desc", 5 );
    stickLeft(   "tabs" );
    stickRight(  "tabs" );
    stickBottom( "tabs" );

    I18N.ERD_MAP.injectComponents("ReportPropertiesPage.", m_Component);
    I18N.ERD_MAP.injectObject(null, this, "ReportPropertiesPage");
  }

  @Override
  public void setVisible( boolean b )
  {
    super.setVisible( b );
    if( b )
    {
      // The cast needs a SecurityPage registered as "Security", as ReportPropertiesWizard does; it
      // is read each time the page is shown so the current settings apply.
      SecurityPage sp = (SecurityPage)m_Wizard.getPage( "Security" );

      // only show the scripts and options when not in simple mode
      m_Tabs.setVisible( !sp.isHideInternals() );
      checkEnabled();
    }
  }

  /**
   * Runs when the page is shown and also as the listener on the grid-enabled box. In read-only
   * mode every editor is disabled. Otherwise the grid spacing fields follow the grid-enabled box,
   * so unticking it greys out gridx and gridy.
   */
  public void checkEnabled()
  {
    boolean readOnly = ((SecurityPage)m_Wizard.getPage("Security")).isReadOnly();
    SwingUtil.setEnabled(m_ReportName, !readOnly);
    SwingUtil.setEnabled(m_Description,!readOnly);
    SwingUtil.setEnabled(m_Options, !readOnly);
    SwingUtil.setEnabled(m_Scripts, !readOnly);

    if( !readOnly )
    {
      boolean en = m_GridEnabled.isSelected();
      m_GridX.setEnabled( en );
      m_GridY.setEnabled( en );
    }
  }

  /**
   * Builds the Options tab and sets each control from the report. The layout stacks keep and
   * cache, then the two wrap boxes 5 lower, then the grid boxes, then gridx and gridy with their
   * labels.
   */
  private JPanel buildOptions()
  {
    ArchLayout l = new ArchLayout();

    JPanel pnl = new JPanel( l );
    pnl.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

    m_KeepPageCount = SwingFactory.newCheckBox("keep");
    m_KeepPageCount.setSelected(m_Report.isKeepPageCount());
    pnl.add(m_KeepPageCount);

    m_CacheAllProperties = SwingFactory.newCheckBox("cache");
    m_CacheAllProperties.setSelected(m_Report.isCacheAllProperties());
    pnl.add(m_CacheAllProperties);

    // grid
    m_GridEnabled = SwingFactory.newCheckBox( "grid-enabled" );
    m_GridVisible = SwingFactory.newCheckBox( "grid-visible" );

    pnl.add( SwingFactory.newLabel( "gridx-label" ) );
    pnl.add( SwingFactory.newLabel( "gridy-label" ) );
    m_GridX = new UnitField( "gridx" );
    m_GridY = new UnitField( "gridy" );
    m_GridEnabled.setSelected( m_Report.isGridEnabled() );
    m_GridVisible.setSelected( m_Report.isGridVisible() );
    m_GridX.setValue( m_Report.getGridX() );
    m_GridY.setValue( m_Report.getGridY() );
    // The string matches the name of checkEnabled; keep the two in step if that method is renamed.
    m_GridEnabled.addItemListener( new CodeBlock( this, "checkEnabled" ) );
    // end grid stuff
    pnl.add( m_GridEnabled);
    pnl.add( m_GridVisible);
    pnl.add( m_GridX );
    pnl.add( m_GridY );

    m_DisableCSVAutoWrap = SwingFactory.newCheckBox("csv-wrap");
    m_DisableExcelAutoWrap = SwingFactory.newCheckBox("excel-wrap");
    m_DisableCSVAutoWrap.setSelected( m_Report.isDisableCSVAutoWrap() );
    m_DisableExcelAutoWrap.setSelected( m_Report.isDisableExcelAutoWrap() );
    pnl.add( m_DisableCSVAutoWrap );
    pnl.add( m_DisableExcelAutoWrap );

    l.stickTop(   "keep" );
    l.stickLeft(  "keep" );
    l.alignBelow( "cache", "keep" );

    l.alignBelow( "csv-wrap", "cache", 5 );
    l.alignBelow( "excel-wrap", "csv-wrap" );

    l.alignBelow( "grid-enabled", "excel-wrap", 5 );
    l.alignBelow( "grid-visible", "grid-enabled" );
    l.stickLeft( "gridx-label" );
    l.vCenter( "gridx-label", "gridx" );
    l.stickLeft( "gridy-label" );
    l.vCenter( "gridy-label", "gridy" );
    l.putBelow( "gridx", "grid-visible" );
    // The gridx field sits 10 right of both grid labels, and gridy aligns below it in the same
    // column.
    l.putRight( "gridx", "gridx-label,gridy-label", 10 );
    l.alignBelow( "gridy", "gridx" );

    return pnl;
  }

  @Override
  public boolean isPageComplete()
  {
    boolean result = true;
    // Starts clean so a message from an earlier check does not linger when the name is now valid.
    setError(null);

    String s = m_ReportName.getText().replaceAll("\t", " ").trim();
    if( StringUtil.isEmpty(s) )
    {
      setError( I18N.ERD.getString("Wizard.name-required") );
      result = false;
    }
    else if( s.contains("/") )
    {
      setError( I18N.ERD.getString("Wizard.name-slash") );
      result = false;
    }
    else
    {
      // The name is checked without its extension, e.g. "Sales.rml" becomes "Sales", and a bare
      // ".rml" falls to the empty-name error below.
      if( s.endsWith(".rml") ) s = s.substring(0,s.length() - 4);
      if( StringUtil.isEmpty(s) )
      {
        setError( I18N.ERD.getString("Wizard.name-required") );
        result = false;
      }
      else
      {
        FileObject of = RepositoryConverter.toFO(m_Report.getFileObject());
        FileObject nf = of.getParent().getChildJ(s+".rml");
        // A sibling named like the report's own file is the report itself, so keeping the current
        // name passes. Any other sibling with that name is a clash.
        if( nf != null && !Objects.equals(nf.getName(),of.getName()) )
        {
          setError( I18N.ERD.getString("Wizard.name-mustbeunique") );
          result = false;
        }
      }
    }

    m_Wizard.getContainer().updateMessage();

    return result;
  }

  @Override
  public boolean performCancel()
  {
    // Nothing needs undoing here, because the report is only changed in performFinish.
    return true;
  }

  /**
   * Control values are copied first and the report is marked dirty. The security page finishes
   * next, and only then is the file written, so the written file includes those changes.
   */
  @Override
  public boolean performFinish()
  {
    m_Report.setDescription(m_Description.getText());
    m_Report.setKeepPageCount(m_KeepPageCount.isSelected());
    m_Report.setCacheAllProperties(m_CacheAllProperties.isSelected());
    boolean en = m_GridEnabled.isSelected();
    m_Report.setGridEnabled( en );
    m_Report.setGridVisible( m_GridVisible.isSelected() );
    m_Report.setGridX( m_GridX.getIntValue() );
    m_Report.setGridY( m_GridY.getIntValue() );
    m_Report.setDisableCSVAutoWrap( m_DisableCSVAutoWrap.isSelected() );
    m_Report.setDisableExcelAutoWrap( m_DisableExcelAutoWrap.isSelected() );

    m_Scripts.performFinish();
    m_Report.setDirty( true );
    ((SecurityPage)m_Wizard.getPage("Security")).doFinish();

    String p = m_Report.getName();
    // Normalised as in isPageComplete, so a stored name "Report" and typed text "Report.rml" count
    // as equal and no rename happens.
    String c = m_ReportName.getText().replaceAll("\t", " ").trim();
    if( c.endsWith(".rml") )
    {
      c = c.substring( 0, c.length() - 4 );
    }
    if( !p.equals(c) )
    {
      try
      {
        FileObject of = RepositoryConverter.toFO(m_Report.getFileObject());
        of.getPath().parent().child(c+".rml");
        // Writes the report into the renamed file, under the file's new name as a loaded report
        // is named. The name-change notice is sent only if the write succeeds, and an
        // IOException is reported while finish still returns true.
        FileObject renamed = of.rename( c+".rml" );
        m_Report.setName( c );
        ReportLoader.writeRML(m_Report,renamed);
        m_Report.notifyChanged( "RawReport.Name" );
      }
      catch( IOException e )
      {
        ElixirJ.error(I18N.ERD.getString("ReportPropertiesPage.error-save")+c+".rml : "+e,e);
      }
    }
    else if( !isOpen() )
    {
      // With the name unchanged, the file is rewritten in place only when no view has it open.
      try
      {
        FileObject of = RepositoryConverter.toFO(m_Report.getFileObject());
        ReportLoader.writeRML(m_Report,of);
      }
      catch( IOException e )
      {
        ElixirJ.error(I18N.ERD.getString("ReportPropertiesPage.error-save")+" : "+e,e);
      }
    }

    // Returns true even after a failed write, since write errors are reported through
    // ElixirJ.error instead.
    return true;
  }

  protected boolean isOpen()
  {
    // Whether the file is open is asked of the IViewModel service obtained through Elixir.get.
    FileObject f = RepositoryConverter.toFO(m_Report.getFileObject());
    return Elixir.get( IViewModel.class ).isOpen(f);
  }

  /**
   * Tab with two JavaScript editors, one for the script run when rendering begins and one for when
   * it ends. Each editor is filled from the report when the panel is built and written back in
   * performFinish.
   */
  private static class ScriptPanel extends JPanel
  {
    private final JEditor m_OnRenderBegin;
    private final JEditor m_OnRenderEnd;
    private final RawReport m_Report;

    public ScriptPanel( RawReport report )
    {
      m_Report = report;
      ArchLayout l = new ArchLayout();
      setLayout( l );
      setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

      StyledEditorKit kit = REJavaScriptTypes.kit();
      String bs = getScriptString(m_Report.getOnRenderBegin());
      String es = getScriptString(m_Report.getOnRenderEnd());
      m_OnRenderBegin = new JEditor( bs, kit );
      m_OnRenderEnd = new JEditor( es, kit );

      add( SwingFactory.newLabel( "begin-label" ) );
      add( SwingFactory.newLabel( "end-label" ) );
      add( SwingFactory.newScrollPane( "begin", m_OnRenderBegin ) );
      add( SwingFactory.newScrollPane( "end", m_OnRenderEnd ) );

      l.putRight( "begin", "begin-label,end-label", 10 );
      l.stickTop( "begin" );
      l.stickRight( "begin" );
      l.stickLeft( "begin-label" );
      l.vCenter( "begin-label", "begin" );
      l.stickLeft( "end-label" );
      l.vCenter( "end-label", "end" );
      // Tying the top editor's bottom edge to the container's vertical centre gives each editor
      // half of the height.
      l.addConstraint( "begin", AttributeType.BOTTOM, new AttributeConstraint( "_container", AttributeType.VERTICAL_CENTER ) );
      l.alignBelow( "end", "begin" );
      l.stickRight( "end" );
      l.stickBottom( "end" );
    }

    public void performFinish()
    {
      // An editor left empty yields a null script, so clearing the text removes the script instead
      // of storing an empty one.
      m_Report.setOnRenderBegin(toScript(m_OnRenderBegin.getText()));
      m_Report.setOnRenderEnd(toScript(m_OnRenderEnd.getText()));
    }

    @Override
    public void setEnabled( boolean en )
    {
      // Passes the state on to both editors, so read-only mode also blocks script edits.
      super.setEnabled( en );
      m_OnRenderBegin.setEnabled(en);
      m_OnRenderEnd.setEnabled( en);
    }

    protected String getScriptString(Script s)
    {
      String res;

      // A missing script shows as empty text; with toScript this round-trips, null to "" and back
      // to null.
      if(s == null)
      {
        res = "";
      }
      else
      {
        res = s.getText();
      }

      return res;
    }

    protected Script toScript(String txt)
    {
      Script res;

      if(StringUtil.isEmpty(txt))
      {
        res = null;
      }
      else
      {
        // Every script from this panel is stored with the language "javascript".
        res = new Script("javascript", txt);
      }

      return res;
    }
  }
}
