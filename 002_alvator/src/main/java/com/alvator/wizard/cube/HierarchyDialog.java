/*
 * Modal dialog that edits one HierarchyPanel.Dimension. The left list holds the schema's column
 * names, sorted and with duplicates merged, and the right list holds the dimension's levels in
 * order. Buttons and double-clicks copy columns to the right as new levels, remove levels, move
 * the selection up or down, or open a LevelDialog on one level. updateButtons runs after
 * right-list selection changes, name edits, adds and removes, and it keeps OK disabled until the
 * name is non-empty and at least one level is listed. Only ok writes the name and the level array
 * back into the given dimension and sets the flag that isOk reports.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IRenderable2;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.icons.EnsembleIcons;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import nucleus.Elixir;

public
class HierarchyDialog
extends EscapableDialog
{
public HierarchyDialog ( DataSchema schema, JFrame parent, String title, HierarchyPanel.Dimension hierarchy,
    ICubeWrapper iCube )
 {
  super(parent, true);
  setTitle(title);
  m_ICube = iCube;
  m_Schema = schema;
  m_Dimension = hierarchy;
  JPanel  panel = new JPanel(new BorderLayout());
  getContentPane().add(panel);
  LCellRenderer   renderer = new LCellRenderer();
  m_Left.setCellRenderer(renderer);
  m_Right.setCellRenderer(renderer);
  m_Right.addListSelectionListener(new CodeBlock(this, "updateButtons"));
  panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  JPanel  top = new JPanel(new BorderLayout());
  top.add(SwingFactory.newLabel("name-label"), BorderLayout.WEST);
  top.add(m_Name);
  m_Name.getDocument().addDocumentListener(new CodeBlock(this, "updateButtons"));
  JPanel  center = new JPanel(new GridLayout(1, 2));
  panel.add(top, BorderLayout.NORTH);
  center.add(buildLeft());
  center.add(buildRight());
  panel.add(center);
  // buildSouth must run before setText and buildListContents, because both lead to updateButtons,
  // which dereferences m_Ok.
  panel.add(buildSouth(), BorderLayout.SOUTH);
  // The document listener is already attached, so this call also runs updateButtons.
  m_Name.setText(m_Dimension.name);
  buildListContents();
  I18N.ERD_MAP.injectComponents("HierarchyDialog.", this);
  setSize(500, 400);
  setLocationRelativeTo(parent);
 }
private JPanel buildSouth ()
 {
  JPanel  panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
  JButton cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
  panel.add(m_Ok);
  panel.add(cancel);
  return panel;
 }
private JPanel buildLeft ()
 {
  JPanel      panel = new JPanel(new BorderLayout());
  panel.add(SwingFactory.newLabel("schema-label"), BorderLayout.NORTH);
  panel.add(new JScrollPane(m_Left));
  m_Left.addMouseListener(new AddListener());
  JButton     right = button(StandardIcons.RIGHT);
  right.addActionListener(new CodeBlock(this, "add"));
  JButton     left = button(StandardIcons.LEFT);
  left.addActionListener(new CodeBlock(this, "remove"));
  JPanel      east = new JPanel(new GridLayout(2, 1));
  east.add(right);
  east.add(left);
  panel.add(east, BorderLayout.EAST);
  return panel;
 }
private JPanel buildRight ()
 {
  JPanel panel = new JPanel(new BorderLayout());
  panel.add(SwingFactory.newLabel("hierarchy-label"), BorderLayout.NORTH);
  panel.add(new JScrollPane(m_Right));
  m_Right.addMouseListener(new EditListener());
  JPanel  east = new JPanel(new GridLayout(3, 1));
  m_Up.addActionListener(new CodeBlock(this, "up"));
  m_Down.addActionListener(new CodeBlock(this, "down"));
  m_Dots.addActionListener(new CodeBlock(this, "edit"));
  east.add(m_Up);
  east.add(m_Down);
  east.add(m_Dots);
  panel.add(east, BorderLayout.EAST);
  return panel;
 }
/**
 * Each selected left Choice becomes a fresh LevelChoice with the String constructor's defaults.
 * The same column can be added more than once. Because setSelectedIndex replaces the selection,
 * only the last appended level is left selected.
 */
