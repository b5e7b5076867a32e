/*
 * Wizard page that collects a new report's name and description and decides whether the wizard may
 * go on. setWizard builds the two text fields and lays them out in a label column and a field
 * column; only edits to the name field are reported to the wizard through a FieldWatcher.
 * Validation turns tabs into spaces and trims, then rejects empty names and names with a slash,
 * and asks the owning ReportWizard whether the name is free. Each check posts the matching error
 * text and refreshes the container's message.
 */
package com.alvator.wizard.report;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class ReportInfoPage extends WizardPage
{
  /**
   * ReportWizard.performFinish looks this page up by this name to read the chosen name and
   * description.
   */
  public static final String NAME = "Report Info";

  private JTextField m_ReportName;
  private JTextField m_Description;

  public ReportInfoPage()
  {
    super( NAME, "Choose DataSource" );
  }

  // Might need to do a little more here to ensure that what is returned
  // matches selection in datasource page.
  public String getReportName()
  {
    // Uses the same normalisation as isPageComplete, so the name returned is the one that was
    // validated, e.g. "\tQ1 Sales " becomes "Q1 Sales".
    return m_ReportName.getText().replaceAll( "\t", " " ).trim();
  }

  public String getDescription()
  {
    return m_Description.getText();
  }

  @Override
  public boolean canFlipToNextPage()
  {
    // Each call also refreshes the error message, because isPageComplete posts it as a side
    // effect.
    return isPageComplete();
  }

  @Override
  public void setWizard( IWizard w )
  {
    super.setWizard( w );

    ArchLayout l = new ArchLayout();
    m_Component.setLayout( l );
    m_Component.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

    // create attached components.
    m_Component.add( SwingFactory.newLabel( "name-label" ) );
    m_ReportName = SwingFactory.newTextField( "name" );
    // Description edits are not watched because they never change whether the page is complete.
    m_ReportName.getDocument().addDocumentListener( new FieldWatcher( m_Wizard ) );
    m_Component.add( m_ReportName );

    m_Component.add( SwingFactory.newLabel( "desc-label" ) );
    m_Description = SwingFactory.newTextField( "desc" );
    m_Component.add( m_Description );

    // now layout the rest
    l.stickLeft( "name-label" );
    l.stickTop(  "name" );
    l.vCenter(   "name-label", "name" );
    // The name field sits 10 to the right of both labels, and the description field is aligned
    // below it, so both fields share one column.
    l.putRight(  "name", "name-label,desc-label", 10 );
    l.stickRight( "name" );

    l.stickLeft(   "desc-label" );
    l.alignBelow(  "desc", "name" );
    l.vCenter(     "desc-label", "desc" );
    l.stickRight(  "desc" );

    I18N.ERD_MAP.injectComponents( "ReportInfoPage.", m_Component );
    I18N.ERD_MAP.injectObject( null, this, "ReportInfoPage" );
  }

  @Override
  public boolean isPageComplete()
  {
    String s = m_ReportName.getText().replaceAll( "\t", " " ).trim();
    boolean res = StringUtil.notEmpty( s );

    if( res )
    {
      // not empty is correct, now check that it's unique
      if( s.contains( "/" ) )
      {
        res = false;
        setError( I18N.ERD.getString( "Wizard.name-slash" ) );
      }
      else if( ((ReportWizard)m_Wizard).isValidNewName( s ) )
      {
        // The cast needs this page to be hosted by a ReportWizard; clearing the error removes a
        // message left by an earlier keystroke.
        setError( null );
        res = true;
      }
      else
      {
        res = false;
        setError( I18N.ERD.getString( "Wizard.name-used" ) );
      }
    }
    else
    {
      setError( I18N.ERD.getString( "Wizard.name-required" ) );
    }
    // Refreshes the container so the error just set or cleared shows at once.
    m_Wizard.getContainer().updateMessage();
    return res;
  }
}
