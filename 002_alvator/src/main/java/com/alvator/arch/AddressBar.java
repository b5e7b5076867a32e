package com.alvator.arch;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.accessibility.Accessible;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class AddressBar extends JComboBox<Object> implements IViewModel.ModelListener, ItemListener, PopupMenuListener {

	private static final long serialVersionUID = 1L;

	public static class PanelViewComparator implements Comparator<IPanelView> {

		/**
		 * Compare two PanelViews.
		 * 
		 * @param aPanelView1 the first PanelView.
		 * @param aPanelView2 the second PanelView.
		 * @return a negative integer, zero, or a positive integer as the first panel
		 *         is less than, equal to, or greater than the second.
		 */
		@Override
		public int compare(IPanelView aPanelView1, IPanelView aPanelView2) {
			return aPanelView1.getName().compareTo(aPanelView2.getName());
		}
	}

	public AddressBar(IViewModel aViewModel) {
		super();
		m_Model = aViewModel;
		m_Model.addModelListener(this);

		addItemListener(this);
		addPopupMenuListener(this);
		setRenderer(new CellRenderer());
		// Registering with the tool-tip manager is what makes the getToolTipText override appear.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/**
	 * Called when the current view changes.
	 */
	@Override
	public void viewChanged() {
		// Stop listening while the list is rebuilt. Otherwise removeAllItems and addItem fire
		// selection events, which would push intermediate views back into the model.
		removeItemListener(this);
		// Read the current view before the rebuild, because clearing the items changes the combo
		// selection.
		IPanelView lCurrentView = m_Model.getCurrentView();
		refreshViews();
		setSelectedItem(lCurrentView);
		addItemListener(this);
	}

	/**
	 * Called when the combo-box selection changes.
	 */
	@Override
	public void itemStateChanged(ItemEvent aEvent) {
		if (aEvent.getStateChange() == ItemEvent.SELECTED) {
			// Only IPanelView items are ever added, so the cast holds.
			IPanelView lPanelView = (IPanelView) getSelectedItem();
			m_Model.setCurrentView(lPanelView);
		}
	}

	/**
	 * Returns the minimum size of the component.
	 */
	@Override
	public Dimension getMinimumSize() {
		Dimension lSize = super.getMinimumSize();
		// A fixed width of 32 lets the bar shrink below its longest name. The height is kept from
		// the superclass.
		lSize.width = 32;
		return lSize;
	}

	/**
	 * Returns the tool-tip text for this component.
	 */
	@Override
	public String getToolTipText() {
		IPanelView lPanelView = (IPanelView) getSelectedItem();
		return (lPanelView == null) ? null : lPanelView.getName();
	}

	/**
	 * Called if the popup menu is cancelled.
	 */
	@Override
	public void popupMenuCanceled(PopupMenuEvent aEvent) {
	}

	/**
	 * Called when the popup menu is hidden.
	 */
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent aEvent) {
	}

	/**
	 * Called when the popup menu is displayed.
	 */
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent aEvent) {
		// Get the first child, which is the popup menu
		Accessible lAccessible = getUI().getAccessibleChild(this, 0);
		// The popup is reached through the look-and-feel's accessible child, which need not be a
		// JPopupMenu.
		if (!(lAccessible instanceof JPopupMenu)) {
			return; // unknown: return to prevent exception
		}

		// Force the scroll-pane to use the default preferred size
		JPopupMenu lPopup = (JPopupMenu) lAccessible;
		// This assumes the popup's first component is its scroll pane. Any other component type
		// fails the cast.
		JComponent lScrollPane = (JComponent) lPopup.getComponent(0);

		Dimension lDimension = new Dimension();
		// The popup is at least as wide as the combo's preferred width, so names are not clipped
		// when the bar is at its 32-pixel minimum.
		lDimension.width = Math.max(getSize().width, getPreferredSize().width);
		lDimension.height = lScrollPane.getPreferredSize().height;

		lScrollPane.setPreferredSize(lDimension);
		lScrollPane.setMaximumSize(lDimension);
	}

	/**
	 * Refresh the address bar from the list of panel views.
	 */
	protected void refreshViews() {
		List<IPanelView> lViewList = m_Model.getPanelViews();

		// Add the views in ascending name order
		removeAllItems();

		IPanelView[] lViews = new IPanelView[lViewList.size()];
		lViewList.toArray(lViews);
		// Views are sorted by name. Every view needs a non-null name, since the comparator calls
		// compareTo on it.
		Arrays.sort(lViews, m_PanelViewComparator);

		for (int i = 0; i < lViews.length; ++i) {
			addItem(lViews[i]);
		}
	}

	// Comparator used for sorting the views
	private Comparator<IPanelView> m_PanelViewComparator = new PanelViewComparator();

	private IViewModel m_Model; // the view model

	/**
	 * Inner-class for rendering entries in the combo-box list.
	 */
	private static class CellRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList<?> aList, Object aValue, int aIndex, boolean aSelected,
				boolean aHasFocus) {
			JLabel lLabel = (JLabel) super.getListCellRendererComponent(aList, aValue, aIndex, aSelected, aHasFocus);

			// The value is null when nothing is selected. The default renderer's text is then left
			// as it is.
			if (aValue != null) {
				IPanelView lPanelView = (IPanelView) aValue;
				lLabel.setText(lPanelView.getName());
				lLabel.setIcon(lPanelView.getIcon());
			}
			return lLabel;
		}
	}
}