public void add ()
 {
  DefaultListModel  model = (DefaultListModel)m_Right.getModel();
  Object[]          chosen = m_Left.getSelectedValues();
  for (int o=0; o<chosen.length; o++)
   {
    Choice      choice = (Choice)chosen[o];
    int         n = model.size();
    model.addElement(new LevelChoice(choice.getName(), EnsembleIcons.FIELD));
    m_Right.setSelectedIndex(n);
   }
  updateButtons();
 }
/**
 * The left list is never changed by add, so removing a level only takes it out of the hierarchy.
 */
public void remove ()
 {
  DefaultListModel  model = (DefaultListModel)m_Right.getModel();
  Object[]          chosen = m_Right.getSelectedValues();
  for (int o=0; o<chosen.length; o++) model.removeElement(chosen[o]);
  updateButtons();
 }
/**
 * The indices are sorted so each item moves into the slot freed above it. For example, selection
 * {2,3} moves 2 to 1 and then 3 to 2, which keeps their order. If the top selected item is already
 * at 0, nothing moves.
 */
public void up ()
 {
  DefaultListModel  model = (DefaultListModel)m_Right.getModel();
  int[]             indices = m_Right.getSelectedIndices();
  if (indices.length > 0)
   {
    Arrays.sort(indices);
    if (indices[0] > 0)
     {
      for (int o=0; o<indices.length; o++)
       {
        Object      item = model.remove(indices[o]);
        indices[o]--;
        model.add(indices[o], item);
       }
      m_Right.setSelectedIndices(indices);
     }
   }
 }
/**
 * This mirrors up but walks from the highest index down. For example, with {1,2} in a list of 4,
 * item 2 moves to 3 first, and then item 1 moves to 2. The move is skipped when the last selected
 * item is already at the bottom.
 */
public void down ()
 {
  DefaultListModel  model = (DefaultListModel)m_Right.getModel();
  int[]             indices = m_Right.getSelectedIndices();
  if (indices.length > 0)
   {
    Arrays.sort(indices);
    if (indices[indices.length - 1] < (model.size() - 1))
     {
      for (int o=(indices.length - 1); o>=0; o--)
       {
        Object    item = model.remove(indices[o]);
        indices[o]++;
        model.add(indices[o], item);
       }
      m_Right.setSelectedIndices(indices);
     }
   }
 }
/**
 * Runs only for exactly one selection and passes the LevelChoice object held in the model to the
 * dialog. No list model event is fired, so repaint is what redraws the renderable name.
 */
public void edit ()
 {
  DefaultListModel  model = (DefaultListModel)m_Right.getModel();
  int[]             indices = m_Right.getSelectedIndices();
  if (indices.length == 1)
   {
    LevelChoice   choice = (LevelChoice)model.elementAt(indices[0]);
    ElixirFrame   frame = Elixir.get(ElixirFrame.class);
    frame.showModal(new LevelDialog(frame.getFrame(), m_Schema, choice,
      m_ICube.isShowUITitles()));
    repaint();
   }
 }
/**
 * The new path array follows the right list's order and replaces the old array. Level objects
 * carried over from the old path keep their identity.
 */
public void ok ()
 {
  m_Dimension.name = m_Name.getText();
  ListModel model = m_Right.getModel();
  int       size = model.getSize();
  LevelChoice[]  chosen = new LevelChoice[size];
  for (int o=0; o<size; o++) chosen[o] = (LevelChoice)model.getElementAt(o);
  m_Dimension.path = chosen;
  m_IsOk = true;
  dispose();
 }
public void cancel ()
 {
  dispose();
 }
public boolean isOk ()
 {
  return m_IsOk;
 }
public HierarchyPanel.Dimension getDimension ()
 {
  return m_Dimension;
 }
/**
 * With no selection, hierarchy is false, so the dots button stays enabled. edit still ignores
 * anything but a single selection. Up and Down are enabled for any selection, even at the list
 * edges, where they do nothing.
 */
