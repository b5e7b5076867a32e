/*
 * Turns a set of data fields into report model elements on a chunk, arranged in one of three ways:
 * a horizontal row, a vertical column, or a table. The constructor records the chunk panel, the
 * fields, the report and its style names, then builds the single page. The page holds one tab per
 * arrangement, and the wizard's layoutFields passes its call to the panel of the selected tab.
 * Each panel makes Field beans through the shared static factory and wraps them in boxes or cells
 * with the helper methods. Every element then goes through createShape, which clamps its rectangle
 * to the parent and registers it with the chunk manager.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.data.DataField;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.shape.HBoxShape;
import com.alvator.erd.reportdesigner.shape.VBoxShape;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.Box;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Detail;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Table;
import com.alvator.report2.raw.model.TableBody;
import com.alvator.report2.raw.model.TableFooter;
import com.alvator.report2.raw.model.TableHeader;
import com.alvator.report2.raw.model.VBox;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A one-page wizard whose page always allows finishing, so no field has to be filled in first.
 */
public class FieldLayoutWizard extends Wizard {
    /**
     * Default height of each generated label, field, row and table band, and the step used to
     * stack them.
     */
    private static final int HEIGHT = 400;
    /**
     * Default width of each generated label or field. Positions step by this plus the spacing, so
     * with a spacing of 100 the third item starts at x = 2 * 1300 = 2600.
     */
    private static final int WIDTH = 1200;

    //
    // Wizard methods
    //

    @Override
    public boolean canFinish() {
        // No page check is made, so Finish is available as soon as the wizard opens.
        return true;
    }

    //
    // Page implementation
    //

    private class FieldLayoutPage extends WizardPage {
        public FieldLayoutPage() {
            super("Layout", null);

            setTitle(I18N.ERD.getString("FieldLayoutPage.name"));

            setMessage(I18N.ERD.getString("FieldLayoutPage.message"));
        }

        //
        // Wizard methods
        //

        @Override
        public void setWizard(IWizard wizard) {
            // The tab pane is built here rather than in the constructor. The tab order
            // (horizontal, vertical, table) must match the indices 0, 1 and 2 that layoutFields
            // maps back to panels.
            super.setWizard(wizard);

            m_Tabs = new JTabbedPane();

            m_Component.setLayout(new BorderLayout());
            m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            m_Tabs.addTab(I18N.ERD.getString("FieldLayoutPage.horizontal.title"), m_HPanel.getComponent());

            m_Tabs.addTab(I18N.ERD.getString("FieldLayoutPage.vertical.title"), m_VPanel.getComponent());

            m_Tabs.addTab(I18N.ERD.getString("FieldLayoutPage.table.title"), m_TPanel.getComponent());

            m_Component.add(m_Tabs);

            // Passes the page's component tree to the resource map with the key prefix
            // "FieldLayoutPage.", so that named child components can receive localized text.
            I18N.ERD_MAP.injectComponents("FieldLayoutPage.", m_Component);
        }

        //
        // public methods
        //

        public void layoutFields(DataField[] fields, Point location) {
            // Chooses the panel from the selected tab index. If no tab is selected the index is
            // -1, no panel matches, and nothing is created.
            ILayoutPanel panel = null;

            int index = m_Tabs.getSelectedIndex();

            if (index == 0) {
                panel = m_HPanel;
            }
            else if (index == 1) {
                panel = m_VPanel;
            }

            if (index == 2) {
                panel = m_TPanel;
            }

            if (panel != null) {
                panel.layoutFields(fields, location);
            }
        }

        //
        // instance variables
        //

        private JTabbedPane m_Tabs;

        private HorizontalPanel m_HPanel = new HorizontalPanel();

        private VerticalPanel m_VPanel = new VerticalPanel();

        private TablePanel m_TPanel = new TablePanel();
    }

    /**
     * The contract shared by the three layout tabs: build model elements for the given fields at a
     * drop point, and expose a Swing component for the tab.
     */
    private interface ILayoutPanel {
        void layoutFields(DataField[] fields, Point location);

        JComponent getComponent();
    }

