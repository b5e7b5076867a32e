/*
 * Edits one chart axis: its label text, label font and colour, tick-mark visibility, tick font and
 * colour, and a tick number format. The panel is not a component itself; build places its widgets
 * into a caller's container, which must use ArchLayout, under keys formed from the given id plus
 * fixed suffixes. setAxis copies an Axis into the widgets and into the held Font and format
 * fields, the dialog actions replace those fields, and getAxis assembles a fresh Axis from them.
 * The tick check box drives checkEnabled through itemStateChanged, so the tick-related buttons
 * follow its state.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.AbstractFormat;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.Label;
import com.alvator.chart2.model.Tick;
import com.alvator.ui.FontChooserDialog;
import com.alvator.ui.FormatDialog;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import nucleus.Elixir;

import org.jfree.chart.JFreeChart;

/**
 * Panel used to display and edit Axis properties.
 */
public class AxisPanel
	implements ItemListener
{
	/**
	 * When false, the font and colour buttons are never created and the check box is never added
	 * to the container, so every use of those buttons is guarded by this flag.
	 */
	private boolean           m_StyleEditing;
	private String            m_Name;
	private JTextField        m_Label;
	private JButton           m_FontButton;
	private JButton           m_ColorButton;
	private JCheckBox         m_TickVisible;
	private JButton           m_TickFontButton;
	private JButton           m_TickColorButton;
	private JButton           m_TickFormatButton;
	/**
	 * Label and tick fonts carry their colour as a name string; null means nothing has been chosen
	 * yet, and the dialogs then start from default values.
	 */
	private Font              m_LabelFont;
	private Font              m_TickFont;
	private AbstractFormat    m_TickFormat;
	/**
	 * Supplied by the three-argument constructor or, if still null, replaced in build by the local
	 * FormatAction.
	 */
	private ChartAction       m_FormatAction;

	/**
	 * Creates a new <code>AxisPanel</code> that uses the given action for
	 * displaying the format dialog.
	 */
	public AxisPanel(String name, boolean styleEditing, ChartAction formatAction)
	{
		this(name,styleEditing);
		m_FormatAction = formatAction;
	}

	/**
	 * Creates a new <code>AxisPanel</code>.
	 *
	 * @param name         the name of the axis
	 * @param styleEditing determines whether to include components relating
	 *                     to axis styles in the interface
	 */
	public AxisPanel(String name, boolean styleEditing)
	{
		m_StyleEditing = styleEditing;
		m_Name = name;
		m_Label = new JTextField();
		m_TickVisible = new JCheckBox(Messages.getString("AxisPanel.TICK"));
		// Registers this panel so that toggling the box re-runs checkEnabled, including toggles
		// made by setAxis.
		m_TickVisible.addItemListener(this);
	}

	/**
	 * Creates a new <code>AxisPanel</code>.
	 *
	 * @param name the name of the axis
	 */
	public AxisPanel(String name)
	{
		this(name,true);
	}

	/**
	 * Constructs the interface for this panel inside the given container.
	 *
	 * @param container the container in which to show this panel
	 * @param id        the string identifier that indicates where in the
	 *                  container to show this panel
	 */
	public void build(Container container, String id)
	{
		// Buttons are created here rather than in the constructor, so build must run before
		// setAxis, setEnabled, checkEnabled or setFormatComponentVisible, which all touch them.
		if (m_StyleEditing)
		{
			m_FontButton = button(new LabelFontAction());
			m_ColorButton = button(new LabelColorAction());
			m_TickFontButton = button(new TickFontAction());
			m_TickColorButton = button(new TickColorAction());
		}
		if (m_FormatAction == null)
		{
			m_FormatAction = new FormatAction();
		}
		m_TickFormatButton = button(m_FormatAction);
		// Each widget is keyed as id plus a suffix; for id "x" the text field is "x-label", so two
		// panels sharing one container need distinct ids.
		String nameId = id + "-name";
		String labelId = id + "-label";
		String fontId = id + "-font";
		String colorId = id + "-color";
		String tickId = id + "-tick";
		String tickFontId = id + "-tfont";
		String tickColorId = id + "-tcolor";
		String tickFormatId = id + "-tformat";
		container.add(nameId,new JLabel(m_Name + ":"));
		container.add(labelId,m_Label);
		if (m_StyleEditing)
		{
			container.add(fontId,m_FontButton);
			container.add(colorId,m_ColorButton);
			container.add(tickId,m_TickVisible);
			container.add(tickFontId,m_TickFontButton);
			container.add(tickColorId,m_TickColorButton);			
		}
		container.add(tickFormatId,m_TickFormatButton);
		// The cast requires that the container was given an ArchLayout.
		ArchLayout layout = (ArchLayout)container.getLayout();
		layout.stickLeft(nameId);
		if (m_StyleEditing)
		{
			// Widgets are chained right to left from the format button pinned at the right edge,
			// ending with the text field, while the name label is pinned left; the buttons take
			// the text field's height and every widget is centred vertically on it.
			layout.stickRight(tickFormatId);			
			layout.putLeft(tickColorId,tickFormatId);
			layout.putLeft(tickFontId,tickColorId);
			layout.putLeft(tickId,tickFontId,-5);
			layout.putLeft(colorId,tickId,-10);
			layout.putLeft(fontId,colorId);
			layout.putLeft(labelId,fontId);
			layout.setHeight(fontId,labelId);
			layout.setHeight(colorId,labelId);
			layout.setHeight(tickFontId,labelId);
			layout.setHeight(tickColorId,labelId);
			layout.setHeight(tickFormatId,labelId);
			layout.vCenter(nameId,labelId);
			layout.vCenter(fontId,labelId);
			layout.vCenter(colorId,labelId);
			layout.vCenter(tickId,labelId);
			layout.vCenter(tickFontId,labelId);
			layout.vCenter(tickColorId,labelId);
			layout.vCenter(tickFormatId,labelId);
		}
		else
		{
			// Without style widgets only the text field and the format button remain, and the
			// field is placed left of the button with a -10 offset.
			layout.putLeft(labelId,tickFormatId,-10);
			layout.stickRight(tickFormatId);			
			layout.vCenter(nameId,labelId);
			layout.vCenter(tickFormatId,labelId);
		}
	}

	/**
	 * Initializes the panel using the specified <code>Axis</code> properties.
	 */
	public void setAxis(Axis axis)
	{
		// A null axis or a missing tick leaves the text, fonts and format from any earlier setAxis
		// untouched and only marks ticks as visible.
		if (axis != null)
		{
			Label label = axis.getLabel();
			if (label != null)
			{
				m_Label.setText(label.getText());
				m_LabelFont = label.getFont();
			}

			Tick tick = axis.getTick();
			if (tick != null)
			{
				m_TickVisible.setSelected(tick.isTickMarkVisible());
				m_TickFont = tick.getFont();
				m_TickFormat = tick.getFormat();
			}
			else
			{
				m_TickVisible.setSelected(true);
			}            
		}
		else
		{
			m_TickVisible.setSelected(true);
		}
		// Called explicitly because setSelected fires no item event when the selection is already
		// at that value.
		checkEnabled();
	}

	/**
	 * Returns an <code>Axis</code> constructed from this panel's properties.
	 */
	public Axis getAxis()
	{
		// Always builds a new Axis with both a Label and a Tick, even when fonts or format are
		// null, so callers can rely on getTick being non-null.
		Axis axis = new Axis();

		Label label = new Label();
		label.setText(m_Label.getText());
		label.setFont(m_LabelFont);
		axis.setLabel(label);

		Tick tick = new Tick();
		tick.setTickMarkVisible(m_TickVisible.isSelected());
		tick.setFont(m_TickFont);
		tick.setFormat(m_TickFormat);
		axis.setTick(tick);

		return axis;
	}

	/**
	 * Enables fields and options in the panel based on selected choices.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		checkEnabled();
	}

	/**
	 * Sets whether the components in this panel are enabled.
	 */
	public void setEnabled(boolean enabled)
	{
		// Sets every widget to the same state without consulting the tick check box; the rule
		// tying tick buttons to that box lives only in checkEnabled.
		m_Label.setEnabled(enabled);
		m_TickFormatButton.setEnabled(enabled);
		if (m_StyleEditing)
		{
			m_FontButton.setEnabled(enabled);
			m_ColorButton.setEnabled(enabled);
			m_TickVisible.setEnabled(enabled);
			m_TickFontButton.setEnabled(enabled);
			m_TickColorButton.setEnabled(enabled);			
		}
	}

	protected void checkEnabled()
	{
		// Tick font, colour and format buttons are enabled only when ticks are shown and the box
		// itself is enabled, so after setEnabled(false) they stay off even if the box is ticked.
		// Without style editing the box is never shown, yet its selection from setAxis still
		// governs the format button.
		boolean enabled = m_TickVisible.isSelected() && m_TickVisible.isEnabled();
		if (m_StyleEditing)
		{
			m_TickFontButton.setEnabled(enabled);
			m_TickColorButton.setEnabled(enabled);			
		}
		m_TickFormatButton.setEnabled(enabled);
	}

	protected JButton button(ChartAction action)
	{
		// Zero margins keep the action buttons compact beside the text field.
		JButton button = new JButton(action);
		button.setMargin(new Insets(0,0,0,0));
		return button;
	}

	/**
	 * Sets whether the format button is visible.
	 */
	public void setFormatComponentVisible(boolean visible)
	{
		m_TickFormatButton.setVisible(visible);
	}

	/**
	 * The two font actions differ only in the field they edit, the dialog title and the default
	 * size, 12 points for labels and 10 for ticks.
	 */
	private class LabelFontAction
		extends ChartAction
	{
		public LabelFontAction()
		{
			super("Chart.Font");
		}

		public void actionPerformed(ActionEvent e)
		{
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			java.awt.Font initialFont = null;
			if (m_LabelFont != null)
			{
				initialFont = m_LabelFont.getAWTFont();
			}
			else
			{
				initialFont = new java.awt.Font("SansSerif",
					java.awt.Font.PLAIN,12);
			}
			FontChooserDialog dialog = new FontChooserDialog(frame.getFrame(),
				initialFont);
			dialog.setTitle(Messages.getString("AxisPanel.LABEL_FONT"));
			dialog.pack();
			dialog.setLocationRelativeTo(frame.getFrame());
			frame.showModal(dialog);
			if (dialog.isOk())
			{
				java.awt.Font postFont = dialog.getSelectedFont();
				// The chosen AWT font has no colour, so the previous colour name is carried into
				// the new Font; it stays null when no font had been set.
				String fontColor = null;
				if (m_LabelFont != null)
				{
					fontColor = m_LabelFont.getFontColor();
				}
				m_LabelFont = new Font(postFont);
				m_LabelFont.setFontColor(fontColor);
			}
		}
	}

	private class LabelColorAction
		extends ChartAction
	{
		public LabelColorAction()
		{
			super("Chart.Color");
		}

		public void actionPerformed(ActionEvent e)
		{
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			// The stored colour is a name, resolved to a Color through StandardColor; with no
			// label font yet, the chooser starts at the colour named Black.
			Color initialColor = StandardColor.lookup(m_LabelFont != null ?
				m_LabelFont.getFontColor() : "Black");
			Color color = JColorChooserEx.showDialog(frame.getFrame(),
				Messages.getString("AxisPanel.LABEL_COLOR"),initialColor);
			// A null result means the chooser was cancelled, leaving the font as it was.
			if (color == null)
			{
				return;
			}
			// A colour needs a Font to hold it, so one is created from the JFreeChart default
			// title font when none exists.
			if (m_LabelFont == null)
			{
				m_LabelFont = new Font(JFreeChart.DEFAULT_TITLE_FONT);
			}
			m_LabelFont.setFontColor(StandardColor.getColorName(color));
		}
	}

	private class TickFontAction
		extends ChartAction
	{
		public TickFontAction()
		{
			super("Chart.Font");
		}

		public void actionPerformed(ActionEvent e)
		{
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			java.awt.Font initialFont = null;
			if (m_TickFont != null)
			{
				initialFont = m_TickFont.getAWTFont();
			}
			else
			{
				initialFont = new java.awt.Font("SansSerif",
					java.awt.Font.PLAIN,10);
			}
			FontChooserDialog dialog = new FontChooserDialog(frame.getFrame(),
				initialFont);
			dialog.setTitle(Messages.getString("AxisPanel.TICK_FONT"));
			dialog.pack();
			dialog.setLocationRelativeTo(frame.getFrame());
			frame.showModal(dialog);
			if (dialog.isOk())
			{
				java.awt.Font postFont = dialog.getSelectedFont();
				String fontColor = null;
				if (m_TickFont != null)
				{
					fontColor = m_TickFont.getFontColor();
				}
				m_TickFont = new Font(postFont);
				m_TickFont.setFontColor(fontColor);
			}
		}
	}

	private class TickColorAction
		extends ChartAction
	{
		public TickColorAction()
		{
			super("Chart.Color");
		}

		public void actionPerformed(ActionEvent e)
		{
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			Color initialColor = StandardColor.lookup(m_TickFont != null ?
				m_TickFont.getFontColor() : "Black");
			Color color = JColorChooserEx.showDialog(frame.getFrame(),
				Messages.getString("AxisPanel.TICK_COLOR"),initialColor);
			if (color == null)
			{
				return;
			}
			// As with labels, the tick colour needs a Font to hold it and is seeded from the same
			// default title font.
			if (m_TickFont == null)
			{
				m_TickFont = new Font(JFreeChart.DEFAULT_TITLE_FONT);
			}
			m_TickFont.setFontColor(StandardColor.getColorName(color));
		}
	}

	private class FormatAction
		extends ChartAction
	{
		public FormatAction()
		{
			super("Chart.Format");
		}

		public void actionPerformed(ActionEvent e)
		{
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			// The current format is passed as the starting value, null included, and replaces
			// m_TickFormat only when the dialog is confirmed.
			FormatDialog dialog = new FormatDialog(frame.getFrame(),
				Messages.getString("AxisPanel.AXIS_FORMAT"),
				   (Format)m_TickFormat,Format.class);
			dialog.setLocationRelativeTo(frame.getFrame());
			frame.showModal(dialog);
			if (dialog.isOk())
			{
				m_TickFormat = (Format)dialog.getFormat();
			}
		}
	}
}
