package com.alvator.arch;

import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.property.IMasterPropertyList;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import nucleus.Elixir;

/**
 * The main designer panel.
 */
public class Designer implements IDesigner {

	/**
	 * Construct a Designer.
	 *
	 * @param model   the view model
	 * @param viewBar top view bar
	 */
	public Designer(IViewModel model, ViewBar viewBar, IMasterPropertyList mpl)
	{
		// The listener is registered so viewChanged swaps the right panel whenever the current
		// view changes.
		m_Model = model;
		m_Model.addModelListener(this);
		m_ViewBar = viewBar;

		// Setup builder
		m_RightPanel = new JPanel(new BorderLayout());
		// m_SplashPanel is set by its field initializer before this body runs, so the splash is
		// shown until a view is chosen.
		setRightPanelContents(m_SplashPanel);
		m_RightPanel.add(m_ViewBar, BorderLayout.NORTH);
		RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
		m_Splitter = SwingFactory.newHorizontalSplit(re.getComponent(), m_RightPanel);

		m_Splitter.setOneTouchExpandable(false);
		IUser user = Elixir.get(IUser.class);
		// 180 is the divider position used until a value has been saved.
		m_Splitter.setDividerLocation(user.getSplit("Main", 180)); //$NON-NLS-1$

		// Set content pane to our splitter frame
		ElixirFrame mainFrame = Elixir.get(ElixirFrame.class);
		JFrame frame = mainFrame.getFrame();
		frame.getContentPane().add(m_Splitter);
		frame.setVisible(true);
	}

	/**
	 * @see com.alvator.arch.IDesigner#collapseRepositoryExplorer()
	 */
	@Override
	public void collapseRepositoryExplorer()
	{
		// A non-zero m_LastSplitterLocation marks the explorer as collapsed. saveAnyChanges then
		// stores this position rather than the collapsed divider.
		m_LastSplitterLocation = m_Splitter.getDividerLocation();
		m_Splitter.setLeftComponent(null);
		m_ViewBar.setCollapsedState(true);
	}

	/**
	 * @see com.alvator.arch.IDesigner#expandRepositoryExplorer()
	 */
	@Override
	public void expandRepositoryExplorer()
	{
		RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
		m_Splitter.setLeftComponent(re.getComponent());
		m_Splitter.setDividerLocation(m_LastSplitterLocation);
		m_LastSplitterLocation = 0;
		m_ViewBar.setCollapsedState(false);
	}

	@Override
	public void viewChanged()
	{
		IPanelView pv = m_Model.getCurrentView();
		JComponent c = null;
		if (pv != null)
			c = pv.getComponent();
		setRightPanelContents(c);
	}

	@Override
	public void saveAnyChanges()
	{
		IUser user = Elixir.get(IUser.class);
		user.setSplit("Main", (m_LastSplitterLocation == 0) //$NON-NLS-1$
				? m_Splitter.getDividerLocation() : m_LastSplitterLocation);

	}

	/**
	 * Sets the content of the main right panel of the designer.
	 *
	 * @param c the component to place in the designer. If null, a splash panel is shown.
	 */
	protected void setRightPanelContents(JComponent c)
	{
		// A null argument is replaced by the splash only after this comparison. The repaint below
		// runs even when nothing changed.
		if (m_CurrentView != c) {

			if (m_CurrentView != null)
				m_RightPanel.remove(m_CurrentView);

			if (c == null)
				c = m_SplashPanel;

			m_RightPanel.add(c);
			m_RightPanel.validate();
			m_CurrentView = c;
		}
		m_RightPanel.repaint();
	}

	private IViewModel m_Model;
	private JSplitPane m_Splitter;
	private int m_LastSplitterLocation;
	private ViewBar m_ViewBar;
	private JPanel m_RightPanel;
	private JComponent m_CurrentView;
	private SplashPanel m_SplashPanel = new SplashPanel();
}
