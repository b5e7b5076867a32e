/*
 * Variant of ResultSchemaPanel whose table has a fourth column, at index 3, showing each schema
 * column's DataAttributes. The factory overrides make the base panel build rows and a column model
 * that read and write attrs through that index. The constructor installs a renderer for
 * DataAttributes cells, plus an editor only when editable.
 */
package com.alvator.data2.datasource.processor.attributes;

import com.alvator.data2.DataAttributes;
import com.alvator.data2.attributes.ui.DataAttributesEditor;
import com.alvator.data2.attributes.ui.DataAttributesRenderer;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;

import javax.swing.JTable;

public class
    AttributesSchemaPanel
	extends ResultSchemaPanel
{
	public
    AttributesSchemaPanel(boolean readOnly, boolean editable)
	{
	    super(true);

	    m_ColumnTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
	    m_ColumnTable.setDefaultRenderer(DataAttributes.class, new DataAttributesRenderer());
	    // readOnly matters only when an editor is installed; AttributesPage passes editable false,
	    // so it gets the renderer alone.
	    if(editable)
		m_ColumnTable.setDefaultEditor(DataAttributes.class, new DataAttributesEditor(readOnly));
	}

	public JTable
    getTable()
    {
	return(m_ColumnTable);
    }

    /**
     * Four header keys; index 3, the attributes column, is the one the overrides below treat
     * specially.
     */
    private static final String ATTR_COLUMNS[]  = new String[] {
        "TableModel.Column", "TableModel.Name", "TableModel.Type", "TableModel.Attributes"
    };

        protected ResultSchemaPanel.ColumnModel
    newColumnModel()
    {
        return(new AttributesColumnModel());
    }

        protected ResultSchemaPanel.SchemaColumn
    newColumn()
    {
        return(new AttributeSchemaColumn());
    }

        public static class
    AttributeSchemaColumn
        extends ResultSchemaPanel.SchemaColumn
    {
            /**
             * Reporting DataAttributes.class for column 3 makes the JTable choose the renderer and
             * editor registered for that class in the constructor.
             */
            public Class<?>
        getClass(int columnIndex)
        {
            if(columnIndex == 3)
                return(DataAttributes.class);
            return super.getClass(columnIndex);
        }
        
            public Object
        getData(int columnIndex)
        {
            if(columnIndex == 3)
                return(this.attrs);
            return super.getData(columnIndex);

        }
            public void
        setValue(Object value, int columnIndex)
        {
            // At index 3 only a DataAttributes value is stored; anything else, at any index, goes
            // to the base class.
            if((columnIndex == 3) && (value instanceof DataAttributes))
                this.attrs = (DataAttributes)value;
            else
                super.setValue(value, columnIndex);
        }
    }

    public class
AttributesColumnModel
    extends ColumnModel
{
            public
        AttributesColumnModel()
        {
            super(ATTR_COLUMNS);
        }

        @Override
            public boolean
        isCellEditable(int rowIndex, int columnIndex)
        {
            // Only the attributes column is editable, and it has an editor only when the panel was
            // built with editable true.
            return(columnIndex == 3);
        }
        
    }    
}
