/*
 * Modal dialog for adding a print attribute to an AttributeModel or editing one already in it.
 * Given an attribute, the combo box offers only that one. Otherwise it offers each candidate
 * attribute whose name the model does not yet contain. fillCenter shows a label and an editor from
 * PrintAttributeExtras for the selected attribute. ok copies the editor's value into that
 * attribute, updates the model and closes; if anything throws, the error is shown and the dialog
 * stays open.
 */
package com.alvator.wizard.renderer.print;

import com.alvator.arch.ElixirJ;
import com.alvator.report2.print.PrintAttribute;
import com.alvator.report2.print.PrintChromacity;
import com.alvator.report2.print.PrintCopies;
import com.alvator.report2.print.PrintJobName;
import com.alvator.report2.print.PrintMediaTray;
import com.alvator.report2.print.PrintNumberUp;
import com.alvator.report2.print.PrintPageRange;
import com.alvator.report2.print.PrintPrintQuality;
import com.alvator.report2.print.PrintPrinterResolution;
import com.alvator.report2.print.PrintSheetCollate;
import com.alvator.report2.print.PrintSides;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrintAttributeDialog
	extends EscapableDialog
	{
	/**
	 * Constructor.
	 * 
	 * @param parent - JDialog
	 * @param model - AttributeModel
	 * @param current - PrintAttribute to edit, or null to add a new one
	 */
	public PrintAttributeDialog(JDialog parent, AttributeModel model, PrintAttribute current)
		{
		super(parent);
		setName("PrintAttributeDialog");
		setModal(true);
		// The assert only checks when assertions are enabled; otherwise a null model fails later,
		// in the add branch below or in ok.
		assert model != null : "AttributeModel is null";
		m_Model = model;
		m_Choice = current;
		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		JPanel north = new JPanel();
		north.add(SwingFactory.newLabel("PrintAttributeDialog-Attribute"));
		final DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
		if (m_Choice != null)
			{
			comboModel.addElement(m_Choice);
			}
		else
			{
			// If the model already has every candidate, the combo box stays empty, no editor is
			// shown, and ok closes without adding anything.
			for (int i = 0; i < CHOICES.length; i++)
				{
				if (!m_Model.containsKey(CHOICES[i].getName()))	
					{
					comboModel.addElement(CHOICES[i]);
					}
				}
			}
		m_Choices.setModel(comboModel);
		m_Choices.setRenderer(new LCellRenderer());
		// Selecting the first entry before fillCenter runs gives the dialog an editor from the
		// start.
		if (comboModel.getSize() > 0)
			{
			m_Choices.setSelectedIndex(0);
			}
		// The listener is added after the initial selection, so that selection raises no event and
		// fillCenter is called directly below.
		m_Choices.addItemListener(new CodeBlock(this, "choiceMade"));
		north.add(m_Choices);
		content.add(north, BorderLayout.NORTH);
		m_Center.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 5));
		content.add(m_Center, BorderLayout.CENTER);
		fillCenter();
		JPanel south = new JPanel();
		m_Ok.addActionListener(new CodeBlock(this, "ok"));
		south.add(m_Ok);
		m_Cancel.addActionListener(new CodeBlock(this, "cancel"));
		south.add(m_Cancel);
		content.add(south, BorderLayout.SOUTH);
		I18N.REPORT_UI_MAP.injectComponents(null, this);
		}
	
	public void choiceMade()
		{
		fillCenter();
		}
	
	public void ok()
		{
		try
			{
			// In edit mode the existing object is changed in place, so the model only needs a
			// change event rather than an add.
			if (m_Choice != null)
				{
				setFromEditor(m_Choice, m_CurrentEditor);
				m_Model.attributeChanged(m_Choice);
				}
			else
				{
				PrintAttribute choice = (PrintAttribute) m_Choices.getSelectedItem();
				if (choice != null)
					{
					setFromEditor(choice, m_CurrentEditor);
					m_Model.addAttribute(choice);
					}
				}
			dispose();
			}
		catch (Throwable e)	
			{
			// dispose is skipped when an error is thrown, so the user can correct the editor's
			// value and press OK again.
			ElixirJ.userError(e.getMessage());
			}
		}
	
	public void cancel()
		{
		dispose();
		}
	
	public static int getTotalChoices()
		{
		// This constant must match the number of entries built by buildChoices, which is currently
		// ten.
		return NO_CHOICES;
		}

	protected void fillCenter()
		{
		// Old label and editor are removed first, so a new selection replaces the previous editor
		// rather than adding beside it.
		m_Center.removeAll();
		PrintAttribute choice = (PrintAttribute) m_Choices.getSelectedItem();
		if (choice != null)
			{
			m_Center.add(new JLabel(com.alvator.report2.I18N.ERD.getString("Print." + choice.getName()) + ":"), BorderLayout.WEST);
			// ok reads the value from m_CurrentEditor, so it must always be the editor for the
			// current selection.
			m_CurrentEditor = getEditor(choice);	
			m_Center.add(m_CurrentEditor, BorderLayout.CENTER);
			m_Center.invalidate();
			m_Center.validate();
			}
		}

	private void setFromEditor(PrintAttribute attribute, JComponent editor)
		{
		PrintAttributeExtras.setFromEditor(attribute, editor);
		}
	
	private JComponent getEditor(PrintAttribute attribute)
		{
		return PrintAttributeExtras.getEditor(attribute);
		}
	
	/**
	 * CHOICES is an instance field, so each dialog builds fresh attribute objects, and the one
	 * added to the model is the object from this dialog's array.
	 */
	private PrintAttribute[] CHOICES = buildChoices();

	private static PrintAttribute[] buildChoices()
		{
		// Each entry is a new, default-constructed attribute; their order here is the order the
		// add-mode combo box lists them in.
		PrintAttribute[] choices = new PrintAttribute[]
			{
			new PrintChromacity(),
			new PrintCopies(),
			new PrintJobName(),
			new PrintMediaTray(),
			new PrintNumberUp(),
			new PrintPageRange(),
			new PrintPrinterResolution(),
			new PrintPrintQuality(),
			new PrintSides(),
			new PrintSheetCollate()
			};
		return choices;
		}
	
	private AttributeModel m_Model;
	private PrintAttribute m_Choice;
	private JComboBox m_Choices = new JComboBox();
	private JPanel m_Center = new JPanel(new BorderLayout());
	private JComponent m_CurrentEditor;
	private JButton m_Ok = SwingFactory.newOkButton();
	private JButton m_Cancel = SwingFactory.newCancelButton();
	private static final int NO_CHOICES = 10;
	}
