/*
 * Lets the user edit a report's script-typed properties: a tabbed editor area on the left and, on
 * the right, section and chunk combos above a tree of the chunk's elements. Choosing a section
 * rebuilds the chunk combo and picks its first chunk. Choosing a chunk installs that chunk's tree
 * model. Choosing a holder rebuilds the editor tabs as the script summary, the function
 * definitions, and one EditorTab for each SCRIPT property in name order. Each EditorTab loads its
 * property's text when it becomes current and writes it back when it stops being current.
 * checkEnabled keeps the toolbar actions in line with the current tab and the report's read-only
 * flag.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.IDirtyState;
import com.alvator.arch.js.ScriptEditor;
import com.alvator.editor.JEditor;
import com.alvator.erd.util.DerivedComboBoxModel;
import com.alvator.i18n.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.Detail;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupFooter;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.PageFooter;
import com.alvator.report2.raw.model.PageHeader;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionFooter;
import com.alvator.report2.raw.model.SectionHeader;
import com.alvator.report2.raw.property.PropertyTypes;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.ElxTabbedPane;
import com.alvator.ui.SwingFactory;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class FunctionsPanel extends JPanel
    implements CurrentTab, ItemListener, TreeSelectionListener
{
    /**
     * Report whose sections, security and dirty flag drive the panel; the inner EditorTab and DL
     * classes also use it directly.
     */
    protected RawReport m_Report;

    protected JComboBox m_SectionCombo;
    protected DerivedComboBoxModel<Section> m_SectionModel;
    /**
     * Its model is replaced as a whole by buildChunkCombo, so listeners must be attached to the
     * combo and not to a model.
     */
    protected JComboBox m_ChunkCombo;
    protected JTree m_Tree;
    protected ElxTabbedPane m_EditorPanel;
    protected CodeBlockAction m_Cut;
    protected CodeBlockAction m_Copy;
    protected CodeBlockAction m_Paste;
    protected CodeBlockAction m_SaveAs;
    protected CodeBlockAction m_Print;

    /**
     * Kept for the panel's lifetime and re-added by every rebuild in choosePropertyHolder, so the
     * report-level definitions stay reachable whatever element is selected.
     */
    protected EditorTab m_FunctionDefinitions;
    protected ScriptSummary m_ScriptSummary;

    public FunctionsPanel(RawReport report)
    {
        m_Report = report;

        m_SectionModel = new DerivedComboBoxModel<>(
                m_Report,
                m_Report.getSectionList(),
                "RawReport.Section");

        setLayout(new BorderLayout());
        setBorder(null);
        JToolBar toolbar = SwingFactory.newToolBar();
        m_Cut = new CodeBlockAction("Cut", this, "cut");
        // Cut and Copy start disabled because no text is selected yet; checkEnabled later sets
        // them from the current tab's selection, while Paste starts enabled.
        m_Cut.setEnabled(false);
        toolbar.add(m_Cut);
        m_Copy = new CodeBlockAction("Copy", this, "copy");
        m_Copy.setEnabled(false);
        toolbar.add(m_Copy);
        m_Paste = new CodeBlockAction("Paste", this, "paste");
        toolbar.add(m_Paste);
        // SaveAs and Print are created so checkEnabled can set their state; only Cut, Copy and
        // Paste are placed on the toolbar.
        m_SaveAs = new CodeBlockAction("SaveAs", this, "saveAs");
        m_Print = new CodeBlockAction("Print", this, "print");
        toolbar.add(Box.createHorizontalGlue());
        add(toolbar, BorderLayout.NORTH);

        m_EditorPanel = new ElxTabbedPane();

        m_ScriptSummary = new ScriptSummary(this, m_Report);
        m_FunctionDefinitions =
            new EditorTab(
                m_Report.getProperty(
                    new Name("RawReport.FunctionDefinitions")));
        m_EditorPanel.addTab(
            I18N.ERD.getString("FunctionsPanel.script-summary"),
            m_ScriptSummary.getComponent());
        m_EditorPanel.addTab(
            I18N.ERD.getString("FunctionsPanel.function-definitions"),
            m_FunctionDefinitions);

        JPanel treePanel = new JPanel(new BorderLayout());
        JPanel combos = new JPanel(new GridLayout(2, 1));

        m_SectionCombo = SwingFactory.newComboBox("section-combo", m_SectionModel);
        m_SectionCombo.setRenderer(new SectionComboRenderer());
        m_SectionCombo.addItemListener(this);
        m_ChunkCombo = SwingFactory.newComboBox("chunk-combo");
        m_ChunkCombo.setRenderer(new ChunkComboRenderer());
        m_ChunkCombo.addItemListener(this);
        combos.add(m_SectionCombo);
        combos.add(m_ChunkCombo);
        // The tree starts with no model; chooseChunk installs the selected chunk's model.
        m_Tree = new JTree((TreeModel)null);
        m_Tree.setCellRenderer(new LayoutTab.ShapeTreeRenderer());
        m_Tree.addTreeSelectionListener(this);

        treePanel.add(combos, BorderLayout.NORTH);
        treePanel.add(new JScrollPane(m_Tree));

        JSplitPane pane =
            SwingFactory.newHorizontalSplit(
                m_EditorPanel,
                new JScrollPane(treePanel));
        // The divider starts 650 pixels in, and a resize weight of 1 gives all extra width to the
        // editor side.
        pane.setDividerLocation(650);
        pane.setResizeWeight(1);
        add(pane);

        // With no sections nothing is chosen, and the tree and the extra editor tabs stay empty.
        if (m_SectionCombo.getItemCount() > 0)
        {
            chooseSection((Section)m_SectionCombo.getItemAt(0));
        }

        I18N.ERD_MAP.injectComponents("FunctionsPanel.", this);
    }

    public boolean isReadOnly()
    {
        return m_Report.getSecurity().isReadOnly();
    }

    /**
     * Navigates to one property. The steps run in order because each one rebuilds what the next
     * one searches: section, then chunk (which makes the chunk the holder), then for an element
     * the element itself, then the matching tab. A holder that is neither a Chunk nor a
     * RawModelElement is ignored.
     */
    public void showFunction(PropertyHolder holder, Property property)
    {
        if (holder instanceof Chunk)
        {
            Chunk chunk = (Chunk)holder;
            chooseSection(chunk.getSection());
            chooseChunk(chunk);
            chooseProperty(property);
        }
        else if (holder instanceof RawModelElement)
        {
            RawModelElement element = (RawModelElement)holder;
            Chunk chunk = element.getChunk();
            chooseSection(chunk.getSection());
            chooseChunk(chunk);
            choosePropertyHolder(element);
            chooseProperty(property);
        }
    }

    /**
     * Rebuilds the chunk combo on every call, because getChunks reads the section's show flags at
     * call time. The earlier chunk is kept when it is still listed. Otherwise the first chunk is
     * chosen.
     */
    public void setCurrent(boolean value)
    {
        if (m_SectionCombo.getItemCount() > 0)
        {
            Object chunk = m_ChunkCombo.getSelectedItem();
            buildChunkCombo((Section)m_SectionCombo.getSelectedItem());

            if (((DefaultComboBoxModel)m_ChunkCombo.getModel()).getIndexOf(chunk) >= 0)
            {
                // The listener is detached around setSelectedItem so that keeping the old
                // selection does not fire chooseChunk, which would reset the tree and rebuild
                // every editor tab.
                m_ChunkCombo.removeItemListener(this);
                m_ChunkCombo.setSelectedItem(chunk);
                m_ChunkCombo.addItemListener(this);
            }
            else if (m_ChunkCombo.getItemCount() > 0)
            {
                chooseChunk((Chunk)m_ChunkCombo.getItemAt(0));
            }
        }

        m_EditorPanel.setCurrent(value);

        checkEnabled();
    }

    /**
     * Acts only when the current tab is an EditorTab, not the script summary. Focus goes back to
     * the editor so typing continues there after the toolbar button is used.
     */
    public void cut()
    {
        Component current = (Component)m_EditorPanel.getCurrentTab();

        if (current instanceof EditorTab)
        {
            EditorTab tab = (EditorTab)current;
            tab.cut();
            tab.requestFocus();
        }
    }

    public void copy()
    {
        Component current = (Component)m_EditorPanel.getCurrentTab();

        if (current instanceof EditorTab)
        {
            EditorTab tab = (EditorTab)current;
            tab.copy();
            tab.requestFocus();
        }
    }

    public void paste()
    {
        Component current = (Component)m_EditorPanel.getCurrentTab();

        if (current instanceof EditorTab)
        {
            EditorTab tab = (EditorTab)current;
            tab.paste();
            tab.requestFocus();
        }
    }

    public void saveAs()
    {
    }

    public void print()
    {
    }

    /**
     * The state change is not checked, so deselect and select events are handled alike; each one
     * reads the combo's current selection.
     */
    public void itemStateChanged(ItemEvent event)
    {
        if (event.getSource() == m_SectionCombo)
        {
            chooseSection((Section)m_SectionCombo.getSelectedItem());
        }
        else if (event.getSource() == m_ChunkCombo)
        {
            chooseChunk((Chunk)m_ChunkCombo.getSelectedItem());
        }
    }

    /**
     * The path is null when the selection is cleared, for example when a new tree model is
     * installed; that case is ignored.
     */
    public void valueChanged(TreeSelectionEvent event)
    {
        TreePath path = m_Tree.getSelectionPath();

        if (path != null)
        {
            choosePropertyHolder((PropertyHolder)path.getLastPathComponent());
        }
    }

    /**
     * The list is copied into an array for DefaultComboBoxModel, which starts with its first item
     * selected when the array is not empty.
     */
    protected void buildChunkCombo(Section section)
    {
        List chunks = getChunks(section);
        Object[] values = new Object[chunks.size()];
        chunks.toArray(values);
        m_ChunkCombo.setModel(new DefaultComboBoxModel<>(values));
    }

    protected void chooseSection(Section section)
    {
        // The identity check keeps a call made from itemStateChanged from setting the same item
        // again and firing another round of events.
        if (m_SectionCombo.getSelectedItem() != section)
        {
            m_SectionCombo.setSelectedItem(section);
        }

        buildChunkCombo(section);

        // An empty or null section leaves the tree and tabs as they were, because no chunk is
        // chosen.
        if (m_ChunkCombo.getItemCount() > 0)
        {
            chooseChunk((Chunk)m_ChunkCombo.getItemAt(0));
        }
    }

    /**
     * The chunk must not be null. After the root is selected, the chunk becomes the property
     * holder, and the holder cast in choosePropertyHolder requires it to be a RawModelElement.
     */
    protected void chooseChunk(Chunk chunk)
    {
        if (m_ChunkCombo.getSelectedItem() != chunk)
        {
            m_ChunkCombo.setSelectedItem(chunk);
        }

        TreeModel model = chunk.getTreeModel();
        m_Tree.setModel(model);
        m_Tree.setSelectionPath(new TreePath(model.getRoot()));

        choosePropertyHolder(chunk);
    }

    /**
     * Selects the holder's node through the tree's Chunk.MyTreeModel, so the tree must already
     * hold the model of the holder's chunk. It then rebuilds every tab, creating new EditorTab
     * objects each time.
     */
    protected void choosePropertyHolder(PropertyHolder holder)
    {
        Chunk.MyTreeModel model = (Chunk.MyTreeModel)m_Tree.getModel();
        m_Tree.setSelectionPath(
            model.getTreePath((RawModelElement)holder));

        m_EditorPanel.removeAll();

        m_EditorPanel.addTab(
            I18N.ERD.getString("FunctionsPanel.script-summary"),
            m_ScriptSummary.getComponent());
        m_EditorPanel.addTab(
            I18N.ERD.getString("FunctionsPanel.function-definitions"),
            m_FunctionDefinitions);

        HashSet<Name> names = new HashSet<>();
        holder.getPropertyNames(names);

        // Names are gathered in a HashSet and then copied into a TreeSet, so tabs follow Name's
        // natural order rather than hash order; the raw TreeSet requires Name to be Comparable.
        for (Iterator i = new TreeSet(names).iterator(); i.hasNext();)
        {
            Name name = (Name)i.next();
            Property property = holder.getProperty(name);
            if (property.getType() == PropertyTypes.SCRIPT)
            {
                EditorTab tab = new EditorTab(property);
                m_EditorPanel.addTab(tab.getName(), tab);
            }
        }
    }

    /**
     * Does a linear scan over EditorTab components only, selecting the first whose property equals
     * the given one. The property must not be null, and when nothing matches the selection is left
     * unchanged.
     */
    protected void chooseProperty(Property property)
    {
        int count = m_EditorPanel.getTabCount();

        for (int i = 0; i < count; ++i)
        {
            Component comp = m_EditorPanel.getComponentAt(i);

            if (comp instanceof EditorTab)
            {
                EditorTab tab = (EditorTab)comp;
                Property prop = tab.getProperty();

                if (property.equals(prop))
                {
                    m_EditorPanel.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * Lists chunks in print order: section header, page header, visible group headers in group
     * order, detail, visible group footers in reverse order, page footer, section footer. For
     * groups A then B this gives header A, header B, detail, footer B, footer A. Null or hidden
     * parts are skipped, and a null section gives an empty list.
     */
    protected static List<Chunk> getChunks(Section section)
    {
        List<Chunk> chunks = new ArrayList<>();

        if (section != null)
        {
            SectionHeader sectionHeader = section.getSectionHeader();
            PageHeader pageHeader = section.getPageHeader();
            Detail detail = section.getDetail();
            PageFooter pageFooter = section.getPageFooter();
            SectionFooter sectionFooter = section.getSectionFooter();
            List groups = section.getGroupList();
            List<GroupFooter> groupFooterList = new ArrayList<>();

            if ((sectionHeader != null) &&
                section.isShowSectionHeader())
            {
                chunks.add(sectionHeader);
            }

            if ((pageHeader != null) &&
                section.isShowPageHeader())
            {
                chunks.add(pageHeader);
            }

            for (Iterator it = groups.iterator(); it.hasNext();)
            {
                Group group = (Group)it.next();

                if (group.isGroupHeaderVisible())
                {
                    GroupHeader header = group.getGroupHeader();

                    if (header != null)
                    {
                        chunks.add(header);
                    }
                }

                if (group.isGroupFooterVisible())
                {
                    GroupFooter footer = group.getGroupFooter();

                    if (footer != null)
                    {
                        // Inserting at index 0 reverses the footers, so the innermost group closes
                        // first.
                        groupFooterList.add(0, footer);
                    }
                }
            }

            if (detail != null)
            {
                chunks.add(detail);
            }

            chunks.addAll(groupFooterList);

            if ((pageFooter != null) &&
                section.isShowPageFooter())
            {
                chunks.add(pageFooter);
            }

            if ((sectionFooter != null) &&
                section.isShowSectionFooter())
            {
                chunks.add(sectionFooter);
            }
        }

        return chunks;
    }

    /**
     * Requires every tab in the editor panel to implement IEditorTab. In read-only mode the tab is
     * disabled and Cut and Paste are off, while Copy stays available. EditorTab calls this on
     * every caret move, so Cut and Copy follow the selection.
     */
    protected void checkEnabled()
    {
        boolean readOnly = isReadOnly();
        IEditorTab currentTab = (IEditorTab)m_EditorPanel.getCurrentTab();

        currentTab.setEnabled(!readOnly);
        m_Cut.setEnabled(!readOnly && currentTab.canCut());
        m_Copy.setEnabled(currentTab.canCopy());
        m_Paste.setEnabled(!readOnly && currentTab.canPaste());
        m_SaveAs.setEnabled(currentTab.canSaveAs());
        m_Print.setEnabled(currentTab.canPrint());
    }

    /**
     * Contract each editor-panel tab must meet so checkEnabled can read its abilities and switch
     * editing on or off.
     */
    protected interface IEditorTab extends CurrentTab
    {
        boolean canCut();
        boolean canCopy();
        boolean canPaste();
        boolean canSaveAs();
        boolean canPrint();

        public void setEnabled(boolean value);
    }

    /**
     * Script editor bound to one Property. Edits reach the property only when the tab stops being
     * current, through writeProperty.
     */
    protected class EditorTab extends JPanel
        implements IEditorTab, CaretListener
    {
        protected Property m_Property;
        protected ScriptEditor m_ScriptEditor;
        protected JEditor m_Editor;
        protected JLabel m_LineInfo;

        public EditorTab(Property property)
        {
            m_Property = property;
            setLayout(new BorderLayout());
            m_ScriptEditor = new ScriptEditor();
            m_Editor = m_ScriptEditor.getEditor();
            m_Editor.addDirtyListener(m_DL);
            m_Editor.setMinimumSize(new Dimension(100, 200));
            add(m_ScriptEditor.getComponent());
            m_Line =
                I18N.ERD.getString("FunctionsPanel.line-label");
            m_Column =
                I18N.ERD.getString("FunctionsPanel.column-label");
            m_LineInfo = SwingFactory.newLabel("lineinfo");
            // Shows the labels without numbers until the first caretUpdate.
            m_LineInfo.setText(m_Line + " " + m_Column);
            m_LineInfo.setFont(UIManager.getFont("Tree.font"));
            add(m_LineInfo, BorderLayout.SOUTH);
            m_Editor.addCaretListener(this);
        }

        /**
         * Used as the tab title; falls back to "EditorTab" when there is no property.
         */
        public String getName()
        {
            if (m_Property != null)
            {
                return m_Property.getShortLabel();
            }

            return "EditorTab";
        }

        public Property getProperty()
        {
            return m_Property;
        }

        /**
         * On becoming current it loads the text, refreshes the editor, takes focus, updates the
         * line info and refreshes the actions; on leaving it saves.
         */
        public void setCurrent(boolean state)
        {
            if (state)
            {
                readProperty();
                m_ScriptEditor.refresh();
                m_Editor.requestFocus();
                caretUpdate(null);
                checkEnabled();
            }
            else
            {
                writeProperty();
            }
        }

        public void setEnabled(boolean state)
        {
            m_ScriptEditor.setEnabled(state);
        }

        public void requestFocus()
        {
            m_Editor.requestFocus();
        }

        public JEditor getEditor()
        {
            return m_Editor;
        }

        /**
         * The dirty listener is detached so that loading text does not mark the report dirty. Text
         * is replaced, and the caret moved to 0, only when the text differs, so returning to an
         * unchanged tab keeps the caret where it was. A null Script gives an empty editor.
         */
        public void readProperty()
        {
            m_Editor.removeDirtyListener(m_DL);

            Script script = (Script)m_Property.getValue();

            if (script != null)
            {
                if (!script.getText().equals(m_Editor.getText()))
                {
                    m_Editor.setText(script.getText());
                    m_Editor.setCaretPosition(0);
                }
            }
            else
            {
                m_Editor.setText("");
            }

            m_Editor.setDirty(false);
            m_Editor.addDirtyListener(m_DL);
        }

        /**
         * Stores only when the text differs from the saved text, and never creates a Script for an
         * empty editor when none existed. With no old Script and "", nothing is stored; with no
         * old Script and "x", a new Script is stored; with an old "x" and "x", nothing is stored.
         * A new Script always has the language "javascript".
         */
        public void writeProperty()
        {
            String text = m_Editor.getText();
            Script old = (Script)m_Property.getValue();
            String saved = (old != null) ? old.getText() : null;

            if (((old != null) || (text.length() > 0)) &&
                !text.equals(saved))
            {
                m_Property.setValue(
                    new Script("javascript", m_Editor.getText()));
                m_Report.setDirty(true);
            }
        }

        /**
         * setCurrent calls this with null just to refresh, so the event is not read. Line and
         * column are shown 1-based.
         */
        public void caretUpdate(CaretEvent event)
        {
            m_LineInfo.setText(
                m_Line + " " + line() +
                " " + m_Column + " " + column());
            checkEnabled();
        }

        public void cut()
        {
            m_Editor.cut();
        }

        public void copy()
        {
            m_Editor.copy();
        }

        public void paste()
        {
            m_Editor.paste();
        }

        public boolean canCut()
        {
            return StringUtil.notEmpty(m_Editor.getSelectedText());
        }

        public boolean canCopy()
        {
            return StringUtil.notEmpty(m_Editor.getSelectedText());
        }

        /**
         * Always true here; checkEnabled applies the read-only rule.
         */
        public boolean canPaste()
        {
            return true;
        }

        public boolean canSaveAs()
        {
            return false;
        }

        public boolean canPrint()
        {
            return false;
        }

        protected int line()
        {
            return m_Editor.getCaretRow() + 1;
        }

        protected int column()
        {
            return m_Editor.getCaretColumn() + 1;
        }

        /**
         * Field initializers run before the constructor body, so m_DL is already set when the
         * constructor registers it.
         */
        protected DL m_DL = new DL();

        protected String m_Line;
        protected String m_Column;
    }

    /**
     * Passes on only the change to dirty; an editor becoming clean does not clear the report's
     * flag.
     */
    private class DL implements IDirtyState.Listener
    {
        public void dirtyStateChanged(IDirtyState source)
        {
            if (source.isDirty())
            {
                m_Report.setDirty(true);
            }
        }
    }
}