    /**
     * Common base for the tab panels: a JPanel driven by an ArchLayout whose constraints refer to
     * child components by key, plus a watcher that re-runs update.
     */
    private abstract class LayoutPanel implements ILayoutPanel {
        public LayoutPanel() {
            super();

            m_Layout = new ArchLayout();

            m_Component = new JPanel(m_Layout);

            m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }

        @Override
        public JComponent getComponent() {
            return m_Component;
        }

        public abstract void update();

        @Override
        public abstract void layoutFields(DataField[] fields, Point location);

        //
        // member variable
        //

        protected JPanel m_Component;

        protected ArchLayout m_Layout;

        /**
         * Built from this panel and the method name "update". Subclasses register it as an item
         * listener on their checkboxes, so toggling one refreshes which controls are enabled.
         */
        protected CodeBlock m_Watcher = new CodeBlock(this, "update");
    }

    /**
     * Lays the fields out left to right, with an optional row of labels either above them in the
     * chunk or in the last group header. The fields can optionally be wrapped in an HBox.
     */
    private final class HorizontalPanel extends LayoutPanel {
        public HorizontalPanel() {
            super();

            m_Spacing.setColumns(5);

            // Both style combos take their items from the report's style names, read in the wizard
            // constructor before this panel exists.
            m_LabelStyle = new JComboBox<Object>(m_Styles);

            m_FieldStyle = new JComboBox<Object>(m_Styles);

            // The checkboxes are added without an explicit key; the constraints below refer to
            // them as "labels", "header" and "hbox", the names they were created with.
            m_Component.add(m_Labels);

            m_Component.add(m_LabelsInHeader);

            m_Component.add("hbox", m_HBox);

            m_Layout.addLabel(m_Component, "spacing", SwingFactory.newLabel("spacing-label"));

            m_Layout.addLabel(m_Component, "lstyle", SwingFactory.newLabel("lstyle-label"));

            m_Layout.addLabel(m_Component, "fstyle", SwingFactory.newLabel("fstyle-label"));

            m_Component.add("spacing", m_Spacing);

            m_Component.add("lstyle", m_LabelStyle);

            m_Component.add("fstyle", m_FieldStyle);

            // The constraint chain puts the labels checkbox at the top left and the header
            // checkbox 15 to its right. The hbox option goes below, then the spacing field 10
            // lower, with the three captions lined up to its left and the two style combos stacked
            // beneath it.
            m_Layout.stickTop("labels");

            m_Layout.stickLeft("labels");

            m_Layout.putRight("header", "labels", 15);

            m_Layout.vCenter("header", "labels");

            m_Layout.alignBelow("hbox", "labels");

            m_Layout.putBelow("spacing", "hbox", 10);

            m_Layout.putRight("spacing", "spacing-label,lstyle-label,fstyle-label", 10);

            m_Layout.alignBelow("lstyle", "spacing", 10);

            m_Layout.alignBelow("fstyle", "lstyle");

            // Only the labels checkbox triggers update, because the header checkbox's enabled
            // state depends on it and on whether a group header exists.
            m_Labels.addItemListener(m_Watcher);

            // Sets the initial enabled states before the tab is shown. This calls getHeader, so
            // the wizard's chunk panel must already be assigned.
            update();
        }

