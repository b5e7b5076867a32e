/*
 * Edits a PageSetup through Swing controls grouped into name, page size, margins and columns
 * panels. Values move two ways: pageToUi copies a PageSetup into the controls. Every document,
 * item or spinner change runs update, which refreshes enablement, writes all controls back into
 * the bound PageSetup through uiToPage and notifies the registered ChangeListeners. The bound
 * setup is held in m_PageSetup, which stays null while the controls are being filled, so the
 * events raised then write nothing back.
 */
package com.alvator.erd.reportdesigner.pagesetup;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.UnitField;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A user-interface to display and modify the settings in a PageSetup.
 */
public class PageSetupEditor extends JPanel implements ChangeListener, ItemListener, DocumentListener {

	// ------------------------- constants -------------------------------------
	public static final Paper[] PAPERS = new Paper[] {
			new Paper(MediaSizeName.ISO_A4),
			new Paper(MediaSizeName.ISO_A3),
			new Paper(MediaSizeName.ISO_A5),
			new Paper(MediaSizeName.NA_LETTER),
			new Paper(MediaSizeName.NA_LEGAL),
			new Paper(MediaSizeName.ISO_B5),
			new Paper("custom") };

	/**
	 * Each factor is relative to twips, which has factor 1: inches give 72 * 20 = 1440,
	 * millimeters about 1440 / 25.4 = 56.69, and pixels 0.05 * 400 = 20.
	 */
	public static final UnitField.UnitType MEASURES[] = new UnitField.UnitType[] {
			new UnitField.UnitType("pixels", 0.05d * 400d, 0),
			new UnitField.UnitType("twips", 1d, 0),
			new UnitField.UnitType("inches", 72d * 20d, 2),
			new UnitField.UnitType("millimeters", 56.69291338582678d, 0) };

	private static final Insets TITLE_INSETS = new Insets(4, 4, 4, 4);
	/**
	 * At 1440 twips per inch this is half an inch; each of the four margin fields starts at this
	 * value.
	 */
	public static final int DEFAULT_MARGIN = 720;
	public static final int DEFAULT_GUTTER = 360;

	// ------------------------- construction ----------------------------------

	public PageSetupEditor() {
		// The unit fields and spinners already exist here because field initializers run before
		// this body; the name field and radio buttons must be created before the panels below,
		// which add them and wire them up.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		m_Name = SwingFactory.newTextField("name");
		m_DownThenAcross = SwingFactory.newRadioButton("down-across-label");
		m_AcrossThenDown = SwingFactory.newRadioButton("across-down-label");
		m_Portrait = SwingFactory.newRadioButton("RPT.portrait");
		m_Landscape = SwingFactory.newRadioButton("RPT.landscape");

		add(getPageName());
		add(getPageSize());
		add(getMargins());
		add(getColumns());
		add(Box.createVerticalGlue());

		I18N.ERD_MAP.injectComponents("PageSetupEditor.", this);
	}

	public PageSetupEditor(PageSetup ps) {
		this();
		// The setup is bound only after the controls are filled, so the events raised while
		// filling do not write half-filled values into it.
		pageToUi(ps);
		m_PageSetup = ps;
	}

	public void setPageSetup(PageSetup ps) {
		// Edits to the previously bound setup are flushed into it before switching; m_PageSetup is
		// then cleared so that filling the controls from ps writes into neither setup.
		if (m_PageSetup != null) {
			uiToPage(m_PageSetup);
		}
		m_PageSetup = null;
		pageToUi(ps);
		m_PageSetup = ps;
	}

	public void commitChanges() {
		// Does nothing when no setup is bound, because uiToPage ignores null.
		uiToPage(m_PageSetup);
	}

	// ------------------------- ChangeListener interface ----------------------

	public void addChangeListener(ChangeListener l) {
		m_Listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		m_Listeners.remove(l);
	}

	/**
	 * Every listener receives the same ChangeEvent, whose source is this editor, in registration
	 * order.
	 */
	protected void fireChanged() {
		Iterator<ChangeListener> iter = m_Listeners.iterator();

		while (iter.hasNext()) {
			iter.next().stateChanged(m_ThisChangeEvent);
		}
	}

