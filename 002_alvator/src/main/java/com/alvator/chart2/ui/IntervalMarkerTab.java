/*
 * Edits one chart interval marker in a wizard tab: its enable flag, label text, label font and
 * font colour, label anchor, start and end values, background colour and background alpha.
 * setIntervalMarker keeps the marker and copies its values into the widgets. getIntervalMarker
 * writes the widget values back into that same instance. The font and font-colour buttons act on
 * the marker's label directly when their dialogs close. The start and end fields turn red while
 * either does not parse or end is below start.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.I18N;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.IntervalMarker;
import com.alvator.i18n.I18NComboBox;
import com.alvator.ui.FontChooserDialog;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.NumberDocument;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import nucleus.Elixir;

import org.jfree.chart.JFreeChart;

/**
 * Panel for interval marker
 *
 */
public class IntervalMarkerTab extends TabComponent {
	/**
	 * setIntervalMarker must be called before getIntervalMarker or either font button is used,
	 * because all of them dereference m_IntervalMarker.
	 */
	public IntervalMarkerTab() {
		buildUI();
	}

	@Override
	public String getMessage() {
		return Messages.getString("IntervalMarkerTab.MESSAGE");
	}

	@Override
	public String getName() {
		return Messages.getString("IntervalMarkerTab.TITLE");
	}

	/**
	 * Nothing is committed here; values reach the marker only through getIntervalMarker and the
	 * two font actions.
	 */
	@Override
	public void performFinish() {
	}

	/**
	 * Set an IntervalMarker as the current IntervalMarker
	 * 
	 * @param marker IntervalMarker to be set as the current IntervalMarker
	 */
	public void setIntervalMarker(IntervalMarker marker) {
		m_IntervalMarker = marker;
		// The paint is a colour name string, which ColorSelector resolves through StandardColor
		// for its swatch.
		m_Background.setColor(m_IntervalMarker.getPaint());
		float start = m_IntervalMarker.getStart();
		float end = m_IntervalMarker.getEnd();
		// Each setText fires the range listener. Start is checked against the old end text first,
		// and then re-checked once end is set, so the final colour reflects both new values.
		m_Start.setText(Float.toString(start));
		m_End.setText(Float.toString(end));
		String label = m_IntervalMarker.getLabel().getText();
		m_IntervalMarkerLabel.setText(label);
		// The marker stores alpha as a fraction and the slider works in whole percent. The value
		// is rounded, so an alpha of 0.357 shows as 36.
		m_BackgroundAlphaSlider.setValue(Math.round(m_IntervalMarker.getAlpha() * 100));
		boolean enabled = m_IntervalMarker.isEnabled();
		m_EnableCheck.setSelected(enabled);
		// The id must be one of m_AnchorIDs for the combo box to select it.
		m_Anchors.setSelectedId(m_IntervalMarker.getLabelAnchor());
	}

	/**
	 * Return the IntervalMarker set in this panel
	 * 
	 * @return the current IntervalMarker
	 */
	public IntervalMarker getIntervalMarker() {
		// Requires setIntervalMarker to have been called first, since every value is written into
		// the stored marker and that same instance is returned. Start text that does not parse as
		// a float is stored as 0 rather than reported.
		try {
			// An empty field also throws NumberFormatException here, so a blank start is saved as
			// 0.
			float start = Float.parseFloat(m_Start.getText());
			m_IntervalMarker.setStart(start);
		} catch (Exception ex) {
			m_IntervalMarker.setStart(0);
		}
		try {
			float end = Float.parseFloat(m_End.getText());
			m_IntervalMarker.setEnd(end);
		} catch (Exception ex) {
			m_IntervalMarker.setEnd(0);
		}
		// This converts the slider back to a fraction, so 35 becomes 0.35. Because of the
		// rounding on load, a round trip can drop precision beyond two decimal places.
		float alphaValue = m_BackgroundAlphaSlider.getValue() / 100.0f;
		m_IntervalMarker.setAlpha(alphaValue);
		m_IntervalMarker.getLabel().setText(m_IntervalMarkerLabel.getText());
		m_IntervalMarker.setEnabled(m_EnableCheck.isSelected());
		m_IntervalMarker.setPaint(m_Background.getColor());
		m_IntervalMarker.setLabelAnchor(m_Anchors.getSelectedId());
		return m_IntervalMarker;
	}