        @Override
        public void layoutFields(DataField[] fields, Point location) {
            HBox fBox = null;

            HBox lBox = null;

            BasicRawElementHolder parent;

            Field field;

            Rectangle rect;

            // An empty style selection is changed to null before it reaches the bean factory.
            String lStyle = (String) m_LabelStyle.getSelectedItem();

            if (StringUtil.isEmpty(lStyle)) {
                lStyle = null;
            }

            String fStyle = (String) m_FieldStyle.getSelectedItem();

            if (StringUtil.isEmpty(fStyle)) {
                fStyle = null;
            }

            // In HBox mode the field box spans the full chunk width. With labels kept in the
            // chunk, it sits at y = 400, leaving the top row for labels; with labels in the
            // header, it sits at y = 0.
            if (m_HBox.isSelected()) {
                parent = m_ChunkPanel.getChunk();

                fBox = new HBox();

                fBox.setName("Fields");

                rect = new Rectangle(0, 0, m_ChunkPanel.getChunkWidth(), HEIGHT); // TODO base on cell heights

                if (!m_LabelsInHeader.isSelected()) {
                    rect.y += HEIGHT; // TODO base on cell heights
                }

                // createShape clamps rect in place, so the label box's y below is derived from the
                // field box's clamped position.
                createShape(parent, fBox, rect);

                if (m_Labels.isSelected()) {
                    lBox = new HBox();

                    lBox.setName("Labels");

                    // With labels in the header, the label box goes into the group header at its
                    // bottom. For example, a header 1000 high gives y = 1000 - 400 = 600.
                    // Otherwise it goes one row above the field box.
                    if (m_LabelsInHeader.isSelected()) {
                        parent = getHeader();

                        rect.y = parent.getHeight() - HEIGHT; // TODO base on cell heights
                    }
                    else {
                        rect.y -= HEIGHT; // TODO base on cell heights
                    }

                    createShape(parent, lBox, rect);
                }
            }

            // For each field, an optional label is created, then the field. In HBox mode each
            // parent lookup adds a fresh Cell to the box, so field i gets cell i. Outside HBox
            // mode the parents are the chunk or header, and positions come from getLabelRect and
            // getFieldRect.
            for (int i = 0; i < fields.length; i++) {
                if (m_Labels.isSelected()) {
                    // When a label box exists, the inHeader flag is ignored here; the box itself
                    // was already placed in the header above.
                    parent = getLabelParent(lBox, m_LabelsInHeader.isSelected());

                    field = createLabel(parent, fields[i], lStyle, true /* center */);

                    rect = getLabelRect(i);

                    createShape(parent, field, rect);
                }

                parent = getFieldParent(fBox);

                field = createField(parent, fields[i], fStyle, false);

                rect = getFieldRect(i);

                createShape(parent, field, rect);
            }

            // The boxes are laid out only after every cell has been added, because their shapes
            // were given no rectangles and get their positions here.
            if (lBox != null) {
                ((HBoxShape) lBox.getShape()).layoutCells();
            }

            if (fBox != null) {
                ((HBoxShape) fBox.getShape()).layoutCells();

                // Only the field box is selected afterwards. Outside HBox mode the selection is
                // left unchanged.
                m_ChunkPanel.getSelectionManager().setSelection(fBox);
            }
        }

        @Override
        public void update() {
            // "Labels in header" can be chosen only when labels are on and the current chunk has a
            // group header to receive them.
            m_LabelsInHeader.setEnabled((getHeader() != null) && m_Labels.isSelected());

            m_LabelStyle.setEnabled(m_Labels.isSelected());
        }

        /**
         * Returns null in HBox mode, where cells are positioned by the box. Otherwise label i is
         * at x = i * (1200 + spacing), with y = 0 or the bottom row of the group header.
         */
        protected Rectangle getLabelRect(int index) {
            int y;

            if (m_HBox.isSelected()) {
                return null;
            }

            y = 0;

            if (m_LabelsInHeader.isSelected()) {
                y = getHeader().getHeight() - HEIGHT; // TODO base on cell heights
            }

            int interval = WIDTH + m_Spacing.getIntValue();

            return new Rectangle(index * interval, y, WIDTH, HEIGHT); // TODO base sizes on cell heights
        }

        /**
         * Field i shares the label's x. It sits at y = 400 under the label row when labels stay in
         * the chunk, or at y = 0 when labels went to the header. Example: index 1 with spacing 0
         * gives (1200, 0 or 400).
         */
        protected Rectangle getFieldRect(int index) {
            int y;

            if (m_HBox.isSelected()) {
                return null;
            }

            y = 0;

            if (!m_LabelsInHeader.isSelected()) {
                y += HEIGHT; // TODO base on cell heights
            }

            int interval = WIDTH + m_Spacing.getIntValue();

            return new Rectangle(index * interval, y, WIDTH, HEIGHT); // TODO base sizes on cell heights
        }

        //
        // Member Variables
        //

        private JCheckBox m_Labels = SwingFactory.newCheckBox("labels");

        private JCheckBox m_LabelsInHeader = SwingFactory.newCheckBox("header");

        private JCheckBox m_HBox = SwingFactory.newCheckBox("hbox");

