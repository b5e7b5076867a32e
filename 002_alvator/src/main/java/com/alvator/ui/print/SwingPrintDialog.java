/*
 * Builds a modal dialog that offers either all pages or a typed range. On OK it writes the result
 * into PrintDialog's package-private static fields pages and ok, then disposes itself. The caller
 * stays blocked in setVisible until setOK or setCancel disposes the window, and only then reads
 * those fields. Labels come from a resource bundle loaded once per class, and the key itself is
 * shown when a string cannot be found.
 */
package com.alvator.ui.print;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.i18n.I18NBypass;
import com.alvator.i18n.UIFactory;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.print.attribute.standard.PageRanges;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SwingPrintDialog extends JDialog
{
  SwingPrintDialog(Frame parent, int npages)
  {
    super(parent,getString("Print-Dialog"), true);
    m_Total = npages;
    buildView();
  }

  public void setPrintAll()
  {
    m_All.setSelected(true);
  }
	
  private void buildView()
  {
    Container base = getContentPane();
    base.setLayout(new BorderLayout());

    JPanel pg = new JPanel(new GridLayout(2,2));
    pg.setBorder(BorderFactory.createTitledBorder(
                   BorderFactory.createEtchedBorder(), getString("Page-Range")));
    m_All = new JRadioButton(getString("All"));
    pg.add(m_All);
    pg.add(I18NBypass.newLabel(m_Total+" " + getString("Pages")));
    m_Pages = new JRadioButton(getString("Pages123"));
    pg.add(m_Pages);
    // Grouping makes the two radio buttons exclusive; All starts selected, so OK with no typing
    // selects every page.
    ButtonGroup bb = new ButtonGroup();
    bb.add(m_All);
    bb.add(m_Pages);
    m_All.setSelected(true);
    m_PagesString = new JTextField(15);
    pg.add(m_PagesString);

    JPanel pb = new JPanel();
	
    pb.add(SwingFactory.newOkButton(new CodeBlock(this,"setOK")));
    pb.add(SwingFactory.newCancelButton(new CodeBlock(this,"setCancel")));

    base.add(pg,BorderLayout.CENTER);
    base.add(pb,BorderLayout.SOUTH);

    pack();
  }

  /**
   * When the range text cannot be parsed, storePages has already shown the error and returned
   * false, so the dialog stays open for correction.
   */
  public void setOK()
  {
    if (storePages())
    {
      PrintDialog.ok = true;

      dispose();
    }
  }

  public void setCancel()
  {
    clearPages();

    PrintDialog.ok = false;

    dispose();
  }
	
  public void clearPages()
  {
    PrintDialog.pages = null;
  }

  /**
   * Writes PrintDialog.pages and reports success. A typed range such as "1-3,7" goes to
   * PageRanges, which throws on bad syntax; that is caught, the user is told, and false is
   * returned. With All selected the range runs from 1 to m_Total, for example 1-12 for twelve
   * pages. If m_Total is below 1, that constructor throws and nothing here catches it.
   */
  public boolean storePages()
  {
    if (m_Pages.isSelected())
    {
      try
      {
        PrintDialog.pages = new PageRanges(m_PagesString.getText());
      } catch (Exception e)
      {
        promptError();
        return false;
      }
    }
    else
    {
      PrintDialog.pages = new PageRanges(1, m_Total);
    }

    return true;
  }
	
  private void promptError()
  {
    JOptionPane.showMessageDialog(this, getString("InvalidPageRange"),
      getString("Page-Range"), JOptionPane.ERROR_MESSAGE);
  }
	
  private int m_Total; // total number of pages
  private JTextField m_PagesString;
  private JRadioButton m_All;
  private JRadioButton m_Pages;
	
  /**
   * Any lookup failure, including a bundle left null by the static initializer, is logged and the
   * key is returned as the label.
   */
  private static String getString(String key)
  {
    try
    {
      return m_Bundle.getString(key);
    } catch(Exception e)
    {
      m_Log.warn("resource string " + key + " not found");
      return key;
    }
  }
  private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(SwingPrintDialog.class);
  private static ResourceBundle m_Bundle;
  static
  {
    try
    {
      m_Bundle = UIFactory.getBundle("i18n/base");
    } catch(Exception e)
    {
      System.err.println("Can't load printdialog properties");
    }
  }
}
