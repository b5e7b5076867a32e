/*
 * Data tab for a chart legend's data source, position, font and font colour. setLegend fills the
 * anchor combo and data panel from a legend and falls back to North and an empty Literal source.
 * getLegend builds a new Legend from the current widget state plus the m_Font held across dialogs.
 * buildNorth lays out the type and anchor combos and the font and colour buttons. The two button
 * actions both update m_Font, and each keeps the part set by the other.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.ChartConstants;
import com.alvator.chart2.ChartConstantsUI;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Legend;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.FontChooserDialog;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;
import com.alvator.ui.wizard.IWizard;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nucleus.Elixir;

import org.jfree.chart.JFreeChart;

public class LegendTab extends DataTab {
	/**
	 * Constraint names that tie each widget to its ArchLayout rules in buildNorth.
	 */
	private static final String TYPE = "type";
	private static final String TYPE_LABEL = "type-label";
	private static final String ANCHOR = "anchor";
	private static final String ANCHOR_LABEL = "anchor-label";
	private static final String FONT = "font";
	private static final String COLOR = "color";
	
	
	
	private JComboBox m_Anchor;
	private JButton m_FontButton;
	private JButton m_ColorButton;
	/**
	 * Font and colour chosen in the two dialogs, with the colour kept inside the Font; null until
	 * a dialog is confirmed or setLegend supplies a legend's font.
	 */
	private Font m_Font;
	
	public LegendTab() {
		super(Messages.getString("LegendTab.LEGEND"), 15, false); //$NON-NLS-1$
	}

	public String getMessage() {
		return Messages.getString("LegendTab.MESSAGE"); //$NON-NLS-1$
	}

	public void setLegend(Legend legend) {
		if (legend != null) {
			setAnchor(legend.getAnchor());
			setControlSource(legend.getControlSource());
			m_Font = legend.getFont();
		} else {
			// Without a legend, the tab defaults to the North position and an empty Literal
			// source.
			setAnchor("North");
			ControlSource controlSource = new ControlSource();
			controlSource.setType("Literal");
			setControlSource(controlSource);			
		}
	}

	public Legend getLegend() {
		// Only anchor, control source and font are set here; LegendPaintTab.updateLegend sets
		// custom paint and painters on a legend.
		Legend legend = new Legend();
		legend.setAnchor(getAnchor());
		legend.setControlSource(getControlSource());
		legend.setFont(m_Font);
		return legend;
	}

	public void setAnchor(String anchor) {
		// lookup turns the stored anchor into a combo index, and getAnchor maps the index back
		// through ChartConstants.ANCHOR_VALUES, so both arrays must list the anchors in the same
		// order.
		int index = ChartConstantsUI.lookup(anchor);
		m_Anchor.setSelectedIndex(index);
	}

	public String getAnchor() {
		int index = m_Anchor.getSelectedIndex();
		return ChartConstants.ANCHOR_VALUES[index];
	}

	public void updatePanels(IWizard wizard) {
		super.updatePanels(wizard);
		boolean b = !wizard.isReadOnly();
		m_Anchor.setEnabled(b);
		m_FontButton.setEnabled(b);
		m_ColorButton.setEnabled(b);
	}

	protected JPanel buildNorth() {
		ArchLayout layout = new ArchLayout();
		JPanel panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));

		panel.add(TYPE_LABEL, new JLabel(Messages.getString("LegendTab.FIELD_TYPE")));
		
		// m_Type is inherited; here it is filled from the type names through I18NComboBox.
		m_Type = I18NComboBox.apply(getTypeNames());
		
		panel.add(TYPE, m_Type);
		
		panel.add(ANCHOR_LABEL, new JLabel(Messages.getString("LegendTab.POSITION"))); //$NON-NLS-1$
		
		m_Anchor = new JComboBox<Object>(ChartConstantsUI.ANCHOR_VALUES_UI);
		panel.add(ANCHOR, m_Anchor);

		m_FontButton = button(new FontAction());
		panel.add(FONT, m_FontButton);

		m_ColorButton = button(new ColorAction());
		panel.add(COLOR, m_ColorButton);
		
		// Type label, type, anchor label and anchor form one top row, centred vertically on the
		// type combo and spaced 10 pixels apart from the left.
		layout.stickTop(TYPE);
		layout.vCenter(TYPE_LABEL, TYPE);
		layout.vCenter(ANCHOR_LABEL, TYPE);
		layout.vCenter(ANCHOR, TYPE);
		
		layout.stickLeft(TYPE_LABEL);
		layout.putRight(TYPE, TYPE_LABEL, 10);
		layout.putRight(ANCHOR_LABEL, TYPE, 10);
		layout.putRight(ANCHOR, ANCHOR_LABEL, 10);

		
		// The colour button sits at the top right and the font button just left of it, both as
		// tall as the anchor combo.
		layout.stickTop(COLOR);
		layout.stickRight(COLOR);
		layout.setHeight(COLOR, ANCHOR);

		layout.stickTop(FONT);
		layout.putLeft(FONT, COLOR);
		layout.setHeight(FONT, ANCHOR);
		
		return panel;
	}
	
	private JButton button(ChartAction action) {
		JButton result = new JButton(action);
		result.setMargin(new Insets(0,0,0,0));
		return result;
	}
	
	private class FontAction extends ChartAction {
		public FontAction() {
			super("Chart.Font");
		}
		
		public void actionPerformed(ActionEvent e) {
			ElixirFrame parent = Elixir.get(ElixirFrame.class);
			
			// Starts from the current font, or from JFreeChart's default title font when none is
			// set.
			java.awt.Font initialValue = m_Font != null ? m_Font.getAWTFont() : JFreeChart.DEFAULT_TITLE_FONT;
	        FontChooserDialog dialog = new FontChooserDialog(parent.getFrame(), initialValue);
            dialog.setTitle(Messages.getString("LegendTab.LEGEND_FONT")); //$NON-NLS-1$
			dialog.pack();
			dialog.setLocationRelativeTo(parent.getFrame());
            parent.showModal(dialog);
            if (dialog.isOk()) {
        		java.awt.Font font = dialog.getSelectedFont();
        		// The dialog returns only an AWT font, so the previous colour is carried into the
        		// new Font; it stays null if there was none. Cancelling leaves m_Font unchanged.
        		String color = null;
        		if (m_Font != null) {
        			color = m_Font.getFontColor();
        		}
        		m_Font = new Font(font);
        		m_Font.setFontColor(color);
            }
		}
	}

	private class ColorAction extends ChartAction {
		public ColorAction() {
			super("Chart.Color");
		}
		
		public void actionPerformed(ActionEvent e) {
			ElixirFrame parent = Elixir.get(ElixirFrame.class);
			
			// Black is the starting colour when no font has been set.
			String fontColor = m_Font != null ? m_Font.getFontColor() : "Black";
			Color color = StandardColor.lookup(fontColor);
			color = JColorChooserEx.showDialog(parent.getFrame(), Messages.getString("LegendTab.LEGEND_COLOUR"), color); //$NON-NLS-1$;
			// A null result means the dialog was cancelled, and m_Font is left untouched.
			if (color == null) {
				return;
			}
			if (m_Font == null) {
				// The colour lives inside a Font, so one is created from the default title font if
				// needed.
				m_Font = new Font(JFreeChart.DEFAULT_TITLE_FONT);
			}
			m_Font.setFontColor(StandardColor.getColorName(color));
		}
	}
}
