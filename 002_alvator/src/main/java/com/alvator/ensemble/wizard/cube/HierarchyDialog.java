/*
 * Modal dialog that edits one hierarchy dimension, which is a name plus an ordered path of levels
 * chosen from schema columns. The left list holds every schema column sorted by name. add copies
 * selections into the right list as new LevelChoice entries, while up, down, remove and edit
 * (through LevelDialog) rearrange or adjust them. updateButtons runs after each list change, each
 * name edit and each right-list selection to keep the buttons in step. Nothing reaches the
 * Dimension until ok copies the name and path, sets isOk and disposes; callers read isOk and
 * getDimension after the modal call returns.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IRenderable2;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.icons.EnsembleIcons;
import com.alvator.icons.StandardIcons;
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
import java.util.Iterator;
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

public class HierarchyDialog extends EscapableDialog {
	public HierarchyDialog(DataSchema schema, JFrame owner, String title,
			HierarchyPanel.Dimension dim, ICubeWrapper iCube) {
		super(owner, true);
		setTitle(title);
		m_ICube = iCube;
		m_Schema = schema;
		m_Dimension = dim;

		JPanel root = new JPanel(new BorderLayout());
		getContentPane().add(root);

		LCellRenderer cr = new LCellRenderer();
		m_Left.setCellRenderer(cr);
		m_Right.setCellRenderer(cr);
		m_Right.addListSelectionListener(new CodeBlock(this, "updateButtons"));

		root.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel namePanel = new JPanel(new BorderLayout());
		namePanel.add(SwingFactory.newLabel("name-label"), "West");
		namePanel.add(m_Name);
		m_Name.getDocument().addDocumentListener(new CodeBlock(this, "updateButtons"));
		JPanel center = new JPanel(new GridLayout(1, 2));
		root.add(namePanel, "North");
		root.add(center);
		center.add(buildLeft());
		center.add(buildRight());
		// buildSouth must run before m_Name.setText below, because the document listener calls
		// updateButtons, which enables m_Ok.
		root.add(buildSouth(), "South");
		m_Name.setText(m_Dimension.name);
		// Runs after the name is set, so its closing updateButtons sees both the final name and
		// the seeded path.
		buildListContents();
		I18N.ENSEMBLE_MAP.injectComponents("HierarchyDialog.", this);

		setSize(500, 400);
		setLocationRelativeTo(owner);
	}

	private JPanel buildSouth() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		JButton cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
		panel.add(m_Ok);
		panel.add(cancel);
		return panel;
	}

	private JPanel buildLeft() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(SwingFactory.newLabel("schema-label"), "North");
		JScrollPane scroll = new JScrollPane(m_Left);
		panel.add(scroll);
		m_Left.addMouseListener(new AddListener());

		JButton add = button(StandardIcons.RIGHT);
		JButton remove = button(StandardIcons.LEFT);
		add.addActionListener(new CodeBlock(this, "add"));
		remove.addActionListener(new CodeBlock(this, "remove"));
		JPanel east = new JPanel(new GridLayout(2, 1));
		east.add(add);
		east.add(remove);
		panel.add(east, "East");
		return panel;
	}

	private JPanel buildRight() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(SwingFactory.newLabel("hierarchy-label"), "North");
		JScrollPane scroll = new JScrollPane(m_Right);
		panel.add(scroll);
		m_Right.addMouseListener(new EditListener());

		JPanel east = new JPanel(new GridLayout(3, 1));
		m_Up.addActionListener(new CodeBlock(this, "up"));
		m_Down.addActionListener(new CodeBlock(this, "down"));
		m_Dots.addActionListener(new CodeBlock(this, "edit"));
		east.add(m_Up);
		east.add(m_Down);
		east.add(m_Dots);
		panel.add(east, "East");
		return panel;
	}

	/**
	 * Each selected column is appended as a fresh LevelChoice. setSelectedIndex replaces the
	 * selection on each pass, so the last one added ends up selected; for example, adding A and B
	 * leaves only B selected.
	 */
	public void add() {
		DefaultListModel dm = (DefaultListModel) m_Right.getModel();
		Object[] in = m_Left.getSelectedValues();
		for (int i = 0; i < in.length; i++) {
			Choice c = (Choice) in[i];
			int index = dm.size();
			dm.addElement(new LevelChoice(c.getName(), EnsembleIcons.FIELD));
			m_Right.setSelectedIndex(index);
		}
		updateButtons();
	}

	public void remove() {
		DefaultListModel dm = (DefaultListModel) m_Right.getModel();
		Object[] in = m_Right.getSelectedValues();
		for (int i = 0; i < in.length; i++) {
			dm.removeElement(in[i]);
		}
		updateButtons();
	}

	public void up() {
		DefaultListModel dm = (DefaultListModel) m_Right.getModel();
		int[] sel = m_Right.getSelectedIndices();
		if (sel.length > 0) {
			// Sorted ascending so each item moves into the slot its predecessor just left. For
			// selection {2,3}, item 2 goes to 1, then item 3 goes to 2, and the new selection is
			// {1,2}. Nothing moves when the top item is already at 0.
			Arrays.sort(sel);
			if (sel[0] > 0) {
				Object p = null;
				for (int i = 0; i < sel.length; i++) {
					p = dm.remove(sel[i]);
					sel[i] -= 1;
					dm.add(sel[i], p);
				}
				m_Right.setSelectedIndices(sel);
			}
		}
	}

	public void down() {
		DefaultListModel dm = (DefaultListModel) m_Right.getModel();
		int[] sel = m_Right.getSelectedIndices();
		if (sel.length > 0) {
			Arrays.sort(sel);
			if (sel[sel.length - 1] < dm.size() - 1) {
				Object p = null;
				// Walks from the bottom so each move lands in the slot just vacated. With five
				// items and selection {1,2}, item 2 goes to 3, then item 1 goes to 2, giving
				// {2,3}. Nothing moves if the last selected item is already at the end.
				for (int i = sel.length - 1; i >= 0; i--) {
					p = dm.remove(sel[i]);
					sel[i] += 1;
					dm.add(sel[i], p);
				}
				m_Right.setSelectedIndices(sel);
			}
		}
	}

	public void edit() {
		DefaultListModel dm = (DefaultListModel) m_Right.getModel();
		int[] sel = m_Right.getSelectedIndices();
		// Only a single selection is edited. LevelDialog is shown modally on the application
		// frame, and the repaint afterwards redraws the list once it closes.
		if (sel.length == 1) {
			LevelChoice lc = (LevelChoice) dm.elementAt(sel[0]);
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			frame.showModal(new LevelDialog(frame.getFrame(),
					m_Schema, lc, m_ICube.isShowUITitles()));
			repaint();
		}
	}

	public void ok() {
		m_Dimension.name = m_Name.getText();
		ListModel lm = m_Right.getModel();
		int n = lm.getSize();
		LevelChoice[] path = new LevelChoice[n];
		for (int i = 0; i < n; i++) {
			path[i] = (LevelChoice) lm.getElementAt(i);
		}
		m_Dimension.path = path;
		// Set before dispose so a caller reading isOk after the modal dialog returns sees the
		// accepted state; cancel leaves it false and m_Dimension unchanged.
		m_IsOk = true;
		dispose();
	}

	public void cancel() {
		dispose();
	}

	public boolean isOk() {
		return m_IsOk;
	}

	public HierarchyPanel.Dimension getDimension() {
		return m_Dimension;
	}

	public void updateButtons() {
		int[] sel = m_Right.getSelectedIndices();
		boolean gotSel = sel.length > 0;
		boolean multiSel = sel.length > 1;
		// isHier casts the single selected value, so the right list must hold only LevelChoice
		// entries.
		boolean isHier = gotSel && !multiSel
				&& ((LevelChoice) m_Right.getSelectedValue()).isHierarchy();

		m_Up.setEnabled(gotSel);
		m_Down.setEnabled(gotSel);
		m_Dots.setEnabled(!isHier);

		// OK needs a non-empty name and at least one level in the path.
		boolean ok = StringUtil.notEmpty(m_Name.getText());
		ok &= m_Right.getModel().getSize() > 0;
		m_Ok.setEnabled(ok);
	}

	private void buildListContents() {
		int n = m_Schema.getColumnCount();
		// The TreeSet sorts columns by name through Choice.compareTo and keeps one entry per name,
		// so duplicate column names appear once. Its contains check below matches by name, not by
		// identity.
		Set<Choice> set = new TreeSet<Choice>();
		for (int i = 0; i < n; i++) {
			Choice ch = new Choice(m_Schema.getColumnName(i));
			set.add(ch);
		}

		// Right keeps the path levels whose columns are still in the schema
		List<LevelChoice> rights = new ArrayList<LevelChoice>();
		LevelChoice[] path = m_Dimension.path;
		for (int i = 0; i < path.length; i++) {
			Choice ch = new Choice(path[i].getName());
			if (set.contains(ch)) {
				rights.add(path[i]);
			}
		}

		DefaultListModel dm = new DefaultListModel();
		Iterator<Choice> iter = set.iterator();
		while (iter.hasNext()) {
			dm.addElement(iter.next());
		}
		m_Left.setModel(dm);

		dm = new DefaultListModel();
		Iterator<LevelChoice> rightIter = rights.iterator();
		while (rightIter.hasNext()) {
			dm.addElement(rightIter.next());
		}
		m_Right.setModel(dm);

		updateButtons();
	}

	private JButton button(Icon icon) {
		JButton b = new JButton(icon);
		b.setMargin(SwingFactory.EMPTY_INSETS);
		return b;
	}

	private JTextField m_Name = SwingFactory.newTextField("name");
	private JList m_Left = SwingFactory.newList();
	private JList m_Right = SwingFactory.newList();

	private JButton m_Up = button(StandardIcons.UP);
	private JButton m_Down = button(StandardIcons.DOWN);
	private JButton m_Dots = SwingFactory.newDotsButton();

	private JButton m_Ok;

	private DataSchema m_Schema;
	private HierarchyPanel.Dimension m_Dimension;
	private ICubeWrapper m_ICube;
	private boolean m_IsOk;

	/**
	 * Left-list entry for one schema column, ordered and matched by name only.
	 */
	private class Choice implements IRenderable2, Comparable<Choice> {
		public Choice(String name) {
			m_ChoiceName = name;
		}

		public String getName() {
			return m_ChoiceName;
		}

		public String getRenderableName() {
			return m_ChoiceName;
		}

		public Icon getRenderableIcon() {
			return EnsembleIcons.FIELD;
		}

		public int compareTo(Choice choice) {
			return m_ChoiceName.compareTo(choice.m_ChoiceName);
		}

		private String m_ChoiceName;
	}

	/**
	 * Double-clicking a schema column acts like the add button, and double-clicking a level
	 * (EditListener) acts like the edit button.
	 */
	private class AddListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				HierarchyDialog.this.add();
			}
		}
	}

	private class EditListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				HierarchyDialog.this.edit();
			}
		}
	}
}
