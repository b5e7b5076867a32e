/*
 * Header cell panel that holds an optional tree toggle button, a main label and an optional second
 * label, laid out by its own VCenterLayout. The button and the main label share a top row of
 * height m_LabelHeight. The second label appears only while the button is selected; otherwise its
 * text becomes the main label's tooltip. Button clicks and setExpanded both report through
 * m_ChangeSupport to the registered change listeners. A user object lets callers attach data such
 * as the TreeNode that ExpandLevelAction reads.
 */
package com.alvator.ensemble.cube;

import com.alvator.i18n.I18NBypass;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class ExpandableLabel extends JPanel
{
   public static int HORIZONTAL = 1;
   public static int VERTICAL = 2;

   public ExpandableLabel(
      Font font,
      Color color,
      boolean expandable,
      String text)
   {
      setLayout(new VCenterLayout());
      setOpaque(true);
      m_Label = I18NBypass.newLabel(text);
      m_Label.setFont(font);
      m_Label.setForeground(color);
      // An expandable label starts selected, so it shows as expanded and, when there is a second
      // label, shows that label too.
      if (expandable)
      {
         m_Button = new TreeButton();
         add(m_Button);
         m_Button.setSelected(true);
         m_Button.addActionListener(m_ChangeSupport);
      }
      add(m_Label);
   }

   public ExpandableLabel(
      Font font,
      Color color,
      boolean expandable,
      String text,
      String text2,
      int expand_mode,
      int alignment,
      boolean after)
   {
      // Calling the basic constructor first adds the button and the main label before the second
      // label.
      this(font, color, expandable, text);
      // expand_mode is compared with HORIZONTAL during layout, alignment is a SwingConstants
      // horizontal alignment for the second label, and after decides where the second label sits
      // when the mode is not horizontal.
      m_ExpandDirection = expand_mode;
      m_Label2 = I18NBypass.newLabel(text2);
      m_Label2.setFont(font);
      m_Label2.setForeground(color);
      m_Label2.setVerticalAlignment(SwingConstants.CENTER);
      m_Label2.setHorizontalAlignment(alignment);
      m_After = after;
      add(m_Label2);
   }

   public void updatePresentation(Font font, Color color, int label_height)
   {
      m_Label.setFont(font);
      m_Label.setForeground(color);
      // VCenterLayout reads the new height on its next layout pass.
      m_LabelHeight = label_height;
      if (m_Label2 != null)
      {
         m_Label2.setFont(font);
         m_Label2.setForeground(color);
      }
   }

   public boolean isExpanded()
   {
      if (m_Button != null)
         return m_Button.isSelected();
      else
         return false;
   }

   /**
    * With a button, sends an ACTION_PERFORMED event to the same ChangeSupport the button reports
    * clicks to; the expand argument is not read, and without a button nothing happens.
    */
   public void setExpanded(boolean expand)
   {
      if (m_Button != null)
      {
         ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "expand");
         m_ChangeSupport.actionPerformed(e);
      }
   }

   public boolean isExpandable()
   {
      return m_Button != null;
   }

   public void addChangeListener(ChangeListener l)
   {
      m_ChangeSupport.addChangeListener(l);
   }

   public void removeChangeListener(ChangeListener l)
   {
      m_ChangeSupport.removeChangeListener(l);
   }

   public String getText()
   {
      return m_Label.getText();
   }

   public void setUserObject(Object user_object)
   {
      m_UserObject = user_object;
   }

   public Object getUserObject()
   {
      return m_UserObject;
   }

   private class VCenterLayout implements LayoutManager
   {
      public void layoutContainer(Container target)
      {
         Dimension size = target.getSize();
         Insets insets = target.getInsets();

         size.width -= insets.left + insets.right;
         size.height -= insets.top + insets.bottom;

         Dimension tree_size = m_Button != null ?
            m_Button.getPreferredSize() : EMPTY;
         Dimension label_size = m_Label.getPreferredSize();

         // The top row's height excludes the vertical insets; with insets of 1 and an
         // m_LabelHeight of 20 it is 18.
         int top_height = m_LabelHeight - insets.top - insets.bottom;

         Rectangle top_size = new Rectangle(
            insets.left,
            insets.top,
            tree_size.width,
            top_height);

         // The main label starts one GAP to the right of the button; with a left inset of 1 and a
         // 16-pixel button it sits at x 19, and at x 3 with no button, since EMPTY has zero width.
         Rectangle label_size_ = new Rectangle(
            insets.left + tree_size.width + GAP,
            insets.top,
            label_size.width,
            top_height);

         if (m_Button != null)
            m_Button.setBounds(top_size);
         m_Label.setBounds(label_size_);

         if (m_Label2 != null)
         {
            boolean selected = m_Button != null ?
               m_Button.isSelected() : false;
            if (selected)
            {
               m_Label.setToolTipText(null);
               m_Label2.setVisible(true);
               Dimension label_size2 = m_Label2.getPreferredSize();

               // By default the second label is bottom-aligned within the inset-reduced height;
               // HORIZONTAL moves it just under the top row, and otherwise a label not placed
               // after goes to the top inset.
               Rectangle bottom_size = new Rectangle(
                  insets.left,
                  size.height - label_size2.height,
                  size.width,
                  top_height);

               if (m_ExpandDirection == HORIZONTAL)
                  bottom_size.y = insets.top + m_LabelHeight + GAP;
               else if (!m_After)
                  bottom_size.y = insets.top;
               m_Label2.setBounds(bottom_size);
            }
            else
            {
               m_Label2.setVisible(false);
               // While the label is collapsed, the second label's text is still available as the
               // main label's tooltip.
               m_Label.setToolTipText(m_Label2.getText());
            }
         }
      }

      public void addLayoutComponent(String name, Component comp)
      {
      }

      public void removeLayoutComponent(Component comp)
      {
      }

      public Dimension minimumLayoutSize(Container target)
      {
         return preferredLayoutSize(target);
      }

      public Dimension preferredLayoutSize(Container target)
      {
         // Width is the insets, the button, the main label and two GAPs; when expanded with a
         // second label not placed after, a quarter of that label's width is added. Insets 0, a
         // button of 16, a label of 40 and a second label of 80 give 60, then 80. Height is always
         // m_LabelHeight.
         boolean selected = m_Button != null ?
            m_Button.isSelected() : false;
         Insets insets = target.getInsets();
         Dimension button_size = m_Button != null ?
            m_Button.getPreferredSize() : EMPTY;
         Dimension label_size = m_Label.getPreferredSize();

         int width = insets.left +
            button_size.width +
            GAP +
            label_size.width + insets.right + GAP;
         if (selected && m_Label2 != null)
         {
            Dimension label_size2 = m_Label2.getPreferredSize();
            if (!m_After)
               width += label_size2.width / 4;
         }

         return new Dimension(width, m_LabelHeight);
      }
   }

   /**
    * Defaults to the same measured height as DefaultStyleCallback, computed the same way below,
    * until updatePresentation changes it.
    */
   private int m_LabelHeight = DEFAULT_LABEL_HEIGHT;
   private boolean m_After;
   private int m_ExpandDirection;
   private Object m_UserObject;
   protected ChangeSupport m_ChangeSupport = new ChangeSupport(this);
   JLabel m_Label, m_Label2;
   JToggleButton m_Button;

   static final Dimension EMPTY = new Dimension(0, 0);
   private static final int GAP = 2;
   private static final int DEFAULT_LABEL_HEIGHT;

   static
   {
      JToggleButton toggle = new JToggleButton("Hello World",
         UIManager.getIcon("Tree.expandedIcon"));
      toggle.setBorder(null);
      toggle.setFont(UIManager.getFont("Table.font"));
      DEFAULT_LABEL_HEIGHT = GAP + toggle.getPreferredSize().height;
   }
}
