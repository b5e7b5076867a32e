/*
 * Shows a modal dialog where the user enters a schema name filter and starts extraction on the
 * query-builder frame. The constructor builds and shows the dialog, so it returns only after the
 * dialog is disposed. The two checkboxes show the frame's view setting and cannot be changed. The
 * text field starts from the frame's current filter. The Extract button writes the field back to
 * the frame with setFilter before it calls extract.
 */
package com.alvator.qb.ui;

import com.alvator.i18n.IUIFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nucleus.Elixir;

public class SchemaFilterDialog
{
   public SchemaFilterDialog(QBFrame  frame)
   {
      try {
         // The dialog is modal and owned by the frame's dialog, so setVisible below blocks until
         // the dialog is disposed.
         m_Dialog = new JDialog(frame.getDialog(),
                                getString("Schema-Title"), true);

         m_Dialog.addWindowListener(new WL());

         JPanel panel = new JPanel(new LabelLayoutEx());
         panel.add(m_Factory.newLabel(BASE, "Filter-will-extract"));
         JCheckBox    tablesOnly = m_Factory.newCheckBox(BASE, "Tables-only");
         JCheckBox    tablesAndViews = m_Factory.newCheckBox(BASE, "Tables-and-Views");
         // The boxes show the frame's view setting: false ticks tables only, and true ticks tables
         // and views.
         if (frame.checkShowView() == false)
         {
            tablesOnly.setSelected(true);
         }
         else if (frame.checkShowView() == true)
         {
            tablesAndViews.setSelected(true);
         }
         // Both boxes are disabled, so they only display the setting and the user cannot change
         // it.
         tablesOnly.setEnabled(false);
         tablesAndViews.setEnabled(false);

         panel.add(tablesOnly);
         // Blank labels serve as spacers between the components in the panel.
         panel.add(new JLabel("        "));
         panel.add(tablesAndViews);
         panel.add(new JLabel("        "));
         panel.add(new JLabel("        "));
         panel.add(m_Factory.newLabel(BASE, "Schema-Name"));
         m_SchemaName = new JTextField("", 30);
         // A null filter leaves the field empty.
         if (frame.getFilter() != null)
         {
            m_SchemaName.setText(frame.getFilter());
         }
         panel.add(m_SchemaName);

         JPanel  south = buildSouth(frame);
         m_Dialog.getContentPane().add(panel, BorderLayout.CENTER);
         m_Dialog.getContentPane().add(south, BorderLayout.SOUTH);

         m_Dialog.pack();
         m_Dialog.setLocationRelativeTo(frame.getDialog());
         m_Dialog.setVisible(true);
      }
      catch(Exception  e) {
         e.printStackTrace(System.out);
      }
   }

   private JPanel buildSouth(QBFrame  frame)
   {
      JPanel      panel = new JPanel();

      JButton     button = m_Factory.newButton(BASE, "ExtractSchema", (ActionListener)null);
      // Extract does not close the dialog, so the user can edit the name and extract again. The
      // filter is always set before extract runs.
      button.addActionListener(new ActionListener()
                                  {
                                     public void actionPerformed(ActionEvent  e) {
                                        frame.setFilter(m_SchemaName.getText());
                                        frame.extract();
                                     }
                                  });
      panel.add(button);

      button= m_Factory.newButton(BASE, "Close", (ActionListener)null);
      button.addActionListener(new CodeBlock(this, "close"));
      panel.add(button);

      return panel;
   }

   public String getString(String  key) {return m_Factory.getString(BASE, key);}

   public void close() {m_Dialog.dispose();}

   private static class WL extends WindowAdapter
   {
      public void windowClosing(WindowEvent  e) {e.getWindow().dispose();}
   }

   JDialog     m_Dialog;
   JTextField  m_SchemaName;

   private IUIFactory  m_Factory = Elixir.get(IUIFactory.class);

   private static final String BASE = "i18n/ensemble";
}
