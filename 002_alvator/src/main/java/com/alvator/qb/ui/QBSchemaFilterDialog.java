/*
 * Shows a modal dialog that lists every schema of the model with multiple selection, opening with
 * the model's currently selected schemas highlighted. Pressing OK replaces the model's selected
 * schemas with the highlighted entries. Cancel or closing the window discards the choice. The
 * buttons reach ok and cancel through CodeBlock by those method names.
 */
package com.alvator.qb.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.qb.I18N;
import com.alvator.qb.model.QBModel;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import nucleus.Elixir;

public class QBSchemaFilterDialog extends JDialog {

  private QBModel m_Model;
  private JList m_List;
  private JButton m_Ok;  
  
	public QBSchemaFilterDialog(QBModel model) {
		super(Elixir.get(ElixirFrame.class).getFrame());
	  m_Model = model;
	  
	  setTitle(I18N.QueryBuilder().getString("QB.ShowSchemaFilterDialog"));
	  setPreferredSize(new Dimension(250, 300));
	  setModal(true);
	  setLayout(new BorderLayout(5, 5));
	  setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	  
	  String[] schemas = m_Model.getSchemas();
	  ArrayList selectedSchemas = m_Model.getSelectedSchemas();
	  
	  m_List = SwingFactory.newList(schemas);
	  m_List.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	  this.add(BorderLayout.CENTER, new JScrollPane(m_List));
	  
	  // Maps each selected schema name to its row in the list. Names in the selection that are not
	  // among the model's schemas are skipped. For schemas A, B, C with B and C selected, the rows
	  // are 1 and 2.
	  ArrayList indices = new ArrayList();
	  
	  for (int i = 0; i < schemas.length; i++) {
	    if (selectedSchemas.contains(schemas[i]))
	      indices.add(Integer.valueOf(i));
	  }
	  
	  int[] selected = new int[indices.size()];
	  
	  for (int i = 0; i < selected.length; i++)
	    selected[i] = ((Integer)indices.get(i)).intValue();
	  
	  m_List.setSelectedIndices(selected);
	  
	  JPanel bottom = new JPanel(new FlowLayout(FlowLayout.CENTER));
	  JPanel buttons = new JPanel(new GridLayout(1, 2));
	  m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
	  m_Ok.setText(I18N.QueryBuilder().getString("QB.ShowSchemaFilterDialog.Ok"));
	  buttons.add("ok", m_Ok);
	  JButton cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
	  buttons.add("cancel", cancel);
	  cancel.setText(I18N.QueryBuilder().getString("QB.ShowSchemaFilterDialog.Cancel"));	  
	  bottom.add(buttons);
	  this.add(BorderLayout.SOUTH, bottom);
	  this.pack();
	}

	/**
	 * Clears and refills the same list object that getSelectedSchemas returns instead of replacing
	 * it. Choosing nothing leaves it empty, which QBLinkBuilder treats as no filter.
	 */
	public void ok() {
	  m_Model.clearSelectedSchemas();
	  Object[] selected = m_List.getSelectedValues();
	  
	  for (int i = 0; i < selected.length; i++) {
	    m_Model.getSelectedSchemas().add((String)selected[i]);
	  }
	  
	  this.dispose();
	}
	
	public void cancel() {
	  this.dispose();
	}
}
