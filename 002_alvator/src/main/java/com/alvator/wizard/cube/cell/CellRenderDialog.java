/*
 * A modal dialog that edits one CellRender in place. The constructor seeds the editing widgets
 * from the CellRender's foreground, background, icon name, condition and test text, and lays them
 * out with ArchLayout. Only the OK action writes the widget values back into that same object and
 * sets the finished flag. The cancel action just disposes the dialog and leaves the CellRender
 * unchanged. Callers show the dialog modally and then read isFinished, which is how ColorPanel
 * decides whether to add or refresh a row.
 */
package com.alvator.wizard.cube.cell;

import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryField;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.datasource.filter.When;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CellRender;
import com.alvator.ui.ColorView;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.wizard.filter.WhenRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nucleus.Elixir;

class CellRenderDialog extends EscapableDialog implements ActionListener //======================================================================
{
   public CellRenderDialog (JFrame frame, CellRender cellRender)
   {
      // The true argument makes the dialog modal, so showing it blocks the caller until dispose
      // runs in actionPerformed.
      super(frame, I18N.ERD.getString("CellRenderDialog.frame.title"), true);
      
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      
      // The same CellRender object is kept, so OK edits the caller's instance directly instead of
      // returning a new one.
      m_CellRender = cellRender;
      
      JComponent c = (JComponent) getContentPane();
      
      ArchLayout a = new ArchLayout();
      c.setLayout(a);
      
      c.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      m_Fore = new ColorViewPanel(m_CellRender.getForeground());
      m_Back = new ColorViewPanel(m_CellRender.getBackground());
      

      RepositoryExplorer repository = Elixir.get(RepositoryExplorer.class);
      
      // The icon chooser is limited to the JPEG, PNG and GIF file types that the repository
      // reports.
      FileType[] types = new FileType[] 
      {
         repository.getFileTypeJ("image/jpeg"), 
         repository.getFileTypeJ("image/png"), 
         repository.getFileTypeJ("image/gif")
      };
      
      m_Icon = new RepositoryField(I18N.ERD.getString("CellRenderDialog.choose-icon.title"), types, m_CellRender.getIconName());

      // add when
      
      m_When = SwingFactory.newComboBox("when", When.getAll());
      m_When.setRenderer(new WhenRenderer());
      // When.getInstance turns the stored condition name into a combo entry, and actionPerformed
      // turns it back with getName, so the two must round-trip.
      m_When.setSelectedItem(When.getInstance(cellRender.getWhen()));
      m_Test = new JTextField(m_CellRender.getTest(), 32);
      // The combo takes the text field's font so that the two widgets, which share one row, look
      // alike.
      m_When.setFont(m_Test.getFont());
      
      // These are component names, not display text, and the comma-separated list on the putRight
      // call below repeats them, so renaming one means changing both places.
      String foreLabel = "fore-label";
      String backLabel = "back-label";
      String iconLabel = "icon-label";
      String testLabel = "test-label";

      a.addLabel(c, "fore", SwingFactory.newLabel(foreLabel));
      a.addLabel(c, "back", SwingFactory.newLabel(backLabel));
      a.addLabel(c, "icon", SwingFactory.newLabel(iconLabel));
      a.addLabel(c, "test", SwingFactory.newLabel(testLabel));
      
      c.add("fore", m_Fore);
      c.add("back", m_Back);
      c.add("icon", m_Icon);
      c.add("when", m_When);
      c.add("test", m_Test);
      
      a.stickTop("fore");
      a.alignBelow("back", "fore");
      a.alignBelow("icon", "back");
      a.alignBelow("when", "icon");
      // "when" and "test" share one row: test sits below icon and right of when, and when is given
      // test's height.
      a.putBelow("test", "icon");
      a.putRight("test", "when");
      a.setHeight("when", "test");

      // fore is placed 10 pixels right of the four labels, and back, icon and when align below it,
      // so all the editors share one left edge.
      a.putRight("fore", "fore-label,back-label,icon-label,test-label", 10);

      a.stickRight("fore");
      a.stickRight("back");
      a.stickRight("icon");
      a.stickRight("test");
      
      // add OK and cancel buttons
      
      JButton btnOk     = SwingFactory.newOkButton();
      JButton btnCancel = SwingFactory.newCancelButton();
      
      btnOk    .setActionCommand("ok"    ); btnOk    .addActionListener(this);
      btnCancel.setActionCommand("cancel"); btnCancel.addActionListener(this);
      
      c.add(btnOk);
      c.add(btnCancel);
         
      // The buttons are placed by the names SwingFactory gave them, so the layout constraints must
      // use those names, not fixed strings.
      String ok = btnOk.getName();
      String cancel = btnCancel.getName();
         
      a.putBelow (ok    , "test", 5);
      a.putBelow (cancel, "test", 5);
      a.stickRight (cancel);
      a.putLeft(ok, cancel, -5);

      // This runs after every component has been added and before pack, so any injected text
      // counts toward the packed size.
      I18N.ERD_MAP.injectComponents("CellRenderDialog.", this);

      pack();
   }

   /**
    * True only after OK, and it stays false when the dialog is cancelled or closed.
    */
   public boolean isFinished() {return m_Finished;}
   
   @Override
   public void actionPerformed (ActionEvent e)
   {
      String cmd = e.getActionCommand();
      
      if ("ok".equals(cmd))
      {
         m_CellRender.setForeground(m_Fore.getColor());
         m_CellRender.setBackground(m_Back.getColor());
         
         m_CellRender.setIconName(m_Icon.getURL());
         
         When when = (When) m_When.getSelectedItem();
         // With no selection, an empty string is stored instead of null.
         m_CellRender.setWhen(when != null ? when.getName() : "");
         m_CellRender.setTest(m_Test.getText());
         
         // The flag is set before dispose so that the caller, resuming after the modal show, sees
         // it.
         m_Finished = true;
         
         dispose();
      }
      else dispose();
   }
   
//======================================================================
   
   class ColorViewPanel extends JPanel implements ActionListener
   {
        JButton m_Button;
        ColorView m_View;

        public ColorViewPanel (Color color)
        {
            setLayout (new BorderLayout ());
            m_Button = new JButton (StandardIcons.COLOR);
            m_Button.setMargin (new Insets (0, 0, 0, 0));
            m_Button.addActionListener (this);

            m_View = new ColorView (color);

            add (m_Button, BorderLayout.WEST);
            add (m_View, BorderLayout.CENTER);
        }

        /**
         * Listeners added here receive the same button presses that open the chooser.
         */
        public void addActionListener ( ActionListener listener )
        {
            m_Button.addActionListener (listener);
        }

        public void setColor (Color color) 
        {
           m_View.setColor (color);
        }

        public Color getColor () {return m_View.getColor ();}

        @Override
        public void actionPerformed (ActionEvent e)
        {
            // The chooser returns null when it is cancelled, and the check keeps the previous
            // color in that case.
            Color color = JColorChooser.showDialog (this, I18N.ERD.getString("UI.choose-color"), m_View.getColor ());

            if (color != null)
            {
                m_View.setColor (color);
            }
        }
   }

// fields ==============================================================

   private CellRender m_CellRender;
   
   private ColorViewPanel m_Fore, m_Back;
   private RepositoryField m_Icon;
   private JComboBox m_When;
   private JTextField m_Test;
   
   private boolean m_Finished;
   
//fini =================================================================
}