        private UnitField m_Spacing = new UnitField();

        private JComboBox m_LabelStyle;

        private JComboBox m_FieldStyle;
    }

    /**
     * Lays the fields out top to bottom from the drop point, each with an optional label to its
     * left. The column can optionally be wrapped in a VBox of HBox rows.
     */
    private final class VerticalPanel extends LayoutPanel {
        public VerticalPanel() {
            super();

            m_Spacing.setColumns(5);

            m_LabelStyle = new JComboBox<Object>(m_Styles);

            m_FieldStyle = new JComboBox<Object>(m_Styles);

            m_Component.add(m_Labels);

            m_Component.add(m_VBox);

            m_Layout.addLabel(m_Component, "spacing", SwingFactory.newLabel("spacing-label"));

            m_Layout.addLabel(m_Component, "lstyle", SwingFactory.newLabel("lstyle-label"));

            m_Layout.addLabel(m_Component, "fstyle", SwingFactory.newLabel("fstyle-label"));

            m_Component.add("spacing", m_Spacing);

            m_Component.add("lstyle", m_LabelStyle);

            m_Component.add("fstyle", m_FieldStyle);

            m_Layout.stickTop("labels");

            m_Layout.stickLeft("labels");

            m_Layout.alignBelow("vbox", "labels");

            m_Layout.putBelow("spacing", "vbox", 10);

            m_Layout.putRight("spacing", "spacing-label,lstyle-label,fstyle-label", 10);

            m_Layout.alignBelow("lstyle", "spacing", 10);

            m_Layout.alignBelow("fstyle", "lstyle");

            // Only the labels checkbox affects another control here: the label style combo.
            m_Labels.addItemListener(m_Watcher);

            update();
        }

        @Override
        public void layoutFields(DataField[] fields, Point location) {
            Chunk vParent;

            VBox vBox = null;

            HBox[] cells = null;

            BasicRawElementHolder hParent;

            Field field;

            Rectangle rect;

            String lStyle = (String) m_LabelStyle.getSelectedItem();

            if (StringUtil.isEmpty(lStyle)) {
                lStyle = null;
            }

            String fStyle = (String) m_FieldStyle.getSelectedItem();

            if (StringUtil.isEmpty(fStyle)) {
                fStyle = null;
            }

            // In VBox mode the box is sized for all rows at the drop point. Three fields dropped
            // at (100, 200) give a 1200 x 1200 box, and rows at y = 200, 600 and 1000.
            if (m_VBox.isSelected()) {
                vParent = m_ChunkPanel.getChunk();

                vBox = new VBox();

                vBox.setName("Fields");

                int x = location.x;

                rect = new Rectangle(x, location.y, WIDTH, HEIGHT * fields.length); // TODO base on cell heights

                createShape(vParent, vBox, rect);

                cells = new HBox[fields.length];

                for (int i = 0; i < cells.length; i++) {
                    cells[i] = new HBox();

                    rect = new Rectangle(x, location.y + (i * HEIGHT), WIDTH, HEIGHT); // TODO base on cell heights

                    // Each row gets its own new Cell in the VBox, and the row's HBox is created
                    // inside that cell.
                    hParent = getFieldParent(vBox);

                    createShape(hParent, cells[i], rect);
                }
            }

            for (int i = 0; i < fields.length; i++) {
                // In VBox mode with labels, the label goes into a new cell of row i. Without
                // labels the chunk is chosen here, but the line further down replaces it with a
                // row cell before the field is made.
                if (cells != null) {
                    if (m_Labels.isSelected()) {
                        hParent = getLabelParent(cells[i], false);
                    }
                    else {
                        hParent = m_ChunkPanel.getChunk();
                    }
                }
                else {
                    hParent = m_ChunkPanel.getChunk();
                }

                if (m_Labels.isSelected()) {
                    field = createLabel(hParent, fields[i], lStyle, false);

                    rect = getLabelRect(i, location);

                    createShape(hParent, field, rect);
                }

                // In VBox mode the field always gets its own new cell in row i, after the label's
                // cell, so the label comes first in the row.
                if (cells != null) {
                    hParent = getLabelParent(cells[i], false);
                }

                field = createField(hParent, fields[i], fStyle, false);

                rect = getFieldRect(i, location);

                createShape(hParent, field, rect);
            }

            // Only the outer VBox is laid out and selected once all rows and cells exist.
            if (vBox != null) {
                ((VBoxShape) vBox.getShape()).layoutCells();

                m_ChunkPanel.getSelectionManager().setSelection(vBox);
            }
        }

