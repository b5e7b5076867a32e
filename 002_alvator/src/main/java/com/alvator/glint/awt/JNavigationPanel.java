package com.alvator.glint.awt;

import com.alvator.ui.INavigation;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * JNavigationPanel is an AWT component that has a set of buttons for
 * navigating among pages.
 *
 */
public class JNavigationPanel extends Panel
  implements ActionListener
{

  /**
   * Action command
   */
  public static final String BASE = "i18n/base";
  /**
   * actionPerformed compares commands with ==, so buttons must carry these exact String instances,
   * as newImageButton does.
   */
  public static final String FIRST_PAGE = "FirstPage";
  public static final String PREVIOUS_PAGE = "PreviousPage";
  public static final String NEXT_PAGE = "NextPage";
  public static final String LAST_PAGE = "LastPage";
  public static final String GOTO_PAGE = "GotoPage";

  public JNavigationPanel(INavigation navigation)
  {
    // Buttons are left-aligned by default.
    this(navigation, FlowLayout.LEFT);
  }

  public JNavigationPanel(INavigation navigation, int alignment)
  {
    m_Navigation = navigation;
    // The controls must exist before setStatus() enables or disables them.
    buildView(alignment);
    setStatus();
  }

  public INavigation getNavigation()
  {
    return m_Navigation;
  }

  /**
   * Action for navigating to the first page.
   */
  void firstPage()
  {
    m_Navigation.first();
    m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
    setStatus();
  }

  /**
   * Action for navigating to the previous page.
   */
  void previousPage()
  {
    if (m_Navigation.previous()) {
      m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
      setStatus();
    }
  }

  /**
   * Action for navigating to the next page.
   */
  void nextPage()
  {
    if (m_Navigation.next()) {
      m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
      setStatus();
    }
  }

  /**
   * Action for navigating to the last page.
   */
  void lastPage()
  {
    m_Navigation.last();
    m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
    setStatus();
  }

  /**
   * Action for navigating to some page.
   */
  void gotoPage()
  {
    try {
      // Text that is not a number, or a page out of range, leaves the current page unchanged.
      int pageNo = Integer.valueOf(m_Goto.getText()).intValue();
      if (m_Navigation.gotoPage(pageNo)) {
        m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
        setStatus();
      }
    }
    catch (NumberFormatException e) {}
    // Always puts back the real page number, overwriting whatever was typed.
    m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
  }

  /**
   * handles the button action
   *
   * @param evt the event
   */
  public void actionPerformed(ActionEvent evt)
  {
    String arg = evt.getActionCommand();
    // Identity comparison. Any other command, including the text field's (its command is its
    // text), falls through to gotoPage().
    if (arg == FIRST_PAGE) {
      firstPage();
    }

    else if (arg == PREVIOUS_PAGE) {
      previousPage();
    }

    else if (arg == NEXT_PAGE) {
      nextPage();
    }

    else if (arg == LAST_PAGE) {
      lastPage();
    }

    else gotoPage();
  }

  private void buildView(int alignment)
  {
    FlowLayout fa = new FlowLayout(alignment);
    fa.setHgap(1);
    setLayout(fa);
    m_First = newImageButton(FIRST_PAGE);
    m_Previous = newImageButton(PREVIOUS_PAGE);
    m_Next = newImageButton(NEXT_PAGE);
    m_Last = newImageButton(LAST_PAGE);
    add(m_First);
    add(m_Previous);
    // A three-column field shows the current page and accepts typed page numbers.
    m_Goto = new TextField( String.valueOf(m_Navigation.getPageNo()), 3 );
    m_Goto.addActionListener( this );
    add(m_Goto);
    m_TotalPage = new Label();
    m_TotalPage.setText("/ " + m_Navigation.getPageCount());
    add(m_TotalPage);
    add(m_Next);
    add(m_Last);
  }

  /**
   * Changes only the texts. Call setStatus() to update the enabled states.
   */
  public void refresh()
  {
    m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
    m_TotalPage.setText("/ " + m_Navigation.getPageCount());
  }

  public void setStatus()
  {
    int pageNo = m_Navigation.getPageNo();
    int pageCount = m_Navigation.getPageCount();

    // Page 0 with count 0 means no document at all, as a Navigator without a viewer reports.
    if (pageNo == 0 && pageCount == 0) {
      m_First.setEnabled(false);
      m_Previous.setEnabled(false);
      m_Goto.setEnabled(false);
      m_Next.setEnabled(false);
      m_Last.setEnabled(false);
      m_TotalPage.setEnabled( false );
    }
    else {
      m_First.setEnabled(pageNo > 1);
      m_Previous.setEnabled(pageNo > 1);
      // The page field is editable only when there is more than one page to choose from.
      m_Goto.setEnabled(pageCount > 1);
      m_Next.setEnabled(pageNo < pageCount);
      m_Last.setEnabled(pageNo < pageCount);
      m_TotalPage.setEnabled( true );
    }
  }

  /**
   * Creates a new button that uses the given text as its label and
   * action command, with this panel as its listener.
   *
   * @param iconFile the label and action command
   */
  public Button newImageButton(String iconFile)
  {
    // The label and action command are the same String instance, which actionPerformed relies on.
    Button b = new Button(iconFile);
    b.setActionCommand(iconFile);
    b.addActionListener(this);
    return b;
  }

  private INavigation m_Navigation;
  private Button      m_First;     // First page button
  private Button      m_Previous;  // Previous page button
  private Button      m_Next;      // Next page button
  private Button      m_Last;      // Last page button
  private TextField   m_Goto;      // Goto Page
  private Label       m_TotalPage; // Total Pages
}
