/*
 * Shows a modal dialog for editing a link's join type. The instance action only passes its frame
 * and link to the static show method. show builds the dialog, preselects the link's current join
 * type and blocks until the dialog is disposed. Pressing OK and closing the window both store the
 * chosen type on the link and fire a "link.join" change on the frame's model before disposing the
 * dialog.
 */
package com.alvator.qb.ui.action;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.qb.I18N;
import com.alvator.qb.QBAction;
import com.alvator.qb.model.QBLink;
import com.alvator.qb.ui.LabelLayoutEx;
import com.alvator.qb.ui.QBFrame;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ShowLinkProperties extends QBAction
{
   public ShowLinkProperties(QBFrame  frame, QBLink link)
   {
      super("ShowLinkProperties");
      m_Frame = frame;
      m_Link  = link;
   }

   public void actionPerformed(ActionEvent  e) {show(m_Frame, m_Link);}

   public static void show(QBFrame  frame, QBLink  link)
   {
      try {
         // dlg and box are final, so the OK and window-closing listeners below can use them.
         final JDialog  dlg = new JDialog(frame.getDialog(),
                                          getString(I18N.QueryBuilder(),
                                                    "QB.Properties"), 
                                          true);

         Container      container = dlg.getContentPane();
         // The link's text is padded with spaces on both sides and shown as a heading.
         container.add(new JLabel("  " + link.toString() + "  "), BorderLayout.NORTH);

         JPanel  panel = new JPanel(new LabelLayoutEx());
         panel.add(new JLabel(getString(I18N.QueryBuilder(), "QB.Join-Type")));

         // Only one join type is offered.
         final String[]  joins = new String[] {"Inner Join"};
         final JComboBox box = new JComboBox(joins);
         // The box is not editable, so a join type that is not in the list leaves the first entry,
         // Inner Join, selected.
         box.setSelectedItem(link.getJoinType());

         panel.add(box);
         container.add(panel, BorderLayout.CENTER);

         JPanel      south = new JPanel();
         JButton     ok    = SwingFactory.newOkButton();
         I18N.QueryBuilderMap().injectComponents("QB.", ok);

         ok.addActionListener(new ActionListener()
                                 {
                                    public void actionPerformed(ActionEvent  e) {
                                       String  joinType = (String)box.getSelectedItem();
                                       link.setJoinType(joinType);
                                       // The old value is passed as null, and the new value is the
                                       // chosen join type.
                                       frame.getModel().firePropertyChange("link.join", null,
                                                                           joinType);
                                       dlg.dispose();
                                    }
                                 });
         south.add(ok);
         container.add(south, BorderLayout.SOUTH);

         dlg.addWindowListener(new WindowAdapter() 
                                  {
                                     public void windowClosing(WindowEvent  e) {
                                        // Closing the window also applies the chosen join type
                                        // and, like OK, fires "link.join".
                                        String  joinType = (String)box.getSelectedItem();
                                        link.setJoinType(joinType);
                                        frame.getModel().firePropertyChange("link.join", null,
                                                                            joinType);
                                        dlg.dispose();
                                     }
                                  });

         dlg.pack();
         dlg.setLocationRelativeTo(frame.getDialog());
         dlg.setVisible(true);
      }
      catch(Exception  e) {
         // Failures are logged and not rethrown, so callers never see an exception from show.
         m_Log.error("Exception: " + e);
      }
   }

   private QBFrame   m_Frame;
   private QBLink    m_Link;

   /**
    * The logger is static, so the static show method can use it.
    */
   private static final ElxLoggerJ  m_Log = ElxLoggerJ.getLogger(ShowLinkProperties.class);
}