        @Override
        public void update() {
            m_LabelStyle.setEnabled(m_Labels.isSelected());
        }

        /**
         * Returns null in VBox mode. Otherwise rows step down by 400 + spacing, so with spacing 50
         * label 2 is at location.y + 900, at the drop point's x.
         */
        protected Rectangle getLabelRect(int index, Point location) {
            int y;

            Rectangle rect;

            if (m_VBox.isSelected()) {
                return null;
            }

            y = HEIGHT + m_Spacing.getIntValue(); // TODO base on cell heights

            rect = new Rectangle(location.x, location.y + (y * index), WIDTH, HEIGHT); // TODO base on cell heights

            return rect;
        }

        /**
         * Fields shift right by one width when labels are on, so they sit beside their labels.
         * Example: drop (100, 200), labels on, spacing 0, index 1 gives (1300, 600).
         */
        protected Rectangle getFieldRect(int index, Point location) {
            int x, y;

            Rectangle rect;

            if (m_VBox.isSelected()) {
                return null;
            }

            x = 0;

            if (m_Labels.isSelected()) {
                x += WIDTH; // TODO base on cell height
            }

            y = HEIGHT + m_Spacing.getIntValue(); // TODO base on cell heights

            rect = new Rectangle(location.x + x, location.y + (y * index), WIDTH, HEIGHT); // TODO base on cell heights

            return rect;
        }

        //
        // Member Variables
        //

        private JCheckBox m_Labels = SwingFactory.newCheckBox("labels");

        private JCheckBox m_VBox = SwingFactory.newCheckBox("vbox");

        private UnitField m_Spacing = new UnitField();

        private JComboBox m_LabelStyle;

        private JComboBox m_FieldStyle;
    }

    /**
     * Builds one Table: a body row with one cell per field, an optional header row of field-name
     * labels, and an optional footer row of sums for numeric fields.
     */
    private final class TablePanel extends LayoutPanel {
        public TablePanel() {
            super();

            // All four style combos share the report's style names as their items.
            m_TableStyle = new JComboBox<Object>(m_Styles);

            m_HeaderStyle = new JComboBox<Object>(m_Styles);

            m_FieldStyle = new JComboBox<Object>(m_Styles);

            m_FooterStyle = new JComboBox<Object>(m_Styles);

            m_Component.add(m_Header);

            m_Component.add(m_Footer);

            m_Layout.addLabel(m_Component, "cache", SwingFactory.newLabel("cache-label"));

            m_Layout.addLabel(m_Component, "tstyle", SwingFactory.newLabel("tstyle-label"));

            m_Layout.addLabel(m_Component, "hstyle", SwingFactory.newLabel("hstyle-label"));

            m_Layout.addLabel(m_Component, "fstyle", SwingFactory.newLabel("fstyle-label"));

            m_Layout.addLabel(m_Component, "f2style", SwingFactory.newLabel("f2style-label"));

            m_Component.add("cache", m_Cache);

            m_Component.add("tstyle", m_TableStyle);

            m_Component.add("hstyle", m_HeaderStyle);

            m_Component.add("fstyle", m_FieldStyle);

            m_Component.add("f2style", m_FooterStyle);

            // The header and footer checkboxes are stacked at the top left. The cache combo sits
            // 10 below them, with the five captions to its left and the four style combos stacked
            // under it.
            m_Layout.stickTop("show-header");

            m_Layout.stickLeft("show-header");

            m_Layout.alignBelow("show-footer", "show-header");

            m_Layout.putBelow("cache", "show-footer", 10);

            m_Layout.putRight("cache", "cache-label,tstyle-label,hstyle-label,fstyle-label,f2style-label", 10);

            m_Layout.alignBelow("tstyle", "cache", 10);

            m_Layout.alignBelow("hstyle", "tstyle");

            m_Layout.alignBelow("fstyle", "hstyle");

            m_Layout.alignBelow("f2style", "fstyle");

            m_Header.addItemListener(m_Watcher);

            m_Footer.addItemListener(m_Watcher);

            update();
        }

