/*
 * Editor tab for the pie settings held in a chart's PieType and PieUi: plot and label background
 * colours, label format, label value options, the exploded slice and its percentage, key order and
 * inversion. entered copies the model into the widgets and exited writes them back, reporting bad
 * slice or percentage text in one error message while keeping the previous numbers. updatePanels
 * enables widgets by the wizard's read-only flag and by the chart's type name. The chart is
 * fetched anew each time through the IChartProvider passed to the constructor.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PieUi;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.NonNegativeIntegerDocument;
import com.alvator.ui.NonNegativeNumberDocument;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

class PieTab extends TabComponent implements ActionListener
{
	public PieTab(IChartProvider page)
	{
		m_Page = page;

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		ArchLayout layout = new ArchLayout();
		setLayout(layout);

		// widgets
		m_Background = new ColorPanel(Messages.getString("PieTab.PLOT_BACKGROUND"));
		m_LabelBackground = new ColorPanel(Messages.getString("PieTab.LABEL_BACKGROUND"));
		m_RetainKeyOrder = new JCheckBox(Messages.getString("PieTab.RETAIN_KEY_ORDER"));
		m_ValuePanel = new ValuePanel(Messages.getString("PieTab.LABEL"));

		m_LabelFormat = new JTextField(10);
		m_Slice = new JTextField(10);
		// Even with this document, an empty field can reach exited, where Integer.parseInt fails
		// on it.
		m_Slice.setDocument(new NonNegativeIntegerDocument());
		m_Percent = new JTextField(10);
		m_Percent.setDocument(new NonNegativeNumberDocument());

		// The layout rules below find components by name, so each name they use must match one
		// registered by add here or by these build calls. The keys bg, v and lbg match the
		// prefixes of names such as bg-button and v-value.
		m_Background.build(this, "bg");
		m_ValuePanel.build(this, "v");
		m_LabelBackground.build(this, "lbg");

		add(FORMAT, m_LabelFormat);
		add(FORMAT_LABEL, new JLabel(Messages.getString("PieTab.LABEL_FORMAT")));

		add(KEY, m_RetainKeyOrder);

		add(SLICE_LABEL, new JLabel(Messages.getString("PieTab.EXPLODE_SLICE")));
		add(SLICE, m_Slice);
		add(PERCENT_LABEL, new JLabel(Messages.getString("PieTab.EXPLODE_PERCENT")));
		add(PERCENT, m_Percent);


		// layout
		layout.stickTop(BG_BUTTON);
		layout.putRight(BG_BUTTON, "bg-name,lbg-name,format-label ,slice-label,percent-label", 10);

		layout.alignBelow(LBG_BUTTON, BG_BUTTON, 5);

		layout.alignBelow(FORMAT, LBG_BUTTON, 5);
		layout.stickLeft(FORMAT_LABEL);
		layout.vCenter(FORMAT_LABEL, FORMAT);

		layout.alignBelow(V_VALUE, FORMAT, 5);

		layout.alignBelow(SLICE, V_VALUE, 5);
		layout.stickLeft(SLICE_LABEL);
		layout.vCenter(SLICE_LABEL, SLICE);

		layout.alignBelow(PERCENT, SLICE);
		layout.stickLeft(PERCENT_LABEL);
		layout.vCenter(PERCENT_LABEL, PERCENT);

		layout.stickLeft(INVERT);
		layout.putBelow(INVERT, PERCENT);

		layout.stickLeft(KEY);
		layout.putBelow(KEY, INVERT);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		SwingUtil.setEnabled(this, enabled);
	}

	public void entered()
	{
		PieType type = (PieType)m_Page.getChart().getChartType();
		PieUi pui = type.getPieUi();
		// The font has no widget on this tab; it is held only so that exited can store it back
		// into the PieUi.
		m_Font = pui.getFont();
		m_Background.setColor(pui.getPlotBackground());
		m_LabelBackground.setColor(pui.getValueBackground());
		m_RetainKeyOrder.setSelected(type.isRetainKeyOrder());
		m_Slice.setText(String.valueOf(pui.getExplodeSector()));
		m_Percent.setText(String.valueOf(pui.getExplodePercentage()));
		m_ValuePanel.setInverted(type.isInverted());
		m_ValuePanel.setValue(pui.getValue());
		m_LabelFormat.setText(pui.getLabelFormat());
	}

	public void exited()
	{
		PieType type = (PieType)m_Page.getChart().getChartType();
		PieUi pui = type.getPieUi();
		pui.setPlotBackground(m_Background.getColor());
		pui.setValueBackground(m_LabelBackground.getColor());
		// When the PieUi had no font at entry, exited leaves the font unchanged.
		if (m_Font != null)
		{
			pui.setFont(m_Font);
		}
		boolean isError = false;
		StringBuilder sb = new StringBuilder();
		
		// The stored value is the fallback: if parsing fails, the model keeps it and the field is
		// reset to it. For example, an empty field makes Integer.parseInt("") throw, and with a
		// stored sector of 2 the text becomes 2 and the message gets ERROR1 followed by a full
		// stop and a newline. Text beyond int range, such as 3000000000, also fails.
		int slice = pui.getExplodeSector();
		try
		{
			slice = Integer.parseInt(m_Slice.getText());
			pui.setExplodeSector(slice);
		}
		catch (NumberFormatException e)
		{
			isError = true;
			String value = m_Slice.getText();
			sb.append(Messages.getString("PieTab.ERROR1"));
			if (StringUtil.notEmpty(value))
			{
				sb.append(value);
			}
			sb.append(". \n");
			m_Slice.setText(Integer.toString(slice));
		}
		
		// The percentage uses the same fallback. Float.parseFloat accepts forms such as 1e2 but
		// rejects empty text.
		float fraction = pui.getExplodePercentage();
		try
		{
			fraction = Float.parseFloat(m_Percent.getText());
			pui.setExplodePercentage(fraction);
		}
		catch (NumberFormatException e)
		{
			isError = true;
			String value = m_Percent.getText();
			sb.append(Messages.getString("PieTab.ERROR2"));
			if (StringUtil.notEmpty(value))
			{
				sb.append(value);
			}
			sb.append(". \n");
			m_Percent.setText(Float.toString(fraction));
		}
		
		// Both fields are tried before anything is reported, so two bad entries produce a single
		// error call holding both messages.
		if (isError)
		{
			ElixirJ.error(sb.toString());
		}
		
		// These settings are saved even when a parse error occurred above.
		type.setInverted(m_ValuePanel.isInverted());
		type.setRetainKeyOrder(m_RetainKeyOrder.isSelected());
		pui.setValue(m_ValuePanel.getValue());
		pui.setLabelFormat(m_LabelFormat.getText());
	}

	public void updatePanels(IWizard wizard)
	{
		boolean enabled = !wizard.isReadOnly();

		m_Background.setEnabled(enabled);
		m_LabelBackground.setEnabled(enabled);
		m_RetainKeyOrder.setEnabled(enabled);
		m_LabelFormat.setEnabled(enabled);

		m_ValuePanel.setEnabled(enabled);

		// Precondition: the chart's type name must be non-null, or the equals call below throws
		// NullPointerException.
		String type = m_Page.getChart().getType();
		// This needs an exact match, so slice and percentage are enabled only for type Pie; any
		// other name, even one that starts with Pie, disables them.
		boolean enableNonMulti = type.equals("Pie") && enabled;
		m_Slice.setEnabled(enableNonMulti);
		m_Percent.setEnabled(enableNonMulti);
		// Inversion is offered only for type names that start with Pie-Multi, and never in a
		// read-only wizard.
		m_ValuePanel.invertEnabled(enabled && type.startsWith("Pie-Multi"));
	}

	public String getName()
	{
		return Messages.getString("PieTab.PIE");
	}

	public String getMessage()
	{
		return Messages.getString("PieTab.MESSAGE");
	}

	public void performFinish() {}

	public void actionPerformed(ActionEvent e)
	{
		// The action command serves as the chooser's title, and the chosen colour becomes the
		// button's background.
		String title = e.getActionCommand();
		JButton button = (JButton)e.getSource();
		button.setBackground(JColorChooserEx.showDialog(this,
			title, button.getBackground()));
	}

	protected JButton button(ChartAction action)
	{
		JButton button = new JButton(action);
		// A zero margin lets the button shrink to the size of its action's content.
		button.setMargin(new Insets(0, 0, 0, 0));
		return button;
	}

	private static final String FORMAT_LABEL = "format-label";
	private static final String FORMAT = "format";

	private static final String SLICE_LABEL = "slice-label";
	private static final String SLICE = "slice";
	private static final String PERCENT_LABEL = "percent-label";
	private static final String PERCENT = "percent";

	private static final String INVERT = "invert";
	private static final String BG_BUTTON = "bg-button";
	private static final String LBG_BUTTON = "lbg-button";
	private static final String KEY = "key";

	/** Identifier for the associated ValuePanel. */
	public static final String V_VALUE = "v-value";

	/** Our chart provider. */
	private IChartProvider m_Page;

	/** Our ValuePanel. */
	private ValuePanel m_ValuePanel;

	// this tab's widgets
	private ColorPanel m_Background;
	private ColorPanel m_LabelBackground;
	private JCheckBox m_RetainKeyOrder;
	private JTextField m_Slice;
	private JTextField m_Percent;
	private JTextField m_LabelFormat;
	private Font m_Font;
}
