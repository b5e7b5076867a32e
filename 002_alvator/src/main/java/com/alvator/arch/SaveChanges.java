/*
 * Modal dialog with one preselected checkbox per view that can save. OK saves the checked views in
 * list order and sets the completion flag only when every one succeeded. isCancelled tells the
 * caller, such as MultiViewModel, whether closing may go on. The buttons name the methods
 * selectAll, deselectAll, saveSelected and cancel as strings, so these strings must stay in step
 * with the method names.
 */
package com.alvator.arch;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.WizardMessageBar;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nucleus.Elixir;

/**
 * Default unsaved changes dialog - on application close.
 * @see MultiViewModel
 */
public class SaveChanges extends EscapableDialog {

	/** Local helper class. */
	private static class Checker {
		/**
		 * Pairs a view with its checkbox, which is labelled with the view's name and starts out
		 * selected.
		 */
		public IPanelView panelView;
		public JCheckBox checkBox;
		public Checker(IPanelView panelView) {
			this.panelView = panelView;
			checkBox = new JCheckBox();
			checkBox.setText(this.panelView.getName());
			checkBox.setSelected(true);
		}
	}

	/**
	 * Default constructor.
	 * @param parent Parent frame.
	 */
	public SaveChanges(JFrame parent) {
		this(parent, getAllPanelViews());
	}
	
	/**
	 * Buffer Save Changes constructor.
	 * @param parent Parent frame.
	 * @param buffers Collection of buffers.
	 */
	public SaveChanges(JFrame parent, Collection<IPanelView> buffers) {
		super(parent,true);
		// The window's close button does nothing, so an ordinary close cannot leave the completion
		// flag in an unclear state.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);			
		setTitle(Bundle.ARCH.getString("SaveAnyChanges.Close"));

		Box box = Box.createVerticalBox();
		for (IPanelView panelView : buffers) {
			// Views that cannot save get no checkbox.
			if (panelView.canSave()) {
				Checker checker = new Checker(panelView);
				box.add(checker.checkBox);
				m_Checkers.add(checker);
			}
		}

		getContentPane().add(new JScrollPane(box),BorderLayout.CENTER);

		WizardMessageBar bar = new WizardMessageBar();
		bar.setTitle(Bundle.ARCH.getString("SaveAnyChanges.Title"));
		// Exactly one entry gets the singular message. Any other count, zero included, gets the
		// plural one.
		if (m_Checkers.size() == 1)
			bar.setMessage(Bundle.ARCH.getString("SaveAnyChanges.MessageOne"));
		else
			bar.setMessage(Bundle.ARCH.getString("SaveAnyChanges.MessageMany"));
		getContentPane().add(bar,BorderLayout.NORTH);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(SwingFactory.newButton("SelectAll",new CodeBlock(this,"selectAll")));
		buttonPanel.add(SwingFactory.newButton("DeselectAll",new CodeBlock(this,"deselectAll")));
		buttonPanel.add(SwingFactory.newOkButton(new CodeBlock(this,"saveSelected")));
		buttonPanel.add(SwingFactory.newCancelButton(new CodeBlock(this,"cancel")));
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);

		Bundle.ARCH_MAP.injectComponents("SaveAnyChanges.",getContentPane());

		pack();
		// The fixed size set after pack replaces the packed size.
		setSize(500,400);			
	}

	/** Select all buffers. */
	public void selectAll() {
		for (Checker checker : m_Checkers) {
			checker.checkBox.setSelected(true);
		}
	}

	/** Deselect all buffers. */
	public void deselectAll() {
		for (Checker checker : m_Checkers) {
			checker.checkBox.setSelected(false);
		}		
	}

	/** Save selected buffers and close dialog. */
	public void saveSelected() {
		for (Checker checker : m_Checkers) {
			if (checker.checkBox.isSelected()) {
				try {
					// Views are saved in list order.
					checker.panelView.save();
				} catch (IOException e) {
					ElixirJ.error(I18NUtil.getString(Bundle.ARCH, "SaveChanges.CANT_SAVE_X",checker.panelView.getName()),e);
					// On the first IOException, views saved earlier stay saved, the rest are
					// skipped, the flag stays false and the dialog stays open. Exceptions other
					// than IOException are not caught here.
					return;
				}
			}
		}
		// The flag is set only after every selected save succeeded. Saving with nothing selected
		// also counts as completed.
		m_IsCompleted = true;			
		dispose();
	}

	/** Cancel the dialog. */
	public void cancel() {
		dispose();
	}

	/** Check if the user cancelled the dialog. */
	public boolean isCancelled() {
		// True after cancel, or whenever the dialog was closed before saveSelected finished.
		return !m_IsCompleted;
	}

	private static final long serialVersionUID = 1L;

	private List<Checker> m_Checkers = new ArrayList<Checker>();
	private boolean m_IsCompleted;


	// ---------------------------------------------------------------------------------
	// Helpers
	// ---------------------------------------------------------------------------------	
	private static Collection<IPanelView> getAllPanelViews() {
		// All views are passed, and the constructor keeps only those that can save.
		return Elixir.get(IViewModel.class).getPanelViews();
	}

}