        @Override
        public void layoutFields(DataField[] fields, Point location) {
            int width, height;

            Rectangle rect;

            Table table = new Table();

            table.setStyleName((String) m_TableStyle.getSelectedItem());

            table.setCache((String) m_Cache.getSelectedItem());

            // collect child elements first.

            width = fields.length * WIDTH;

            height = HEIGHT;

            TableBody body = new TableBody();

            body.setWidth(width);

            body.setHeight(HEIGHT);

            table.setBody(body);

            HBox row = new HBox();

            // Each band holds a single filling HBox row, and one Cell per field is appended to it
            // through createCell.
            row.setFill(true);

            body.addRawElement(row);

            String fStyle = (String) m_FieldStyle.getSelectedItem();

            if (StringUtil.isEmpty(fStyle)) {
                fStyle = null;
            }

            for (int i = 0; i < fields.length; i++) {
                BasicRawElementHolder cell = createCell(row);

                // The body passes qualify as true, so every body field names its data source and
                // shows "source:field" text.
                Field field = createField(cell, fields[i], fStyle, true);

                // Children are attached directly to their cells; only the finished table goes
                // through createShape, at the end.
                cell.addRawElement(field);
            }

            // header.

            if (m_Header.isSelected()) {
                TableHeader header = new TableHeader();

                header.setWidth(width);

                header.setHeight(HEIGHT);

                table.setHeader(header);

                // Each optional band adds one row height to the table's total height.
                height += HEIGHT;

                row = new HBox();

                row.setFill(true);

                header.addRawElement(row);

                String lStyle = (String) m_HeaderStyle.getSelectedItem();

                if (StringUtil.isEmpty(lStyle)) {
                    lStyle = null;
                }

                for (int i = 0; i < fields.length; i++) {
                    BasicRawElementHolder cell = createCell(row);

                    // Header labels are centered and show the field names as literal text.
                    Field field = createLabel(cell, fields[i], lStyle, true);

                    cell.addRawElement(field);
                }
            }

            // footer.

            if (m_Footer.isSelected()) {
                TableFooter footer = new TableFooter();

                footer.setWidth(width);

                footer.setHeight(HEIGHT);

                table.setFooter(footer);

                height += HEIGHT;

                row = new HBox();

                row.setFill(true);

                footer.addRawElement(row);

                String f2Style = (String) m_FooterStyle.getSelectedItem();

                if (StringUtil.isEmpty(f2Style)) {
                    f2Style = null;
                }

                for (int i = 0; i < fields.length; i++) {
                    BasicRawElementHolder cell = createCell(row);

                    // Numeric fields get a Sum operation. Other fields get an empty Literal, so
                    // their footer cell shows no text.
                    Field field = createOperation(cell, fields[i], f2Style, true);

                    if (field != null) {
                        cell.addRawElement(field);
                    }
                }
            }

            // TODO - client must compute height.

            rect = new Rectangle(location.x, location.y, width, height); // See TODO above

            // The table rectangle is clamped to the chunk, then the table is registered and
            // selected.
            createShape(m_ChunkPanel.getChunk(), table, rect);

            m_ChunkPanel.getSelectionManager().setSelection(table);
        }

        @Override
        public void update() {
            // Each band's style combo is enabled only while that band is turned on.
            m_HeaderStyle.setEnabled(m_Header.isSelected());

            m_FooterStyle.setEnabled(m_Footer.isSelected());
        }

        /**
         * Lists the section's data source, if it is not empty, plus each field's data source name.
         * The TreeSet sorts them and drops duplicates, so a section "orders" with fields from
         * "orders" and "items" gives ["items", "orders"].
         */
        String[] getCacheChoices() {
            String source;

            Set choices = new TreeSet();

            source = m_ChunkPanel.getChunk().getSection().getDataSource();

            if (StringUtil.notEmpty(source)) {
                choices.add(source);
            }

            for (int i = 0; i < m_Fields.length; i++) {
                source = m_Fields[i].getDataSource().getName();

                choices.add(source);
            }

            String[] results = new String[choices.size()];

            choices.toArray(results);

            return results;
        }

