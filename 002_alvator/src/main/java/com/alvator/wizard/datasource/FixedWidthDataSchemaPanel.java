/*
 * Adds a fixed character width to each schema column on top of the watchable schema panel.
 * newColumn creates FixedWidthSchemaColumn rows, which the casts in getWidths, setWidths and
 * newColumnDialog depend on. The table gains a fourth "Width" column, and the column dialog gains
 * a width field that is parsed only when OK is pressed.
 */
package com.alvator.wizard.datasource;

import com.alvator.arch.ElixirJ;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.wizard.IWizardPage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FixedWidthDataSchemaPanel extends WatchableDataSchemaPanel {
	//---------------------------------------------------------------------------
	//	CONSTRUCTORS
	//---------------------------------------------------------------------------
	public FixedWidthDataSchemaPanel(IWizardPage page) {
		super(page);
	}

	//---------------------------------------------------------------------------
	//	DataSchemaPanel IMPLEMENTATION
	//---------------------------------------------------------------------------
	public SchemaColumn newColumn() {
		// The parent's addColumn and setSchema also create rows here, so rows loaded by setSchema
		// start with width 0.
		return new FixedWidthSchemaColumn();
	}
	
	//---------------------------------------------------------------------------
	//	PUBLIC METHODS
	//---------------------------------------------------------------------------
	public int[] getWidths() {
		int[] widths = new int[getColumnCount()];
		// One width per row, in table order.
		for (int i = 0; i < widths.length; i++) {
			widths[i] = ((FixedWidthSchemaColumn)
				m_ColumnModel.getColumn(i)).width;
		}
		return widths;
	}
	
	public void setWidths(int[] widths) {
		// Copies only as many widths as both sides have. With 5 widths and 3 rows, the last 2
		// widths are ignored, and with 2 widths and 3 rows, the third row keeps its width.
		int length = Math.min(widths.length, getColumnCount());
		for (int i = 0; i < length; i++) {
			((FixedWidthSchemaColumn) m_ColumnModel.getColumn(i)).width =
				widths[i];
		}
	}
	
	//---------------------------------------------------------------------------
	// Overridden methods.
	//---------------------------------------------------------------------------
	public IColumnDialog newColumnDialog(JFrame frame, String title,
		SchemaColumn column) {
		// The parent only passes rows made by newColumn, so the cast holds.
		return new FixedWidthColumnDialog(frame, title,
			(FixedWidthSchemaColumn) column);
	}

	protected String[] getColumnNames() {
		return COLUMNS;
	}

	//---------------------------------------------------------------------------
	//	LOCAL CLASSES
	//---------------------------------------------------------------------------
	public static class FixedWidthSchemaColumn extends SchemaColumn {
		public Object getData(int column) {
			// Column 3 matches "TableModel.Width" in COLUMNS. Other columns fall through to the
			// name and type.
			if (column == 3) {
				return width;
			} else {
				return super.getData(column);
			}
		}
		
		public int width;
	}
	
	public static class FixedWidthColumnDialog extends ColumnDialog <FixedWidthSchemaColumn> {
		public FixedWidthColumnDialog(JFrame parent, String title, FixedWidthSchemaColumn column) {
			super(parent, title, column);
		}
		
		protected JPanel buildUI() {
			// Runs inside the ColumnDialog constructor, so m_Width is set before setupConstraints
			// uses "width".
			JPanel main = super.buildUI();
			main.add(SwingFactory.newLabel("width-label"));
			m_Width = SwingFactory.newTextField("width");
			main.add(m_Width);
			m_Width.setText(Integer.toString(m_Column.width));
			return main;
		}
		
		protected void setupConstraints() {
			// Replaces the base constraints rather than calling them, so that the name field sits
			// right of all three labels and the width row goes 5 pixels below the data type.
			I18N.ENSEMBLE_MAP.injectComponents("FixedWidthColumnDialog.", this);
			m_Layout.stickLeft("name-label");
			m_Layout.vCenter("name-label", "name");
			m_Layout.stickLeft("data-type-label");
			m_Layout.vCenter("data-type-label", "data-type");
			m_Layout.putRight("name", "name-label,data-type-label,width-label", 10);
			m_Layout.stickRight("name");
			m_Layout.stickTop("name");
			m_Layout.alignBelow("data-type", "name", 5);
			m_Layout.stickRight("data-type");
			m_Layout.stickLeft("width-label");
			m_Layout.vCenter("width-label", "width");
			m_Layout.alignBelow("width", "data-type", 5);
			m_Layout.stickRight("width");
		}
		
		public void ok() {
			try {
				// Parses the width before super.ok(), so a bad value keeps the dialog open with
				// the column unchanged and isOk false. "12" becomes 12, but "12px", "" or " 12"
				// throw, because parseInt does not trim.
				m_Column.width = Integer.parseInt(m_Width.getText());
				super.ok();
			} catch (Exception ex) {
				ElixirJ.error(I18N.ENSEMBLE.getString("FixedWidthDataSchema.CANT_PARSE_WIDTH"));
			}
		}
		
		private JTextField m_Width;
	}
	
	//---------------------------------------------------------------------------
	//	DATA MEMBERS
	//---------------------------------------------------------------------------
	private static final String[] COLUMNS = new String[] {
		"TableModel.Column",
		"TableModel.Name",
		"TableModel.Type",
		"TableModel.Width",
	};
}
