package com.alvator.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class provides the visual interface to the client
 * allowing the navigation to be controlled.
 */
public class JNavigationPanel extends JPanel
						      implements ActionListener
{
	public static final String BASE = "i18n/base";

	public static final String FIRST_PAGE = "FirstPage";
	public static final String PREVIOUS_PAGE = "PreviousPage";
	public static final String NEXT_PAGE = "NextPage";
	public static final String LAST_PAGE = "LastPage";
	/**
	 * These serve both as action commands and as resource key prefixes: "<name>.Tip" and, for the
	 * buttons, "<name>.Icon".
	 */
	public static final String GOTO_PAGE = "GotoPage";

	/**
	 * Creates the panel providing the visual interface to the client.
	 *
	 * @param navigator - The instance of the navigator invoking this panel.
	 *
     * @see com.alvator.ui.INavigation
	 */
	public JNavigationPanel(INavigation navigator)
	{
		this(navigator, FlowLayout.LEFT);
	}
	
	public JNavigationPanel(INavigation navigator, int align)
	{
		super();
		m_Navigation = navigator;
		setOpaque(false);
		loadResources();
		buildView(align);
		// Must follow buildView, since it enables and disables the controls created there.
		setStatus();
	}
	
	public INavigation getNavigation()
	{
		return m_Navigation;
	}
	
	/**
	 * A convenient function for the client to
	 * notify this panel to go to first page.
	 */
	void firstPage()
	{
		m_Navigation.first();
		m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
		setStatus();
	}

	/**
	 * A convenient function for the client to
	 * notify this panel to go to previous page.
	 */
	void previousPage()
	{
		// previous() returns false when no move happened, and then the field and controls are left
		// as they are.
		if (m_Navigation.previous())
		{
			m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
			setStatus();
		}
	}

	/**
	 * A convenient function for the client to
	 * notify this panel to go to next page.
	 */
	void nextPage()
	{
		if (m_Navigation.next())
		{
			m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
			setStatus();
		}
	}

	/**
	 * A convenient function for the client to
	 * notify this panel to go to last page.
	 */
	void lastPage()
	{
		m_Navigation.last();
		m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
		setStatus();
	}
	
	/**
	 * A convenient function for the client to
	 * notify this panel to go to a particular page.
	 * The page number as a 1 based index is 
	 * read from the text field m_Goto. Afterwards
	 * m_Goto is reset to the current page number,
	 * so invalid input is discarded.
	 */
	void gotoPage()
	{
		try
		{
			// Blank or non-numeric text such as "12x" throws NumberFormatException. Whether the
			// number is in range is up to the navigator's gotoPage.
			int pageNo = Integer.valueOf(m_Goto.getText()).intValue();
			if (m_Navigation.gotoPage(pageNo))
			{
				m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
				setStatus();
			}
		}
		catch (NumberFormatException e)
		{
			/* ignore exception */
		}
		// Always restores the field to the actual page, so rejected input never stays visible.
		m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
	}
	
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		// Identity comparison works because newImageButton sets these same constant objects as
		// commands. The text field's command is its typed text, which falls through to gotoPage.
		if (command == FIRST_PAGE)
			firstPage();
		else
		if (command == PREVIOUS_PAGE)
			previousPage();
		else
		if (command == NEXT_PAGE)
			nextPage();
		else
		if (command == LAST_PAGE)
			lastPage();
		else
			gotoPage();
	}

	private void loadResources()
	{
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		m_Bundle = ResourceBundle.getBundle(BASE, Locale.getDefault(), loader);
	}

	/**
	 * Builds up the gui for the panel.
	 */
	private void buildView(int align)
	{
		FlowLayout layout = new FlowLayout(align);
		layout.setHgap(1);
		setLayout(layout);
		setBorder(BorderFactory.createEtchedBorder());
		
		m_First = newImageButton(FIRST_PAGE);
		m_Previous = newImageButton(PREVIOUS_PAGE);
		m_Next = newImageButton(NEXT_PAGE);
		m_Last = newImageButton(LAST_PAGE);

		add(m_First);
		add(m_Previous);

		// The 3 is a column width hint, not a limit on digits.
		m_Goto = new JTextField(String.valueOf(m_Navigation.getPageNo()), 3);
		m_Goto.setToolTipText(getTip(GOTO_PAGE));
		m_Goto.addActionListener(this);
		add(m_Goto);
		
		m_TotalPage = new JLabel();
		m_TotalPage.setText("/ " + m_Navigation.getPageCount());
		add(m_TotalPage);

		add(m_Next);
		add(m_Last);
	}
	
	/**
	 * Updates text only. Enabled states change only through setStatus.
	 */
	public void refresh()
	{
		m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
		m_TotalPage.setText("/ " + m_Navigation.getPageCount());
	}

	/**
	 * This method enables or disables the navigation controls
	 * according to the current page number and page count.
	 */
	public void setStatus()
	{
		int pageNo = m_Navigation.getPageNo();
		int pageCount = m_Navigation.getPageCount();
		// Page 0 of 0 means no document. Otherwise page 1 of 5 disables first/previous and page 5
		// of 5 disables next/last. Goto needs more than one page.
		if ( ( pageNo == 0 ) && ( pageCount == 0 ) )
		{
			// No pages, so disable all controls
			m_First.setEnabled(false);
			m_Previous.setEnabled(false);
			m_Goto.setEnabled(false);
			m_Next.setEnabled(false);
			m_Last.setEnabled(false);
			m_TotalPage.setEnabled(false);
		}
		else
		{
			// Enable/Disable appropriately
			m_First.setEnabled(pageNo > 1);
			m_Previous.setEnabled(pageNo > 1);
			m_Goto.setEnabled(pageCount > 1);
			m_Next.setEnabled(pageNo < pageCount);
			m_Last.setEnabled(pageNo < pageCount);
			m_TotalPage.setEnabled(true);
		}
	}

	/**
	 * Creates a new image button.
	 */
	public JButton newImageButton(String resource)
	{
		JButton button = new JButton(getIcon(resource));
		button.setToolTipText(getTip(resource));
		button.setActionCommand(resource);
		button.setPreferredSize(new Dimension(20, 20));
		button.addActionListener(this);
		return button;
	}
	
	public String getTip(String resource)
	{
		String resourceKey = resource + ".Tip";
		// ResourceBundle.getString throws MissingResourceException when the key is absent, so
		// every name used here needs a ".Tip" entry.
		return m_Bundle.getString(resourceKey);
	}

	/**
	 * Returns a new icon whose path is read from the resource bundle,
	 * loaded using the system class loader or else this class.
	 */
	public Icon getIcon(String resource)
	{
		String resourceKey = resource + ".Icon";
		// Read outside the try, so a missing ".Icon" key propagates instead of giving null.
		String resourceValue = m_Bundle.getString(resourceKey);
		try
		{
			// Looks on the system class path first, then through this class's loader, with "/"
			// making the path absolute. If neither finds it, the button gets no icon.
			URL url = ClassLoader.getSystemResource(resourceValue);
			if (url == null)
			{
				url = getClass().getResource("/" + resourceValue);
				if (url == null)
				{
					return null;
				}
			}
			return new ImageIcon(url);
		}
		catch (Throwable t) 
		{
		}
		return null;
	}
	
	/**
	 * ResourceBundle containing the localised resources.
	 */
	private ResourceBundle m_Bundle;
	
	/**
	 * Instance of the navigation.
	 */
	private INavigation m_Navigation;
	
	/**
	 * Button to navigate to first page.
	 */
	private JButton m_First;
	
	/**
	 * Button to navigate to previous page.
	 */
	private JButton m_Previous;

	/**
	 * Button to navigate to next page.
	 */
	private JButton m_Next;

	/**
	 * Button to navigate to last page.
	 */
	private JButton m_Last;

	/**
	 * TextField to show the goto page number.
	 */
	private JTextField m_Goto;
	
	private JLabel m_TotalPage;
}