	// ------------------------- sub-components --------------------------------

	protected JComponent getPageName() {
		JPanel panel = new JPanel(new GridLayout(1, 2));
		panel.setBorder(BorderFactory.createEmptyBorder(TITLE_INSETS.top, TITLE_INSETS.left, TITLE_INSETS.bottom,
				TITLE_INSETS.right));

		panel.add(SwingFactory.newLabel("name-label"));
		panel.add(m_Name);
		m_Name.getDocument().addDocumentListener(this);

		return panel;
	}

	protected JComponent getPageSize() {
		// Five rows: paper choice, width, height, the portrait and landscape pair, and horizontal
		// page count.
		JPanel panel = new JPanel(new GridLayout(5, 2));
		panel.setBorder(new TitledBorder(new JLabel(I18N.ERD.getString("PageSetupEditor.page-size.text")),
				TITLE_INSETS));

		panel.add(SwingFactory.newLabel("paper-label"));
		m_Paper = new JComboBox<Paper>(PAPERS);
		// A new paper choice reloads width and height from that paper before update writes them
		// back.
		m_Paper.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ie) {
				fillPaperValues();
				update();
			}

		});
		panel.add(m_Paper);

		panel.add(SwingFactory.newLabel("width-label"));
		panel.add(m_Width);
		m_Width.addDocumentListener(this);
		m_Width.setIntValue(PAPERS[0].getWidth());

		panel.add(SwingFactory.newLabel("height-label"));
		panel.add(m_Height);
		m_Height.setIntValue(PAPERS[0].getHeight());
		m_Height.addDocumentListener(this);

		ButtonGroup group = new ButtonGroup();
		group.add(m_Portrait);
		panel.add(m_Portrait);
		m_Portrait.addItemListener(this);

		group.add(m_Landscape);
		panel.add(m_Landscape);
		m_Landscape.addItemListener(this);
		// Selecting portrait here goes through itemStateChanged, which loads the paper sizes again
		// because the default paper is not the custom entry.
		m_Portrait.setSelected(true);

		panel.add(SwingFactory.newLabel("horizontal-page-label"));
		panel.add(m_HorizontalPageCount);

		return panel;
	}

	protected JComponent getMargins() {
		JPanel panel = new JPanel(new GridLayout(4, 2));
		panel.setBorder(new TitledBorder(new JLabel(I18N.ERD.getString("PageSetupEditor.margins-label.text")),
				TITLE_INSETS));

		panel.add(SwingFactory.newLabel("left-label"));
		panel.add(m_Left);
		m_Left.setIntValue(DEFAULT_MARGIN);
		m_Left.addDocumentListener(this);

		panel.add(SwingFactory.newLabel("top-label"));
		panel.add(m_Top);
		m_Top.setIntValue(DEFAULT_MARGIN);
		m_Top.addDocumentListener(this);

		panel.add(SwingFactory.newLabel("right-label"));
		panel.add(m_Right);
		m_Right.setIntValue(DEFAULT_MARGIN);
		m_Right.addDocumentListener(this);

		panel.add(SwingFactory.newLabel("bottom-label"));
		panel.add(m_Bottom);
		m_Bottom.setIntValue(DEFAULT_MARGIN);
		m_Bottom.addDocumentListener(this);

		return panel;
	}

	protected JComponent getColumns() {
		JPanel panel = new JPanel(new GridLayout(4, 2));
		panel.setBorder(new TitledBorder(new JLabel(I18N.ERD.getString("PageSetupEditor.columns-label.text")),
				TITLE_INSETS));

		panel.add(SwingFactory.newLabel("PageSetupEditor.columns-count"));
		panel.add(m_ColumnCount);

		ButtonGroup columnLayout = new ButtonGroup();
		columnLayout.add(m_DownThenAcross);
		panel.add(m_DownThenAcross);
		m_DownThenAcross.addItemListener(this);
		// Down-then-across starts selected, so row separation stays disabled until
		// across-then-down is chosen.
		m_DownThenAcross.setSelected(true);

		columnLayout.add(m_AcrossThenDown);
		panel.add(m_AcrossThenDown);
		m_AcrossThenDown.addItemListener(this);

		panel.add(SwingFactory.newLabel("column-separation"));
		panel.add(m_ColumnSeparation);
		m_ColumnSeparation.addDocumentListener(this);

		panel.add(SwingFactory.newLabel("row-separation"));
		panel.add(m_RowSeparation);
		m_RowSeparation.addDocumentListener(this);

		return panel;
	}

	/**
	 * In landscape the paper's width goes into the height field and its height into the width
	 * field; a paper of 11906 by 16838 shows width 16838 and height 11906.
	 */
	protected void fillPaperValues() {
		Paper selected = (Paper) m_Paper.getSelectedItem();

		if (m_Portrait.isSelected()) {
			m_Width.setIntValue(selected.getWidth());
			m_Height.setIntValue(selected.getHeight());
		} else {
			m_Height.setIntValue(selected.getWidth());
			m_Width.setIntValue(selected.getHeight());
		}
	}

	// ------------------------- ItemListener interface ------------------------

	public void itemStateChanged(ItemEvent ie) {
		Object source = ie.getSource();

		// An orientation change reloads sizes only for a named paper; with the custom entry, which
		// is last in PAPERS, the user's own width and height are kept. Either way update still
		// runs.
		if ((source == m_Portrait || source == m_Landscape)
				&& m_Paper.getSelectedItem() != PAPERS[PAPERS.length - 1]) {
			fillPaperValues();
		}
		update();
	}

	// ------------------------- ChangeListener interface ----------------------

	public void stateChanged(ChangeEvent ce) {
		update();
	}

	// ------------------------- DocumentListener interface --------------------

	public void changedUpdate(DocumentEvent de) {
		update();
	}

	public void insertUpdate(DocumentEvent de) {
		update();
	}

	public void removeUpdate(DocumentEvent de) {
		update();
	}

	// ------------------------- enablement ------------------------------------

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		// Enabling the whole tree also enables fields that must stay off, so checkEnabled runs
		// right after to disable them again.
		SwingUtil.setEnabled(this, b);

		checkEnabled();
	}

	protected void checkEnabled() {
		boolean enabled = isEnabled();

		// Width and height are editable only for the custom paper. Column options need more than
		// one column, and row separation also needs across-then-down; with a column count of 1,
		// all four column controls are disabled.
		boolean custom = enabled && m_Paper.getSelectedIndex() == (PAPERS.length - 1);
		m_Width.setEnabled(custom);
		m_Height.setEnabled(custom);

		int cc = ((Number) m_ColumnCount.getValue()).intValue();
		m_ColumnSeparation.setEnabled(enabled && cc > 1);
		m_DownThenAcross.setEnabled(enabled && cc > 1);
		m_AcrossThenDown.setEnabled(enabled && cc > 1);

		m_RowSeparation.setEnabled(enabled && cc > 1 && m_AcrossThenDown.isSelected());
	}

	// ------------------------- data exchange ---------------------------------

	protected void update() {
		// The PageSetup is written before listeners are told, so a listener that reads the same
		// setup sees current values.
		checkEnabled();

		if (m_PageSetup != null) {
			uiToPage(m_PageSetup);
		}
		fireChanged();
	}

	protected void pageToUi(PageSetup sp) {
		m_Name.setText(sp.getName());
		// The paper is set first because its item listener refills width and height; the stored
		// width and height are then set over those values. A paper name not in PAPERS selects the
		// custom entry.
		m_Paper.setSelectedItem(getPaper(sp.getPaper()));
		m_Width.setIntValue(sp.getWidth());
		m_Height.setIntValue(sp.getHeight());

		// Any orientation other than exactly "Portrait", null included, selects landscape.
		if ("Portrait".equals(sp.getOrientation())) {
			m_Portrait.setSelected(true);
		} else {
			m_Landscape.setSelected(true);
		}
		m_HorizontalPageCount.setValue(sp.getHorizontalPageCount());

		m_Left.setIntValue(sp.getLeft());
		m_Top.setIntValue(sp.getTop());
		m_Right.setIntValue(sp.getRight());
		m_Bottom.setIntValue(sp.getBottom());

		m_ColumnCount.setValue(sp.getColumnCount());
		m_ColumnSeparation.setIntValue(sp.getColumnSpacing());
		m_RowSeparation.setIntValue(sp.getRowSpacing());

		if (sp.isDownThenAcross()) {
			m_DownThenAcross.setSelected(true);
		} else {
			m_AcrossThenDown.setSelected(true);
		}
		checkEnabled();
	}

	protected void uiToPage(PageSetup sp) {
		// Null is ignored, so callers may pass an unbound m_PageSetup.
		if (sp != null) {
			sp.setName(m_Name.getText());
			sp.setPaper(((Paper) m_Paper.getSelectedItem()).getName());
			sp.setWidth(m_Width.getIntValue());
			sp.setHeight(m_Height.getIntValue());
			sp.setOrientation(m_Portrait.isSelected() ? "Portrait" : "Landscape");
			sp.setHorizontalPageCount(((Number) m_HorizontalPageCount.getValue()).intValue());

			sp.setLeft(m_Left.getIntValue());
			sp.setTop(m_Top.getIntValue());
			sp.setRight(m_Right.getIntValue());
			sp.setBottom(m_Bottom.getIntValue());

			sp.setColumnCount(((Number) m_ColumnCount.getValue()).intValue());
			sp.setColumnSpacing(m_ColumnSeparation.getIntValue());
			sp.setRowSpacing(m_RowSeparation.getIntValue());
			// The column layout is stored as one of two literal strings, chosen by the
			// across-then-down button.
			sp.setColumnLayout(m_AcrossThenDown.isSelected() ? "Across Then Down" : "Down Then Across");
		}
	}

	// ------------------------- private methods -------------------------------

	private JSpinner createIntSpinner(String key) {
		// The model starts at 1 with minimum 1 and step 1, so column and page counts read from
		// these spinners are never below 1. Each spinner reports its changes to this editor.
		JSpinner spinner = SwingFactory.newSpinner(key, new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
		spinner.setBorder(null);
		spinner.addChangeListener(this);

		return spinner;
	}

	/**
	 * Matches by exact name in array order. A name with no match, null included, falls back to the
	 * last entry, the custom paper, which the enablement and orientation logic also expect at the
	 * end.
	 */
	private Paper getPaper(String name) {
		for (int i = 0; i < PAPERS.length; i++) {
			if (PAPERS[i].getName().equals(name)) {
				return PAPERS[i];
			}
		}
		return PAPERS[PAPERS.length - 1]; // custom is last
	}

	// ------------------------- private data ----------------------------------

	private PageSetup m_PageSetup;

	private JTextField m_Name;
	private JComboBox m_Paper;
	private JSpinner m_HorizontalPageCount = createIntSpinner("horizontal-count");
	private UnitField m_Width = UnitField.newUnitField(MEASURES, "width");
	private UnitField m_Height = UnitField.newUnitField(MEASURES, "height");

	private JRadioButton m_Portrait;
	private JRadioButton m_Landscape;

	private UnitField m_Left = UnitField.newUnitField(MEASURES, "left");
	private UnitField m_Top = UnitField.newUnitField(MEASURES, "top");
	private UnitField m_Right = UnitField.newUnitField(MEASURES, "right");
	private UnitField m_Bottom = UnitField.newUnitField(MEASURES, "bottom");

	private JSpinner m_ColumnCount = createIntSpinner("column-count");
	private JRadioButton m_DownThenAcross;
	private JRadioButton m_AcrossThenDown;
	private UnitField m_ColumnSeparation = UnitField.newUnitField(MEASURES, "column-sep");
	private UnitField m_RowSeparation = UnitField.newUnitField(MEASURES, "row-sep");

	private List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();
	/**
	 * Created once and reused for every notification.
	 */
	private ChangeEvent m_ThisChangeEvent = new ChangeEvent(this);
}