	/**
	 * Build the UI
	 */
	public void buildUI() {
		// The layout must be installed before any named add, because every placement call below
		// looks components up by the names given to add.
		setLayout(m_Layout);
		m_EnableCheck = new JCheckBox(Messages.getString("IntervalMarkerTab.ENABLED"));
		add("enabled", m_EnableCheck);

		m_IntervalMarkerLabel = new JTextField();

		JLabel label = new JLabel(Messages.getString("IntervalMarkerTab.LABEL"));
		m_IntervalMarkerLabel = SwingFactory.newTextField("interval-text", 20);

		// The actions read m_IntervalMarker only when clicked, so building them before any marker
		// is set is fine.
		m_FontButton = button(new FontAction());
		m_ColorButton = button(new FontColorAction());

		add("label", label);
		add("interval-text", m_IntervalMarkerLabel);
		add("interval-font", m_FontButton);
		add("interval-color", m_ColorButton);

		// The enable checkbox is pinned 5 pixels from the left and top edges, and each following
		// row is placed relative to a row above it.
		m_Layout.stickLeft("enabled", 5);
		m_Layout.stickTop("enabled", 5);

		m_Layout.stickLeft("label");
		m_Layout.putBelow("label", "enabled", 10);

		m_Layout.putRight("interval-text", "label", 5);
		m_Layout.putRight("interval-font", "interval-text", 2);
		m_Layout.putRight("interval-color", "interval-font", 2);

		m_Layout.vCenter("interval-text", "label");
		m_Layout.vCenter("interval-font", "interval-text");
		m_Layout.vCenter("interval-color", "interval-font");

		/*-----------Combobox for label anchors -------------------------------------------------------------*/
		JLabel labelAnchor = new JLabel(Messages.getString("IntervalMarkerTab.LABEL_ANCHOR"));

		// The ids and resource keys are passed as two parallel arrays of eight entries each, so a
		// new anchor must be added at the same index in both.
		m_Anchors = I18NComboBox.apply(I18NComboBox.buildNames(m_AnchorIDs, I18N.CHART_UI, m_AnchorResources));
		add("anchor-lbl", labelAnchor);
		add("anchor", m_Anchors);

		m_Layout.alignBelow("anchor-lbl", "label", 12);

		m_Layout.putRight("anchor", "anchor-lbl,label", 5);
		m_Layout.vCenter("anchor", "anchor-lbl");

		/*---------------Text box for start and end ---------------------------------------------------------*/
		JLabel startLabel = new JLabel(Messages.getString("IntervalMarkerTab.START"));
		JLabel endLabel = new JLabel(Messages.getString("IntervalMarkerTab.END"));

		add("start-lbl", startLabel);
		add("end-lbl", endLabel);

		m_Start = SwingFactory.newTextField("start", 15);
		m_End = SwingFactory.newTextField("end", 15);
		add(m_Start);
		add(m_End);
		// The documents are replaced before the listener is attached. A listener added to the old
		// documents would never fire.
		m_Start.setDocument(new NumberDocument());
		m_End.setDocument(new NumberDocument());
		// One listener serves both fields because validity depends on both values. Its constructor
		// reads m_Start's foreground, so m_Start must already exist.
		DocumentListener rangeValueVerifier = new RangeValueDocumentListener();
		m_Start.getDocument().addDocumentListener(rangeValueVerifier);
		m_End.getDocument().addDocumentListener(rangeValueVerifier);

		add("start", m_Start);
		add("end", m_End);

		m_Layout.alignBelow("start", "anchor", 5);
		m_Layout.stickLeft("start-lbl");
		m_Layout.vCenter("start-lbl", "start");

		m_Layout.alignBelow("end", "start", 2);
		m_Layout.stickLeft("end-lbl");
		m_Layout.vCenter("end-lbl", "end");

		/*-------------background color---------------------------------------------------------------------*/

		JLabel backgroundLabel = new JLabel(Messages.getString("IntervalMarkerTab.BACKGROUND"));
		add("bkgnd-lbl", backgroundLabel);
		// The name passed here becomes the component name that the layout calls below refer to as
		// "bkgnd".
		m_Background = new ColorSelector("bkgnd");
		add("bkgnd", m_Background);

		m_Layout.alignBelow("bkgnd", "end", 4);
		m_Layout.stickLeft("bkgnd-lbl");
		m_Layout.vCenter("bkgnd-lbl", "bkgnd");

		/*-----------slider to select background alpha value -----------------------------------------------*/
		JLabel alphaLabel = new JLabel(Messages.getString("IntervalMarkerTab.ALPHA"));
		// The 0 to 100 range with a default of 50 matches the division by 100 in getIntervalMarker.
		m_BackgroundAlphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 50);
		// Labelled major ticks fall at every 10 percent and minor ticks at every 1.
		m_BackgroundAlphaSlider.setMajorTickSpacing(10);
		m_BackgroundAlphaSlider.setMinorTickSpacing(1);
		m_BackgroundAlphaSlider.setPaintTicks(true);
		m_BackgroundAlphaSlider.setPaintTrack(true);
		m_BackgroundAlphaSlider.setPaintLabels(true);

