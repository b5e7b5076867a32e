/*
 * Builds the vertical palette of report components for a layout tab, with one toggle button per
 * tool grouped so only one stays pressed. Clicking a button makes its tool the tab's current tool
 * through ToolAction. The selection tool is button 0 and is chosen at the end of construction.
 * Buttons whose tool is a StyledTool also get a PopupListener. It highlights the button on hover
 * and, on the platform popup gesture, lists the report's style names so the chosen name becomes
 * that tool's style.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.erd.reportdesigner.tool.CubeTableBeanFactory;
import com.alvator.erd.reportdesigner.tool.HBoxBeanFactory;
import com.alvator.erd.reportdesigner.tool.LineCreationTool;
import com.alvator.erd.reportdesigner.tool.LiteralFieldBeanFactory;
import com.alvator.erd.reportdesigner.tool.RectCreationTool;
import com.alvator.erd.reportdesigner.tool.SelectionTool;
import com.alvator.erd.reportdesigner.tool.StyledTool;
import com.alvator.erd.reportdesigner.tool.TableBeanFactory;
import com.alvator.erd.reportdesigner.tool.Tool;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.erd.reportdesigner.tool.VBoxBeanFactory;
import com.alvator.erd.reportdesigner.tool.select.ResizeAlignmentTool;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.CheckBox;
import com.alvator.report2.raw.model.CompositeChart;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.Grid;
import com.alvator.report2.raw.model.Image;
import com.alvator.report2.raw.model.Line;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.PageBreak;
import com.alvator.report2.raw.model.RTF;
import com.alvator.report2.raw.model.Rectangle;
import com.alvator.report2.raw.model.SVG;
import com.alvator.report2.raw.model.SubReport;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.Border;

public class ComponentToolBar extends BasicToolBar {
	/**
	 * Each creation tool pairs a bean factory for one model element with this toolbar. Buttons are
	 * added in the same order as COMPONENTS, so cNames[i] is the tooltip for button i. The
	 * selection button must come first because setReadOnly skips index 0.
	 */
	public ComponentToolBar(LayoutTab tab){
		m_LayoutTab = tab;
		m_SelectionTool = new ResizeAlignmentTool();
		String [] cNames = I18NUtil.getStrings(I18N.ERD, COMPONENTS);
		// Kept in a field so selectSelectionTool can press it again later.
		m_SelectionButton = (JToggleButton)add(
				new ToolAction(ERDIcons.SELECTION, m_SelectionTool),
				cNames[0]);
		add(new ToolAction(ERDIcons.LABEL,
				new RectCreationTool(new LiteralFieldBeanFactory(), this)),
                 cNames[1]);
		add(new ToolAction(ERDIcons.TEXT,
				new RectCreationTool(new UiElementBeanFactory(Field.class), this)),
				cNames[2]);
		add(new ToolAction(ERDIcons.GRID,
				new RectCreationTool(new UiElementBeanFactory(Grid.class), this)),
				cNames[3]);
		add(new ToolAction(ERDIcons.IMAGE,
				new RectCreationTool(new UiElementBeanFactory(Image.class), this)),
				cNames[4]);
		add(new ToolAction(ERDIcons.CHECKBOX,
				new RectCreationTool(new UiElementBeanFactory(CheckBox.class), this)),
				cNames[5]);
		add(new ToolAction(ERDIcons.LINE,
				new LineCreationTool(new UiElementBeanFactory(Line.class), this)),
                 cNames[6]);
		add(new ToolAction(ERDIcons.RECTANGLE,
				new RectCreationTool(new UiElementBeanFactory(Rectangle.class), this)),
				cNames[7]);
		add(new ToolAction(ERDIcons.TABLE,
				new RectCreationTool(new TableBeanFactory(), this)),
				cNames[8]);
		add(new ToolAction(ERDIcons.HORIZONTAL_BOX,
				new RectCreationTool(new HBoxBeanFactory(), this)),
				cNames[9]);
		add(new ToolAction(ERDIcons.VERTICAL_BOX,
				new RectCreationTool(new VBoxBeanFactory(), this)),
				cNames[10]);
		add(new ToolAction(ERDIcons.SUB_REPORT,
				new RectCreationTool(new UiElementBeanFactory(SubReport.class), this)),
				cNames[11]);
		add(new ToolAction(ERDIcons.PAGE_BREAK,
				new RectCreationTool(new UiElementBeanFactory(PageBreak.class), this)),
				cNames[12]);
		add(new ToolAction(ERDIcons.BARCODE,
				new RectCreationTool(new UiElementBeanFactory(Barcode.class), this)),
				cNames[13]);
		add(new ToolAction(ERDIcons.CHART,
				new RectCreationTool(new UiElementBeanFactory(Chart.class), this)),
				cNames[14]);
		add(new ToolAction(ERDIcons.COMPOSITE_CHART,
				new RectCreationTool(new UiElementBeanFactory(CompositeChart.class), this)),
				cNames[15]);
		add(new ToolAction(ERDIcons.MAP,
				new RectCreationTool(new UiElementBeanFactory(MapElement.class), this)),
				cNames[16]);
		add(new ToolAction(ERDIcons.SVG,
				new RectCreationTool(new UiElementBeanFactory(SVG.class), this)),
				cNames[17]);
		add(new ToolAction(ERDIcons.RTF,
				new RectCreationTool(new UiElementBeanFactory(RTF.class), this)),
				cNames[18]);
		add(new ToolAction(ERDIcons.CUBE,
				new RectCreationTool(new CubeTableBeanFactory(), this)),
				cNames[19]);
		add(new ToolAction(ERDIcons.CALLBACK,
				new RectCreationTool(new UiElementBeanFactory(CallbackElement.class), this)),
				cNames[20]);
		// Sets the selection tool directly, because pressing the button in code does not run its
		// action.
		selectSelectionTool();
	}

	/**
	 * Resource keys for the tooltips, one per button in constructor order. A new tool needs its
	 * key inserted at the same index as its button.
	 */
	private static final String [] COMPONENTS =
	{"Component.Selection",
	"Component.Label",
	"Component.DataField",
	"Component.DataGrid",
	"Component.Image",
	"Component.CheckBox",
	"Component.Line",
	"Component.Rectangle",
	"Component.Table",
	"Component.HBox",
	"Component.VBox",
	"Component.SubReport",
	"Component.PageBreak",
	"Component.Barcode",
	"Component.Chart",
	"Component.CompositeChart",
	"Component.Map",
	"Component.SVG",
	"Component.RTF",
	"Component.CubeTable",
	"Component.Callback"};

	/**
	 * Index 0 is the selection button, so it stays enabled in read-only mode while every creation
	 * tool is disabled. For example, with 21 buttons only indices 1 to 20 change.
	 */
	public void setReadOnly(boolean ro){
		JToolBar toolbar = getToolBar();
		int count = toolbar.getComponentCount();
		for(int i = 1; i < count; i++){
			toolbar.getComponent(i).setEnabled(!ro);
		}
	}

	/**
	 * setSelected does not fire the button's action, so the tool is also set on the tab here. The
	 * border and rollover settings match those that add gives every button.
	 */
	public void selectSelectionTool(){
		m_SelectionButton.setSelected(true);
		m_LayoutTab.setCurrentTool(m_SelectionTool);
        m_SelectionButton.setBorder(m_toolBorder);
        m_SelectionButton.setRolloverEnabled(true);
	}

	/**
	 * Buttons start with the border hidden; for styled tools, PopupListener paints it only while
	 * the mouse is over the button. Joining m_ButtonGroup makes pressing one button release the
	 * others.
	 */
	public JComponent add(ToolAction action, String tooltip){
		JToggleButton button = new JToggleButton(action);
		button.setBorder(m_toolBorder);
		button.setToolTipText(tooltip);
		button.setRolloverEnabled(true);
		button.setBorderPainted(false);
		// styled tools offer a style choice on right-click
		if(action.getTool() instanceof StyledTool)
			button.addMouseListener(new PopupListener((StyledTool)action.getTool()));
		m_ButtonGroup.add(button);
		getToolBar().add(button);
		return button;
	}

	/**
	 * Icon-only action that carries a tool and, when fired, installs it as the layout tab's
	 * current tool.
	 */
	private class ToolAction extends AbstractAction {
		public ToolAction(Icon icon, Tool tool){
			super(null, icon);
			m_Tool = tool;
		}

		public void actionPerformed(ActionEvent evt) {
			m_LayoutTab.setCurrentTool(m_Tool);
		}

		public Tool getTool(){
			return m_Tool;
		}

		private Tool m_Tool;
	}

	@SuppressWarnings("serial")
	private class PopupListener extends MouseAdapter implements ActionListener {
		/**
		 * Attached only to buttons whose tool is a StyledTool; a chosen menu item sets that tool's
		 * style.
		 */
		public PopupListener(StyledTool tool){
			m_Tool = tool;
		}

	    /**
	     * On entry this shows the border and a tinted background; on exit it hides the border and
	     * restores a null background.
	     */
	    public void mouseEntered(MouseEvent evt) {
	    	((JToggleButton)evt.getSource()).setBorderPainted(true);
            ((JToggleButton)evt.getSource()).setBackground(m_bgColor);
	    }

	    public void mouseExited(MouseEvent evt) {
	       ((JToggleButton)evt.getSource()).setBorderPainted(false);
           ((JToggleButton)evt.getSource()).setBackground(null);
	    }

		/**
		 * Both press and release are checked because platforms differ on which of them reports the
		 * popup trigger.
		 */
		public void mousePressed(MouseEvent evt){
			if(evt.isPopupTrigger())
				doPopup(evt);
		}
		public void mouseReleased(MouseEvent evt){
			if(evt.isPopupTrigger())
				doPopup(evt);
		}

		/**
		 * The action command is the style name, or an empty string for a null name, so the tool
		 * receives an empty string rather than null there.
		 */
		public void actionPerformed(ActionEvent evt) {
			m_Tool.setStyle(evt.getActionCommand());
		}

		/**
		 * A new menu is built each time, so it reflects the report's style names at the moment it
		 * opens.
		 */
		protected void doPopup(MouseEvent evt){
			JPopupMenu popup = new JPopupMenu();
			String[] styleNames = getStyleNames();
			String noStyle = I18N.ERD.getString("ComponentToolBar.no-styles");
			// With no styles, the menu holds one disabled entry showing the no-styles text.
			if(styleNames.length == 0){
				JMenuItem item = new JMenuItem(noStyle);
				item.setEnabled(false);
				popup.add(item);
			} else {
				String curStyle = m_Tool.getStyle();
				JRadioButtonMenuItem noItem = new JRadioButtonMenuItem("<"+noStyle+">");
				noItem.setActionCommand(null);
				if(curStyle == null)
					noItem.setSelected(true);
				// Each name becomes a radio item marked selected when it equals the tool's current
				// style. A null or empty name shows as the bracketed no-style label and is
				// selected when the current style is null or empty. E.g. names {"", "Bold"} with
				// current style "Bold" give two items with the second selected; picking the first
				// calls setStyle with an empty string.
				for(int i = 0; i < styleNames.length; i++){
					JRadioButtonMenuItem item;
					if(styleNames[i] == null || styleNames[i].length()==0){
						item = new JRadioButtonMenuItem("<"+noStyle+">");
						if(curStyle == null || curStyle.length() == 0)
							item.setSelected(true);
					} else {
						item = new JRadioButtonMenuItem(styleNames[i]);
						if(styleNames[i].equals(curStyle))
							item.setSelected(true);
					}
					item.setActionCommand(styleNames[i] == null ? "" : styleNames[i]);
					item.addActionListener(this);
					popup.add(item);
				}
			}
			// The menu appears at the click point, relative to the button that was pressed.
			popup.show(evt.getComponent(), evt.getX(), evt.getY());
		}

		private StyledTool m_Tool;
		/**
		 * Hover background used only for styled tool buttons.
		 */
		private final Color m_bgColor = new Color(151, 163, 204);
	}

	/**
	 * Reads the style names from the owning layout tab's report each time a popup opens;
	 * subclasses may override it.
	 */
	protected String[] getStyleNames(){
		return m_LayoutTab.getReport().getStyleNames();
	}

	private ButtonGroup m_ButtonGroup = new ButtonGroup();
	private JToggleButton m_SelectionButton;
	private SelectionTool m_SelectionTool;
	/**
	 * Set once in the constructor; ToolAction, selectSelectionTool and getStyleNames all read it.
	 */
	LayoutTab m_LayoutTab;
    /**
     * Shared by every button: a white one-pixel outline around a 3-pixel inset.
     */
    private final Border m_toolBorder = BorderFactory.createCompoundBorder(
    		BorderFactory.createMatteBorder(1, 1, 1, 1, Color.WHITE),
    		BorderFactory.createEmptyBorder(3, 3, 3, 3));
}
