/*
 * Edits HTML-Zip output options: one of four layouts (streamed, sectioned, paged, tree), SVG
 * pass-through, skipping headers, and two tree background colours. setWizard builds the controls,
 * loads them from the report's render details for this MIME type, wires listeners and lays the
 * controls out. The colour fields are enabled only while the tree layout is selected, which
 * checkEnabled keeps in step through item listeners on all four layout buttons. The "..." buttons
 * open a colour chooser, and doFinish writes all eight parameters back, marking the report dirty
 * if any changed.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class HTMLZipPage extends RelativeLayoutWizardPage implements IRenderPage
	{
	/************************************* MEMBER DATA ************************************/
	
	private RawReport m_Report;
	
	private JRadioButton m_Streamed;
	private JRadioButton m_Sectioned;
	private JRadioButton m_Paged;
	private JRadioButton m_Tree;
	
	private JCheckBox m_SVGPassThrough;
	private JCheckBox m_SkipHeaders;
	
	private JTextField m_HighlightBackground;
	private JTextField m_NormalBackground;
	
	/*************************************** PUBLIC ***************************************/
	
	public HTMLZipPage()
		{
		super("HTML-Zip", null);
		}
	
	public String getMimeType()
		{
		return MIME_TYPE;
		}
	
	/************************************ WIZARD PAGE *************************************/
	
	public void setWizard(IWizard wizard)
		{
		super.setWizard(wizard);
		
		m_Report = ((RendererWizard)wizard).getReport();
		
		// A single CodeBlock naming checkEnabled as a string is shared by all four radio buttons.
		// Any layout change re-evaluates the colour fields, and renaming the method must be
		// matched here.
		CodeBlock code = new CodeBlock(this, "checkEnabled");
		m_Streamed = SwingFactory.newRadioButton("streamed");
		m_Streamed.addItemListener(code);
		m_Sectioned = SwingFactory.newRadioButton("sectioned");
		m_Sectioned.addItemListener(code);
		m_Paged = SwingFactory.newRadioButton("paged");
		m_Paged.addItemListener(code);
		m_Tree = SwingFactory.newRadioButton("tree");
		m_Tree.addItemListener(code);
		// The button group lets at most one layout be selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(m_Streamed);
		group.add(m_Sectioned);
		group.add(m_Paged);
		group.add(m_Tree);
		
		m_SVGPassThrough = SwingFactory.newCheckBox("svg");

		m_SkipHeaders = SwingFactory.newCheckBox("skip");
		
		m_HighlightBackground = SwingFactory.newTextField("highlight");
		m_NormalBackground = SwingFactory.newTextField("normal");
		
		// Defaults
		boolean streamed = false;
		boolean sectioned = false;
		// With no stored details, paged is the only layout selected and both colour fields receive
		// null text.
		boolean paged = true;
		boolean tree = false;
		boolean svgpassthru = false;
		boolean skip = false;
		String highlight = null;
		String normal = null;
		
		RenderDetails details = m_Report.getRenderDetails(MIME_TYPE);
		if (details != null)
			{
			// Each layout flag is read on its own. If the stored details set none of the four, all
			// four buttons start unselected.
			streamed = details.isSet(STREAMED);
			sectioned = details.isSet(SECTIONED);
			paged = details.isSet(PAGED);
			tree = details.isSet(TREE);
			svgpassthru = details.isSet(SVG_PASSTHROUGH);
			skip = details.isSet(SKIP_HEADERS);
			
			highlight = details.getParameterValue(TREE_HIGHLIGHT_COLOR);
			normal = details.getParameterValue(TREE_NORMAL_COLOR);
			
			// The "aqua" and "white" fallbacks fill in only colour parameters missing from
			// existing details.
			if (highlight == null)
				{
				highlight = "aqua";
				}
			if (normal == null)
				{
				normal = "white";
				}
			}
		
		m_Streamed.setSelected(streamed);
		m_Sectioned.setSelected(sectioned);
		m_Paged.setSelected(paged);
		m_Tree.setSelected(tree);
		m_SVGPassThrough.setSelected(svgpassthru);
		m_SkipHeaders.setSelected(skip);
		m_HighlightBackground.setText(highlight);
		m_NormalBackground.setText(normal);
		
		// This call runs once explicitly so the colour fields match the loaded tree state even if
		// no item event fired. For example, tree stays false and setSelected(false) changes
		// nothing.
		checkEnabled();
		
		m_Component.add(m_Streamed);
		m_Component.add(m_Sectioned);
		m_Component.add(m_Paged);
		m_Component.add(m_Tree);
		
		m_Component.add(m_SVGPassThrough);
		
		m_Component.add(m_SkipHeaders);
		
		m_Component.add(m_HighlightBackground);
		m_Component.add(SwingFactory.newLabel("highlight-label"));
		// Each dots button calls the named method through a CodeBlock, so setHighlight and
		// setNormal must stay public under these names.
		m_Component.add(SwingFactory.newDotsButton("highlight-dots",new CodeBlock(this,"setHighlight")));
		m_Component.add(m_NormalBackground);
		m_Component.add(SwingFactory.newLabel("normal-label"));
		m_Component.add(SwingFactory.newDotsButton("normal-dots",new CodeBlock(this,"setNormal")));
		
		// The four layout buttons are stacked from the top-left corner. The svg and skip
		// checkboxes follow beneath them with a 5-pixel gap.
		stickTop("streamed");
		stickLeft("streamed");
		alignBelow("sectioned","streamed");
		alignBelow("paged","sectioned");
		alignBelow("tree","paged");
		
		alignBelow("svg","tree",5);
		
		alignBelow("skip","svg",5);
		
		stickLeft("highlight-label");
		vCenter("highlight-label","highlight");
		vCenter("highlight-dots","highlight");
		setHeight("highlight-dots","highlight");
		stickRight("highlight-dots");
		putLeft("highlight","highlight-dots");
		// The highlight field is placed 10 pixels right of both labels and stretches to the left
		// edge of its dots button. The normal field is aligned below it, so the two fields share a
		// left edge.
		putRight("highlight","highlight-label,normal-label",10);
		putBelow("highlight","skip",5);
		
		// The normal row repeats the highlight row's arrangement: label at the left, dots button
		// at the right with matching height, and the field between them.
		alignBelow("normal","highlight");
		stickLeft("normal-label");
		vCenter("normal-label","normal");
		vCenter("normal-dots","normal");
		setHeight("normal-dots","normal");
		stickRight("normal-dots");
		putLeft("normal","normal-dots");
		
		I18N.REPORT_UI_MAP.injectComponents("HTMLZipPage.", m_Component);
		I18N.REPORT_UI_MAP.injectObject(null, this, "HTMLZipPage");
		}

	public boolean isPageComplete()
		{
		return true;
		}
	
	/************************************** PROTECTED *************************************/
	
	public void setHighlight()
		{
		// The current text is turned into a Color to seed the chooser, and the result is written
		// back as a colour name via StandardColor. Typed names and chosen colours therefore go
		// through the same naming.
		Color original = StandardColor.lookup(m_HighlightBackground.getText());
		
		Color colour = JColorChooserEx.showDialog(m_Component, original);
		
		m_HighlightBackground.setText(StandardColor.getColorName(colour));
		}
	
	public void setNormal()
		{
		// Same steps as setHighlight, applied to the normal-background field.
		Color original = StandardColor.lookup(m_NormalBackground.getText());
		
		Color colour = JColorChooserEx.showDialog(m_Component, original);
		
		m_NormalBackground.setText(StandardColor.getColorName(colour));
		}
	
	public void doFinish()
		{
		// A missing HTML-Zip entry is created first so every parameter below has a target.
		RenderDetails details = m_Report.getRenderDetails(MIME_TYPE);
		if (details == null)
			{
			details = new RenderDetails();
			details.setMimeType(MIME_TYPE);
			m_Report.addRenderDetails(details);
			}
		
		boolean dirty = false;
		// The `|=` chain keeps calling the helper for every parameter even after one reports a
		// change. A single change among the eight is enough to mark the report dirty.
		dirty |= RenderDetailsUtil.setRenderDetails(details, STREAMED, (m_Streamed.isSelected() ? "Yes" : "No"));
		dirty |= RenderDetailsUtil.setRenderDetails(details, SECTIONED, (m_Sectioned.isSelected() ? "Yes" : "No"));
		dirty |= RenderDetailsUtil.setRenderDetails(details, PAGED, (m_Paged.isSelected() ? "Yes" : "No"));
		dirty |= RenderDetailsUtil.setRenderDetails(details, TREE, (m_Tree.isSelected() ? "Yes" : "No"));
		dirty |= RenderDetailsUtil.setRenderDetails(details, SVG_PASSTHROUGH, (m_SVGPassThrough.isSelected() ? "Yes" : "No")); 
		dirty |= RenderDetailsUtil.setRenderDetails(details, SKIP_HEADERS, (m_SkipHeaders.isSelected() ? "Yes" : "No")); 
		// Colour text is saved as typed and is written even while the fields are disabled because
		// tree is not selected.
		dirty |= RenderDetailsUtil.setRenderDetails(details, TREE_HIGHLIGHT_COLOR, m_HighlightBackground.getText());
		dirty |= RenderDetailsUtil.setRenderDetails(details, TREE_NORMAL_COLOR, m_NormalBackground.getText());
		
		if (dirty)
			{
			m_Report.setDirty(true);
			}
		}
	
	// Tree colours only apply to the tree layout
	public void checkEnabled()
		{
		// This runs on every item event from any of the four layout buttons, including deselection
		// events.
		boolean enabled = m_Tree.isSelected();
		m_HighlightBackground.setEnabled(enabled);
		m_NormalBackground.setEnabled(enabled);
		}
	
	/***************************************** DATA ***************************************/
	
	private static final String MIME_TYPE = "application/x-html-zip";
	
	private static final String STREAMED = "Streamed";
	private static final String SECTIONED = "Sectioned";
	private static final String PAGED = "Paged";
	private static final String TREE = "Tree";
	private static final String SVG_PASSTHROUGH = "SVGPassThrough";
	private static final String SKIP_HEADERS = "SkipHeaders";
	
	private static final String TREE_HIGHLIGHT_COLOR = "TreeHighlightColor";
	private static final String TREE_NORMAL_COLOR = "TreeNormalColor";
	}