		add("alpha-lbl", alphaLabel);
		add("alpha", m_BackgroundAlphaSlider);

		m_Layout.alignBelow("alpha-lbl", "bkgnd-lbl", 25);
		m_Layout.putRight("alpha", "alpha-lbl,label", 5);
		m_Layout.stickRight("alpha");
		m_Layout.vCenter("alpha", "alpha-lbl");
	}

	/**
	 * Shows the start/end range as invalid by colouring both fields red, and restores the
	 * remembered normal colour when the range is valid.
	 */
	private final class RangeValueDocumentListener implements DocumentListener {
		private Color m_RangeValueColor;

		public RangeValueDocumentListener() {
			// The foreground is captured once, before any red is applied, so it is the colour that
			// valid input returns to.
			m_RangeValueColor = m_Start.getForeground();
		}

		/**
		 * Text edits arrive only as insert or remove events, so attribute changes need no check.
		 */
		@Override
		public void changedUpdate(DocumentEvent e) {
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			showWithinRange();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			showWithinRange();
		}

		private void showWithinRange() {
			// The values are parsed as double here but saved as float. Start "5" with end "3"
			// gives red; "2" and "2" is accepted because equal bounds pass; an empty field throws
			// and falls through to red.
			try {
				double start = Double.parseDouble(m_Start.getText());
				double end = Double.parseDouble(m_End.getText());
				if (end >= start) {
					m_Start.setForeground(m_RangeValueColor);
					m_End.setForeground(m_RangeValueColor);
					return;
				}
			} catch (NumberFormatException e) {
			}
			m_Start.setForeground(Color.RED);
			m_End.setForeground(Color.RED);
		}
	}

	/**
	 * Zero margins keep the font and colour buttons compact beside the label field.
	 */
	protected JButton button(ChartAction action) {
		JButton button = new JButton(action);
		button.setMargin(new Insets(0, 0, 0, 0));

		return button;
	}

	private final class FontAction extends ChartAction {
		public FontAction() {
			super("Chart.Font");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// With no label font yet, the JFreeChart default title font seeds the chooser.
			Font font = m_IntervalMarker.getLabel().getFont();
			if (font == null) {
				font = new Font(JFreeChart.DEFAULT_TITLE_FONT);
			}

			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			java.awt.Font jfont = font.getAWTFont();
			FontChooserDialog dlg = new FontChooserDialog(frame.getFrame(), jfont);
			dlg.setTitle(Messages.getString("IntervalMarkerTab.LABEL_Font"));
			dlg.pack();
			dlg.setLocationRelativeTo(frame.getFrame());
			frame.showModal(dlg);

			// The result is read only after showModal returns, and a cancelled dialog leaves the
			// label font as it was.
			if (dlg.isOk()) {
				jfont = dlg.getSelectedFont();
				// A Font built from the chosen AWT font carries no colour, so the previous colour
				// name is copied onto it.
				String color = null;

				if (font != null) {
					color = font.getFontColor();
				}

				font = new Font(jfont);
				font.setFontColor(color);
				m_IntervalMarker.getLabel().setFont(font);
			}
		}
	}

	private class FontColorAction extends ChartAction {
		public FontColorAction() {
			super("Chart.Color");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Font font = m_IntervalMarker.getLabel().getFont();
			ElixirFrame frame = Elixir.get(ElixirFrame.class);

			// With no font, the chooser starts from the colour named "Black".
			Color old = StandardColor.lookup(font != null ? font.getFontColor() : "Black");
			Color nclr = JColorChooserEx.showDialog(frame.getFrame(), Messages.getString("AxisPanel.LABEL_COLOR"),
					old);
			// A null result means the dialog was cancelled. Nothing changes, and no font is
			// created.
			if (nclr == null) {
				return;
			}

			// A default font is created and attached only once a colour has been chosen, so the
			// colour has an object to live on.
			if (font == null) {
				font = new Font(JFreeChart.DEFAULT_TITLE_FONT);
				m_IntervalMarker.getLabel().setFont(font);
			}

			// The colour is stored as a name string, the same form FontAction carries over and
			// StandardColor.lookup reads back.
			String cname = StandardColor.getColorName(nclr);
			font.setFontColor(cname);
		}
	}

	@Override
	public void setEnabled(boolean enable) {
		m_IntervalMarkerLabel.setEnabled(enable);
		m_Start.setEnabled(enable);
		m_End.setEnabled(enable);
		m_BackgroundAlphaSlider.setEnabled(enable);
		m_FontButton.setEnabled(enable);
		m_ColorButton.setEnabled(enable);
		m_Anchors.setEnabled(enable);
		m_EnableCheck.setEnabled(enable);
		m_Background.m_Text.setEnabled(enable);
		m_Background.m_ColorBtn.setEnabled(enable);
		super.setEnabled(enable);
	}

	public void updatePanels(IWizard wizard) {
		// A read-only wizard disables every control in the tab.
		setEnabled(!wizard.isReadOnly());
	}

	/**
	 * A colour name text field, a swatch, and a "..." button that opens a colour chooser and
	 * writes the chosen colour's name back into the field.
	 */
	public static class ColorSelector extends JPanel {
		public ColorSelector(String name) {
			setName(name);
			setLayout(new BorderLayout(1, 4));
			add("Center", m_Text);

			JPanel panel = new JPanel(new BorderLayout(4, 4));
			m_ColorDisplay.setPreferredSize(new Dimension(25, 20));
			m_ColorDisplay.setBorder(BorderFactory.createEtchedBorder());
			panel.add("Center", m_ColorDisplay);
			panel.add("East", m_ColorBtn);
			add("East", panel);
			m_ColorBtn.addActionListener(new AL());
		}

		public void setColor(String name) {
			// The swatch shows the looked-up colour, while the field keeps the name exactly as
			// given.
			m_Paint = StandardColor.lookup(name);
			m_Text.setText(name);
			m_ColorDisplay.setBackground(m_Paint);
			m_ColorDisplay.setForeground(m_Paint);
		}

		/**
		 * This returns the field text, not the resolved colour, so a name typed directly is what
		 * getIntervalMarker stores as the paint.
		 */
		public String getColor() {
			return (m_Text.getText());
		}

		final class ColorPaint extends JPanel {
			@Override
			public void print(Graphics g) {
				Color old = g.getColor();
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(old);
			}
		}

		final class AL implements ActionListener {
			AL() {
			}

			@Override
			public void actionPerformed(ActionEvent ev) {
				// The chooser opens on a later event-queue pass. Cancelling returns null, which
				// leaves the field and swatch unchanged.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						m_Paint = JColorChooser.showDialog(m_Text,
								Messages.getString("IntervalMarkerTab.BACKGROUND_DIALOG"), m_Paint);
						if (m_Paint != null) {
							setColor(StandardColor.getColorName(m_Paint));
						}
					}
				});
			}
		}

		private ColorPaint m_ColorDisplay = new ColorPaint();
		private JTextField m_Text = new JTextField(15);
		private JButton m_ColorBtn = new JButton("...");
		private Color m_Paint;
	}

	/**
	 * Parallel to m_AnchorResources. Each id is stored on the marker as its label anchor, and the
	 * resource key at the same index supplies its display name.
	 */
	public static String[] m_AnchorIDs = { "North", "South", "West", "East", "Northeast", "Northwest", "Southeast",
			"Southwest" };
	public static String[] m_AnchorResources = { "Position.North", "Position.South", "Position.West", "Position.East",
			"Position.Northeast", "Position.Northwest", "Position.Southeast", "Position.Southwest" };

	private ArchLayout m_Layout = new ArchLayout();

	private JButton m_FontButton;
	private JButton m_ColorButton;

	private JTextField m_IntervalMarkerLabel;
	private JCheckBox m_EnableCheck;
	private JTextField m_Start;
	private JTextField m_End;
	private JSlider m_BackgroundAlphaSlider;
	private ColorSelector m_Background;
	/**
	 * Shared by setIntervalMarker, getIntervalMarker and both font actions, which all read or
	 * change this one instance.
	 */
	private IntervalMarker m_IntervalMarker;
	private I18NComboBox m_Anchors;
}