        /**
         * Appends a new empty Cell to the row and returns it for the caller to fill.
         */
        Cell createCell(HBox row) {
            Cell cell = new Cell();

            row.addCell(cell);

            return cell;
        }

        private JCheckBox m_Header = SwingFactory.newCheckBox("show-header");

        private JCheckBox m_Footer = SwingFactory.newCheckBox("show-footer");

        /**
         * Field initializers run before the constructor body, so this reads the wizard's chunk
         * panel and fields, which must be assigned before the page is built.
         */
        private JComboBox m_Cache = SwingFactory.newComboBox("cache", getCacheChoices());

        private JComboBox m_TableStyle;

        private JComboBox m_HeaderStyle;

        private JComboBox m_FieldStyle;

        private JComboBox m_FooterStyle;
    }

    //
    // Member Variables
    //

    private FieldLayoutPage m_Page;

    /**
     * The chunk panel that receives every generated element; it also gives the chunk width and the
     * selection.
     */
    ChunkPanel m_ChunkPanel;

    /**
     * The fields the wizard was opened with, used only for the table's cache choices. layoutFields
     * works on its own array argument.
     */
    DataField[] m_Fields;

    RawReport m_Report;

    /**
     * Style names read from the report once and shared as combo items by all panels.
     */
    String[] m_Styles;

    //
    // public methods
    //

    public void layoutFields(DataField[] fields, Point location) {
        // Delegates to the page, which picks the arrangement from the selected tab.
        m_Page.layoutFields(fields, location);
    }

    /**
     * The order matters: the panel, fields, report and styles are assigned first, because the
     * page's panels read them while they are built. setWizard then creates the tab pane that
     * layoutFields depends on.
     */
    public FieldLayoutWizard(ChunkPanel panel, DataField[] fields) {
        super(I18N.ERD.getString("FieldLayoutWizard.title"));

        m_ChunkPanel = panel;

        m_Fields = fields;

        m_Report = panel.getReport();

        m_Styles = m_Report.getStyleNames();

        m_Page = new FieldLayoutPage();

        m_Page.setWizard(this);

        m_Pages.add(m_Page);
    }

    /**
     * With a box, appends a new Cell to it, registers the cell with no rectangle so the box places
     * it, and returns it. Without a box, returns the group header or the chunk. The header is null
     * when getHeader finds no group.
     */
    BasicRawElementHolder getLabelParent(Box hBox, boolean inHeader) {
        BasicRawElementHolder elem;

        if (hBox != null) {
            Cell cell = new Cell();

            hBox.addCell(cell);

            createShape(hBox, cell, null);

            elem = cell;
        }
        else {
            if (inHeader) {
                elem = getHeader();
            }
            else {
                elem = m_ChunkPanel.getChunk();
            }
        }

        return elem;
    }

    /**
     * Works like getLabelParent, but without a box it always returns the chunk.
     */
    BasicRawElementHolder getFieldParent(Box hBox) {
        BasicRawElementHolder elem;

        if (hBox != null) {
            Cell cell = new Cell();

            hBox.addCell(cell);

            createShape(hBox, cell, null);

            elem = cell;
        }
        else {
            elem = m_ChunkPanel.getChunk();
        }

        return elem;
    }

    /**
     * Only a Detail chunk in a section with at least one group has a header here: the header of
     * the section's last group. Every other case gives null.
     */
    Chunk getHeader() {
        Chunk chunk = m_ChunkPanel.getChunk();

        if (chunk instanceof Detail) {
            Section section = chunk.getSection();

            int groups = section.getGroupCount();

            if (groups > 0) {
                return section.getGroup(groups - 1).getGroupHeader();
            }
        }

        return null;
    }