public void updateButtons ()
 {
  int[]       indices = m_Right.getSelectedIndices();
  boolean     oneSelected = (indices.length > 0);
  boolean     multiSelect = (indices.length > 1);
  boolean     hierarchy = oneSelected && !multiSelect &&
    ((LevelChoice)m_Right.getSelectedValue()).isHierarchy();
  m_Up.setEnabled(oneSelected);
  m_Down.setEnabled(oneSelected);
  m_Dots.setEnabled(!hierarchy);
  boolean     nameValid = StringUtil.notEmpty(m_Name.getText());
  boolean     rhsValid = (m_Right.getModel().getSize() > 0);
  m_Ok.setEnabled(nameValid && rhsValid);
 }
/**
 * The TreeSet orders columns through Choice.compareTo and merges equal names. Existing path levels
 * are kept only if their name is still a schema column, in their original order and as the same
 * objects, so their settings survive. For example, path [Region, Gone, City] with columns {City,
 * Region} gives a right list of Region, City.
 */
private void buildListContents ()
 {
  int           limit = m_Schema.getColumnCount();
  Set<Choice> choices = new TreeSet<Choice>();
  for (int o=0; o<limit; o++)
   {
    choices.add(new Choice(m_Schema.getColumnName(o)));
   }
  List<LevelChoice> current = new ArrayList<LevelChoice>();
  LevelChoice[]     chosen = m_Dimension.path;
  for (int o=0; o<chosen.length; o++)
   {
    if (choices.contains(new Choice(chosen[o].getName())))
     {
      current.add(chosen[o]);
     }
   }
  ListModel         model = new DefaultListModel();
  for (Choice ch : choices)
   {
    ((DefaultListModel)model).addElement(ch);
   }
  m_Left.setModel(model);
  model = new DefaultListModel();
  for (LevelChoice cc : current)
   {
    ((DefaultListModel)model).addElement(cc);
   }
  m_Right.setModel(model);
  updateButtons();
 }
private JButton button ( Icon icon )
 {
  JButton     b = new JButton(icon);
  b.setMargin(SwingFactory.EMPTY_INSETS);
  return b;
 }

/**
 * The component fields are created before the constructor body runs, so it can wire them up
 * directly.
 */
private JTextField  m_Name = SwingFactory.newTextField("name");
private JList       m_Left = SwingFactory.newList();
private JList       m_Right = SwingFactory.newList();
private JButton     m_Up = button(StandardIcons.UP);
private JButton     m_Down = button(StandardIcons.DOWN);
private JButton     m_Dots = SwingFactory.newDotsButton();
/**
 * Assigned in buildSouth.
 */
private JButton     m_Ok;
/**
 * Stays false unless ok runs.
 */
private boolean         m_IsOk;
private DataSchema      m_Schema;
private HierarchyPanel.Dimension       m_Dimension;
private ICubeWrapper    m_ICube;
    
/**
 * Name-only entry for the left list. compareTo drives both the TreeSet ordering and the contains
 * check in buildListContents.
 */
private class Choice
 implements IRenderable2, Comparable<Choice>
 {
 public Choice ( String string ) 
  {
   m_ChoiceName = string;
  }
 public String getName ()
  {
   return m_ChoiceName;
  }
 public String getRenderableName ()
  {
   return m_ChoiceName;
  }
 public Icon getRenderableIcon ()
  {
   return EnsembleIcons.FIELD;
  }
 public int compareTo ( Choice o )
  {
   return m_ChoiceName.compareTo(o.m_ChoiceName);
  }
 private String  m_ChoiceName;
 }


/**
 * A double-click in the schema list adds whatever is selected there.
 */
private class AddListener
extends MouseAdapter
 {
 public void mouseClicked ( MouseEvent e )
  {
   if (e.getClickCount() == 2) add();
  }
 }
/**
 * A double-click in the hierarchy list edits the selected level.
 */
private class EditListener
extends MouseAdapter
 {
 public void mouseClicked ( MouseEvent e )
  {
   if (e.getClickCount() == 2) edit();
  }
 }
}
