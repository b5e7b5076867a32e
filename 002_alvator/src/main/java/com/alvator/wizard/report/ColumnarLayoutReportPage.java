/*
 * Wizard page that collects the layout options of a columnar report: one of four layout styles,
 * portrait or landscape paper, and a keep-in-one-page flag. The constructor builds the whole UI.
 * Two action listeners swap the preview images when a style or orientation is picked. The getters
 * read the buttons directly when the wizard asks for the result. The page always counts as
 * complete, so the defaults of stepped layout and portrait paper are enough to proceed.
 */
package com.alvator.wizard.report;

import com.alvator.icons.WizardIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class ColumnarLayoutReportPage extends WizardPage
{
	public static final String NAME 		= "Columnar Layout Report";

	public static final String STEP			= "Step";
	public static final String BLOCK		= "Block";
	public static final String ALIGNLEFT	= "AlignLeft";
	public static final String OUTLINE		= "Outline";
	
	/**
	 * buildUI runs after the field initializers, so m_View and both ButtonGroups already exist
	 * when it uses them.
	 */
	public ColumnarLayoutReportPage()
	{
		super(NAME, null);
		buildUI();
	}

	private void buildUI()
	{
		JPanel layout = new JPanel(new GridLayout(5, 1));
		layout.setBorder(border(I18N.ERD.getString("ColumnarLayoutReportPage.layout")));
		layout.add(m_Step = SwingFactory.newRadioButton("stepped"));
		layout.add(m_Block = SwingFactory.newRadioButton("block"));
		layout.add(m_AlignLeft = SwingFactory.newRadioButton("alignleft"));
		layout.add(m_Outline = SwingFactory.newRadioButton("outline"));
		layout.add(new JPanel());	// set position of list

		JPanel panelPageOrientation = new JPanel(new GridLayout(6, 1));
		panelPageOrientation.setBorder(border(I18N.ERD.getString("ColumnarLayoutReportPage.orientation")));
		panelPageOrientation.add(m_Portrait = SwingFactory.newRadioButton("RPT.portrait"));
		panelPageOrientation.add(m_Landscape = SwingFactory.newRadioButton("RPT.landscape"));
		FlipPaperAL flipPaperAl = new FlipPaperAL();
		m_Portrait.addActionListener(flipPaperAl);
		m_Landscape.addActionListener(flipPaperAl);
		// m_ViewPaper starts with the portrait image to match the default portrait selection made
		// below.
		panelPageOrientation.add(m_ViewPaper = new JLabel(WizardIcons.PORTRAIT));

		// pad the layout panel with blank spaces
		layout.add(new JPanel());
		layout.add(new JPanel());
		layout.add(new JPanel());
		layout.add(new JPanel());

		m_GroupOrientation.add(m_Portrait);
		m_GroupOrientation.add(m_Landscape);

		// group option button into same group
		m_GroupLayout.add(m_Step);
		m_GroupLayout.add(m_Block);
		m_GroupLayout.add(m_AlignLeft);
		m_GroupLayout.add(m_Outline);
		
		FlipReportAL flipReportAl = new FlipReportAL();
		m_Step.addActionListener(flipReportAl);
		m_Block.addActionListener(flipReportAl);
		m_AlignLeft.addActionListener(flipReportAl);
		m_Outline.addActionListener(flipReportAl);

		// setSelected does not fire action events, so the listeners stay idle here; the starting
		// images were chosen to match these defaults directly.
		m_Portrait.setSelected(true);
		m_Step.setSelected(true);

		JPanel left = new JPanel(new BorderLayout());
		left.add(BorderLayout.CENTER, layout);
		left.add(BorderLayout.EAST, panelPageOrientation);
		
		left.add(BorderLayout.SOUTH, m_IsKeepInOnePage = SwingFactory.newCheckBox("keepfieldsinpage"));
		// The checkbox is hidden but preselected, so isKeepInOnePage returns true unless code
		// changes it.
		m_IsKeepInOnePage.setVisible(false);
		m_IsKeepInOnePage.setSelected(true);
		
		m_Component.setLayout(new BorderLayout());
		m_Component.add(BorderLayout.EAST, left);
		m_Component.add(BorderLayout.CENTER, m_View);
		
		I18N.ERD_MAP.injectComponents("ColumnarLayoutReportPage.", m_Component);

		setTitle(I18N.ERD.getString("ColumnarLayoutReportPage.title"));
		setMessage(I18N.ERD.getString("ColumnarLayoutReportPage.message"));

	}
    
    protected Border border(String title)
    {
        return BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title);
    }

	// override
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		m_Wizard = wizard;
	}

	public boolean isPortrait()
	{
		return m_Portrait.isSelected();
	}

	/**
	 * Maps the selected style button to its constant, testing in order; when none of the first
	 * three is selected the result is OUTLINE. Example: with Block chosen, the second test matches
	 * and BLOCK is returned.
	 */
	public String getLayout()
	{
		if(m_Step.isSelected())
			return STEP;
		if(m_Block.isSelected())
			return BLOCK;
		if(m_AlignLeft.isSelected())
			return ALIGNLEFT;
		else 
			return OUTLINE;
	}
	
	public boolean isKeepInOnePage()
	{
		return m_IsKeepInOnePage.isSelected();
	}
	
	// override
	public boolean isPageComplete()
	{
		// No choice is required on this page, since both button groups start with a selection.
		return true;
	}

	JLabel 			m_View 			= new JLabel(WizardIcons.COLUMNAR_STEP);
	JLabel 			m_ViewPaper;
	
	private ButtonGroup m_GroupOrientation = new ButtonGroup();
	private ButtonGroup m_GroupLayout = new ButtonGroup();

	JRadioButton	m_Portrait;
	JRadioButton	m_Landscape;
	
	JRadioButton	m_Step;
	JRadioButton	m_Block;
	JRadioButton	m_AlignLeft;
	JRadioButton	m_Outline;
	
	private JCheckBox m_IsKeepInOnePage;

	final class FlipPaperAL implements ActionListener
	{
		/**
		 * Called for either orientation button; it checks the landscape button rather than the
		 * event source, so the image follows the current state.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (m_Landscape.isSelected())
			{
				m_ViewPaper.setIcon(WizardIcons.LANDSCAPE);
			}
			else
			{
				m_ViewPaper.setIcon(WizardIcons.PORTRAIT);
			}
		}
	}

	final class FlipReportAL implements ActionListener
	{
		/**
		 * Shows the preview image of whichever style button is selected; if none is, the current
		 * image is left alone.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (m_Step.isSelected())
			{
				m_View.setIcon(WizardIcons.COLUMNAR_STEP);
			}
			else if(m_Block.isSelected())
			{
				m_View.setIcon(WizardIcons.COLUMNAR_BLOCK);			
			}
			else if(m_AlignLeft.isSelected())
			{
				m_View.setIcon(WizardIcons.COLUMNAR_ALIGNLEFT);			
			}
			else if(m_Outline.isSelected())
			{
				m_View.setIcon(WizardIcons.COLUMNAR_OUTLINE);
			}
		}
	}
}