    /**
     * Creates a Field bound to the data field. The data source is left out only when it matches
     * the section's source and qualify is false. With section "orders", field "total" from
     * "orders" gives text "total"; from "items" it gives "items:total" with data source "items".
     */
    Field createField(BasicRawElementHolder parent, DataField src, String style, boolean qualify) {
        Field field = (Field) m_Factory.createBean(m_ChunkPanel, parent, style);

        String name, section = m_ChunkPanel.getChunk().getSection().getDataSource();

        name = src.getDataSource().getName();

        ControlSource cSource = new ControlSource();

        cSource.setType("Field"); // TODO

        // the data source is left out when it is the section's own and no qualification is asked for
        boolean skip = (name.equals(section) && !qualify);

        if (!skip) {
            cSource.setDataSource(name);
        }

        cSource.setField(src.getName());

        cSource.setText(skip ? src.getName() : name + ":" + src.getName());

        field.setControlSource(cSource);

        // Numeric fields are right-aligned.
        if (src.getType().isNumeric()) {
            field.setTextAlign("Right");
        }

        return field;
    }

    /**
     * Numeric fields get a Sum operation, with the same data source rule as createField, and right
     * alignment. Any other field gets a Literal control source with no text.
     */
    Field createOperation(BasicRawElementHolder parent, DataField src, String style, boolean qualify) {
        Field field = (Field) m_Factory.createBean(m_ChunkPanel, parent, style);

        if (src.getType().isNumeric()) {
            String name, section = m_ChunkPanel.getChunk().getSection().getDataSource();

            name = src.getDataSource().getName();

            ControlSource cSource = new ControlSource();

            cSource.setType("Operation"); // TODO

            boolean skip = (name.equals(section) && !qualify);

            if (!skip) {
                cSource.setDataSource(name);
            }

            cSource.setField(src.getName());

            cSource.setOperation("Sum");

            cSource.setText(skip ? src.getName() : name + ":" + src.getName());

            field.setControlSource(cSource);

            field.setTextAlign("Right");
        }
        else {
            ControlSource cSource = new ControlSource();

            cSource.setType("Literal");

            field.setControlSource(cSource);
        }

        return field;
    }

    /**
     * Creates a literal text field that shows the data field's name, centered when asked.
     */
    Field createLabel(BasicRawElementHolder parent, DataField src, String style, boolean centered) {
        Field field = (Field) m_Factory.createBean(m_ChunkPanel, parent, style);

        ControlSource cSource = new ControlSource();

        cSource.setType("Literal"); // TODO

        cSource.setText(src.getName());

        field.setControlSource(cSource);

        if (centered) {
            field.setTextAlign("Center");
        }

        return field;
    }

    /**
     * Builds the UI shape for the element. If no shape is produced, the element is neither added
     * to the chunk manager nor marked loaded. A null rect leaves the shape's own rectangle
     * unchanged.
     */
    AbstractShape createShape(BasicRawElementHolder parent, RawModelElement elem, Rectangle rect) {
        AbstractShape shape = UiFactory.current().buildShape(elem);

        if (shape != null) {
            if (rect != null) {
                rect = constrainRect(parent, rect);

                shape.setRect(rect);
            }

            // The element is registered under its parent before loaded is called on it.
            m_ChunkPanel.getChunkManager().add(parent, elem, false);

            elem.loaded();
        }

        return shape;
    }

    /**
     * Mutates and returns the same rectangle. The left and top are clamped first, then the right
     * and bottom. The right limit is the parent's left plus the chunk width, not the parent's
     * width.
     */
    Rectangle constrainRect(BasicRawElementHolder parent, Rectangle rect) {
        if (parent.getLeft() > rect.x) {
            rect.x = parent.getLeft();
        }

        if (parent.getTop() > rect.y) {
            rect.y = parent.getTop();
        }

        int p_right = parent.getLeft() + m_ChunkPanel.getChunkWidth();

        int p_bot = parent.getTop() + parent.getHeight();

        // Example: parent (0, 0), height 800, chunk width 5000, and rect (4500, 600, 1200, 400)
        // becomes x = 3800, y = 400. A rectangle larger than the parent ends up above or left of
        // the parent's edge.
        if (p_right < (rect.x + rect.width)) {
            rect.x = p_right - rect.width;
        }

        if (p_bot < (rect.y + rect.height)) {
            rect.y = p_bot - rect.height;
        }

        return rect;
    }

    //
    // static variables
    //

    private static UiElementBeanFactory m_Factory = new UiElementBeanFactory(Field.class);
}
