/*
 * Schema editor for XML data sources that adds a per-column XPath and merge to the generic schema
 * panel. setXMLSchema loads an XMLDataSchema into the column model as XMLSchemaColumn rows, and
 * getXMLSchema copies them back under a given root XPath. XMLColumnDialog edits one column,
 * including those two extra settings. Schema changes notify the owning page so it can update its
 * buttons.
 */
package com.alvator.wizard.datasource.xml;

import com.alvator.data2.datasource.xml.Merge;
import com.alvator.data2.datasource.xml.XMLDataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.wizard.datasource.ColumnDialog;
import com.alvator.wizard.datasource.DataSchemaPanel;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class XMLSchemaPanel
    extends DataSchemaPanel
{
    public XMLSchemaPanel(XMLSchemaPage page)
    {
        m_Page = page;
        setName("schema");
    }

    /**
     * Returning XMLSchemaColumn is what makes the casts elsewhere in this class hold for columns
     * created through this factory.
     */
    public SchemaColumn newColumn()
    {
        return new XMLSchemaColumn();
    }

    public void setXMLSchema(XMLDataSchema schema)
    {
        // Existing rows are cleared first, so loading replaces the model instead of adding to it.
        m_ColumnModel.removeAll();

        int numColumns = schema.getColumnCount();
        for (int i=0; i < numColumns; ++i)
        {
            XMLSchemaColumn column = (XMLSchemaColumn) newColumn();
            XMLDataSchema.Column sc = schema.getColumn(i);
            column.name = sc.name;
            column.type = sc.type;
            column.xpath = sc.xpath;
            column.merge = sc.merge;
            m_ColumnModel.addColumn(column);
        }
    }

    public XMLDataSchema getXMLSchema(String rootXPath)
    {
        // The column model's row count is the schema's column count. The new XMLDataSchema is then
        // filled in place through getColumn.
        final int nColumns = m_ColumnModel.getRowCount();
        XMLDataSchema schema = new XMLDataSchema(nColumns);

        schema.setRootXPath(rootXPath);

        for (int i=0; i < nColumns; ++i)
        {
            final XMLDataSchema.Column dc = schema.getColumn(i);

            dc.name = m_ColumnModel.getColumn(i).name;
            dc.type = m_ColumnModel.getColumn(i).type;
            // XPath and merge are read through casting accessors, so every row must be an
            // XMLSchemaColumn.
            dc.xpath = getXPath(i);
            dc.merge = getMerge(i);
        }

        return schema;
    }

    protected void schemaChanged()
    {
        m_Page.updateButtons();
    }

    public String getXPath(int row)
    {
        // The row indexes the column model; a row not made by newColumn fails the cast.
        return ((XMLSchemaColumn) m_ColumnModel.getColumn(row)).xpath;
    }

    public void setXPath(int row, String xpath)
    {
        ((XMLSchemaColumn) m_ColumnModel.getColumn(row)).xpath = xpath;
    }

    public Merge getMerge(int row)
    {
        return ((XMLSchemaColumn) m_ColumnModel.getColumn(row)).merge;
    }

    public void setMerge(int row, Merge merge)
    {
        ((XMLSchemaColumn) m_ColumnModel.getColumn(row)).merge = merge;
    }

    public IColumnDialog newColumnDialog(JFrame owner, String title, SchemaColumn column)
    {
        return new XMLColumnDialog(owner, title, (XMLSchemaColumn) column);
    }
    
    protected String[] getColumnNames()
    {
        return COLUMNS;
    }

    public static class XMLSchemaColumn
        extends DataSchemaPanel.SchemaColumn
    {
        public Object getData(int column)
        {
            // Indexes 3 and 4 match "TableModel.XPath" and "TableModel.Merge" in COLUMNS; lower
            // indexes go to the base class.
            if (column == 3)
                return xpath;
            if (column == 4)
                return merge;
            return super.getData(column);
        }

        public String xpath = "";
        public Merge merge = Merge.SPACE;
    }

    public static class XMLColumnDialog
        extends ColumnDialog<XMLSchemaColumn>
    {
        public XMLColumnDialog(JFrame owner, String I18NPrefix, XMLSchemaColumn column)
        {
            super(owner, I18NPrefix, column);
        }

        /**
         * Appends the XPath field and merge combo to the base form and seeds them from the edited
         * column. Their component names are the keys setupConstraints uses.
         */
        protected JPanel buildUI()
        {
            JPanel p = super.buildUI();

            p.add(SwingFactory.newLabel("xpath-label"));
            m_XPath = SwingFactory.newTextField("xpath");
            p.add(m_XPath);

            p.add(SwingFactory.newLabel("merge-label"));
            // Offers each Merge in Merge.ARRAY, displayed through MergeLCR with localized labels.
            m_Merge = SwingFactory.newComboBox("merge", Merge.ARRAY);
            m_Merge.setRenderer(new MergeLCR());
            p.add(m_Merge);

            XMLSchemaColumn field = m_Column;
            m_XPath.setText(field.xpath);
            m_Merge.setSelectedItem(field.merge);

            return p;
        }

        protected void setupConstraints()
        {
            // Localized text is injected with the "XMLColumnDialog." prefix before the constraints
            // are set.
            I18N.ENSEMBLE_MAP.injectComponents("XMLColumnDialog.", this);

            // Each label is pinned left and vertically centered on its input, found by component
            // name.
            m_Layout.stickLeft("name-label");
            m_Layout.vCenter("name-label", "name");

            m_Layout.stickLeft("data-type-label");
            m_Layout.vCenter("data-type-label", "data-type");

            m_Layout.stickLeft("xpath-label");
            m_Layout.vCenter("xpath-label", "xpath");

            m_Layout.stickLeft("merge-label");
            m_Layout.vCenter("merge-label", "merge");

            // The name field is positioned against all four labels with a gap of 10, and the
            // inputs below chain from it through alignBelow. A new label row therefore belongs in
            // this list.
            m_Layout.putRight(
                "name",
                "name-label,data-type-label,xpath-label,merge-label",
                10
            );

            m_Layout.stickRight("name");
            m_Layout.stickTop("name");

            m_Layout.alignBelow("data-type", "name", 5);
            m_Layout.stickRight("data-type");

            // The base form's data-attrs component sits between data type and XPath in the
            // vertical chain.
            m_Layout.alignBelow("data-attrs", "data-type", 5);
            m_Layout.stickLeft("data-attrs-label");
            m_Layout.putBelow("data-attrs-label", "data-type", 5);

            m_Layout.alignBelow("xpath", "data-attrs", 5);
            m_Layout.stickRight("xpath");

            m_Layout.alignBelow("merge", "xpath", 5);
            m_Layout.stickRight("merge");
        }

        public void ok()
        {
            // The edits are copied into the column before super.ok(), so the base handling sees
            // the new values.
            m_Column.xpath = m_XPath.getText();
            m_Column.merge = (Merge) m_Merge.getSelectedItem();

            super.ok();
        }

        private JTextField m_XPath;
        private JComboBox m_Merge;
    }

    /**
     * Notified from schemaChanged.
     */
    final XMLSchemaPage m_Page;

    private static final String[] COLUMNS = {
                                              "TableModel.Column",
                                              "TableModel.Name",
                                              "TableModel.Type",
                                              "TableModel.XPath",
                                              "TableModel.Merge",
    };
}
