/*
 * Label size page: a combo of predefined labels, read once from labels.xml into a static array
 * shared by all instances, and a custom checkbox that switches between picking a preset and
 * editing its dimensions. Two panels hold label and page dimensions, and a third shows a preview.
 * setLabel pushes one Label into all three, while getLabel builds a new Label from the two editing
 * panels. The UI is built in setWizard rather than the constructor, so custom, getLabel and
 * setLabel need setWizard to have run. The static buildPageSetup turns a Label into a PageSetup,
 * deriving the column count and optionally the right margin.
 */
package com.alvator.wizard.report;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.ui.ElxTabbedPane;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;
import com.alvator.util.FileUtil;
import com.alvator.wizard.report.labels.Label;
import com.alvator.wizard.report.labels.LabelDimPanel;
import com.alvator.wizard.report.labels.LabelPagePanel;
import com.alvator.wizard.report.labels.LabelPreviewPanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class MailingLabelSizePage extends RelativeLayoutWizardPage {

	public MailingLabelSizePage() {
		super(NAME, null);
	}

	//*********************************************************************************
	public void setWizard(IWizard wiz) {
		super.setWizard(wiz);

		// Must run before the combo is created, since the combo is filled from LABELS; after a
		// read failure the array is empty, not null.
		loadLabels();

		m_LabelTypes = SwingFactory.newComboBox("type", LABELS);
		m_LabelTypes.addItemListener(new MailingLabelItemListener());
		m_Custom = SwingFactory.newCheckBox("custom");
		m_Custom.addActionListener(new CodeBlock(this, "custom"));

		m_LabelPanel = new LabelDimPanel();
		m_PagePanel = new LabelPagePanel();
		m_PreviewPanel = new LabelPreviewPanel(this);
		ElxTabbedPane tabs = new ElxTabbedPane();
		tabs.addTab(
				I18N.ERD.getString("MailingLabelSizePage.label.title"),
				m_LabelPanel
		);
		tabs.addTab(
				I18N.ERD.getString("MailingLabelSizePage.page.title"),
				m_PagePanel
		);
		tabs.addTab(
				I18N.ERD.getString("MailingLabelSizePage.preview.title"),
				m_PreviewPanel
		);

		addLabel(SwingFactory.newLabel("type-label"));

		m_Component.add(m_LabelTypes);
		m_Component.add(m_Custom);
		m_Component.add("tabs", tabs);

		// The type combo sits at the top, right of its label; the custom checkbox is at the top
		// right with the combo 10 to its left; the tabs fill all the space below.
		stickTop("type");
		putRight("type", "type-label", 10);
		stickTop("custom");
		stickRight("custom");
		putLeft("type", "custom", -10);
		putBelow("tabs", "type", 5);
		stickLeft("tabs");
		stickRight("tabs");
		stickBottom("tabs");

		// With no presets loaded nothing is selected here.
		if (m_LabelTypes.getItemCount() > 0) {
			m_LabelTypes.setSelectedIndex(0);
			setLabel(LABELS[0]);
		}

		// Applies the enabled states for the checkbox's initial, unselected state.
		custom();

		I18N.ERD_MAP.injectComponents("MailingLabelSizePage.", m_Component);
		I18N.ERD_MAP.injectObject(null, this, "MailingLabelSizePage");
	}

	/**
	 * Contains all the actions for when you press the custom button. If you can
	 * set custom, then the list is disabled and things are enabled. 
	 */
	public void custom() {
		if (m_Custom.isSelected()) {
			m_LabelTypes.setEnabled(false);
			m_LabelPanel.setEnabled(true);
			m_PagePanel.setEnabled(true);
		} else {
			m_LabelTypes.setEnabled(true);
			m_LabelPanel.setEnabled(false);
			m_PagePanel.setEnabled(false);
			// Leaving custom mode reloads the selected preset into the panels, replacing any
			// edited values.
			setLabel((Label) m_LabelTypes.getSelectedItem());
		}
	}

	//*********************************************************************************
	public boolean isPageComplete() {
		return true;
	}

	//*********************************************************************************
	void updatePreview() {
		// The preview is built from the current panel values rather than the preset, so custom
		// edits show up.
		m_PreviewPanel.setLabel(getLabel());
	}

	//*********************************************************************************
	public Label getLabel() {
		// A fresh Label on each call; each panel fills in its own part of it.
		Label label = new Label();
		m_LabelPanel.getLabel(label);
		m_PagePanel.getLabel(label);
		return label;
	}

	//*********************************************************************************
	void setLabel(Label label) {
		m_LabelPanel.setLabel(label);
		m_PagePanel.setLabel(label);
		m_PreviewPanel.setLabel(label);
	}

	//*********************************************************************************
	public static PageSetup buildPageSetup(
			Label label,
			boolean adjustRightMargin) {
		PageSetup setup = new PageSetup();
		setup.setName("Label");
		// The column count is derived from the label; the right margin copied below may later be
		// replaced by adjustRightMargin.
		setup.setColumnCount(MailingLabelSizePage.calcColumnCount(label));
		setup.setHorizontalPageCount(1);
		setup.setPaper(label.m_PaperMedia);
		setup.setOrientation(label.m_PaperOrientation);
		setup.setRowSpacing(label.m_GapVertical);
		setup.setColumnSpacing(label.m_GapHorizontal);
		setup.setLeft(label.m_PageMarginLeft);
		setup.setTop(label.m_PageMarginTop);
		setup.setRight(label.m_PageMarginRight);
		setup.setBottom(label.m_PageMarginBottom);

		setup.setWidth(label.m_PaperWidth);
		setup.setHeight(label.m_PaperHeight);

		if (adjustRightMargin) {
			adjustRightMargin(label, setup);
		}
		return setup;
	}

	//*********************************************************************************
	private static int calcColumnCount(Label label) {
		// Example: portrait, paper width 210, margins 5 and 5, label width 60, gap 5: the limit is
		// 205, and the position goes 5, 70, 135, 200; 200 + 60 > 205 stops the loop at 3 columns.
		// Landscape uses the paper height as the width across.
		int pageSize,
				columnCount,
				u_pos,
				width,
				pageSize_innerMargin;
		// fit as many labels plus gaps as the usable page width allows
		pageSize = "Portrait".equals(label.m_PaperOrientation) ? label.m_PaperWidth : label.m_PaperHeight;
		columnCount = 0;
		width = label.m_Width;
		// A zero label width gives a single column at once.
		if (width == 0) {
			return 1;
		}
		if (width + label.m_GapHorizontal > 0) {
			u_pos = label.m_PageMarginLeft;
			pageSize_innerMargin = pageSize - label.m_PageMarginRight;
			columnCount = 1;
			u_pos += width + label.m_GapHorizontal;
			while (u_pos + width <= pageSize_innerMargin) {
				columnCount++;
				u_pos += width + label.m_GapHorizontal;
			}
		} else {
			// When the label width plus the gap is not positive, the position would never advance,
			// so one column is used.
			columnCount = 1;
		}
		return columnCount;
	}

	//*********************************************************************************
	private static void adjustRightMargin(Label label,
			PageSetup setup) {
		int columnCount, colWidth, gap;
		columnCount = setup.getColumnCount();
		// Example from the 3-column case: 3 * 60 + 2 * 5 = 190, so the right margin becomes 210 -
		// 5 - 190 = 15, which is the space actually left over.
		colWidth = label.m_Width * columnCount;
		if (columnCount > 1) {
			gap = label.m_GapHorizontal * (columnCount - 1);
			colWidth += gap;
		}
		int pageWidth = "Portrait".equals(label.m_PaperOrientation) ? setup.getWidth() : setup.getHeight();
		int currentRightMargin = pageWidth - setup.getLeft() - colWidth;
		setup.setRight(currentRightMargin);
	}

	//*********************************************************************************
	private void loadLabels() {
		// Loaded once per class. Since the array is non-null after the first attempt, a failed
		// read is not retried.
		if (LABELS == null) {
			List labels = new ArrayList();
			InputStream is = null;
			try {
				is = ElixirJ.getConfigStream("labels.xml");
				SAXBuilder b;
				Element root;
				b = new SAXBuilder();
				root = b.build(is).getRootElement();
				for (Element child : (List<Element>) root.getChildren("label")) {
					labels.add(Label.build(child));
				}
			} catch (Exception e) {
				// Labels parsed before the error are kept and become the array.
				m_Log.error("Can't read labels.xml: " + e, e);
			} finally {
				FileUtil.close(is);
			}
			LABELS = new Label[labels.size()];
			labels.toArray(LABELS);
		}
	}

	/**
	 * This listener determines which label has been selected
	 */
	class MailingLabelItemListener implements ItemListener {

		/**
		 * A combo fires this for both deselection and selection; reading the combo's current item
		 * means both calls push the same label.
		 */
		public void itemStateChanged(ItemEvent e) {
			Label label = (Label) m_LabelTypes.getSelectedItem();
			setLabel(label);
		}
	}

	//*********************************************************************************
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(MailingLabelSizePage.class);
	//*********************************************************************************
	public static final String NAME = "MailingLabelSizePage";

	//*********************************************************************************
	JComboBox m_LabelTypes;
	JCheckBox m_Custom;
	LabelDimPanel m_LabelPanel;
	LabelPagePanel m_PagePanel;
	LabelPreviewPanel m_PreviewPanel;

	private static Label[] LABELS;
}
