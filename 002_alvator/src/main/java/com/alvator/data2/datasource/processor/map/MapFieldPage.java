/*
 * Wizard page that edits a mapping from source fields to fields of a chosen reference data source.
 * The user types or picks the reference path, and every change looks the data source up and keeps
 * its schema in m_RefDataSchema. When the lookup fails, the path turns red and adding is disabled.
 * Pairs live in m_List while the page is open, shown through MapFieldTableModel and edited through
 * MapFieldTable's plus, minus and edit actions. Finishing copies m_List into m_Maps, stores it
 * with the path on a new MapFieldNode, and passes the reference schema to the MapInferSchema page.
 */
package com.alvator.data2.datasource.processor.map;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.ui.EditableTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import nucleus.Elixir;

public class MapFieldPage extends RelativeLayoutWizardPage
	implements IFinishPage
{
	public static final String NAME = "MapField";

	public static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(MapFieldPage.class);

	/**
	 * Column header keys for the table: column 0 shows the source field and column 1 the field it
	 * maps to.
	 */
	public static final String MAPFIELDS[] = new String[] { "MapFieldPage.SOURCE",
															 "MapFieldPage.MAP"	};

	/**
	 * Map form of the pairs, loaded from an existing node and rebuilt from m_List on finish; keys
	 * are source fields, so each source appears at most once here.
	 */
	private Map<String, String> m_Maps = new HashMap<String, String>();

	/**
	 * Working rows as {source, map} arrays in display order; table rows index straight into this
	 * list.
	 */
	private ArrayList<String[]> m_List = new ArrayList<String[]>();

	private MapFieldTableModel m_Model;
	private DataSchema m_SourceDataSchema;
	private String m_ReferenceDataSource;
	private DataSchema m_RefDataSchema;
	private MapFieldNode m_Node;
	private JButton m_Select;
	private JTextField m_DS;
	/**
	 * Original text colour, restored once the reference path resolves again after being shown in
	 * red.
	 */
	private Color m_DSForeground;
	private MapFieldTable m_MapTable;

	public MapFieldPage()
	{
		super(NAME, "MapInferSchema");
		
		I18N.ENSEMBLE_MAP.injectObject(null, this, "MapFieldPage");
	}
	
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		
		ProcessorWizard pw = (ProcessorWizard)m_Wizard;

		m_DS = SwingFactory.newTextField("refds");
		m_DSForeground = m_DS.getForeground();
		m_Select = SwingFactory.newDotsButton();
		m_Select.setName("refds-select");
		m_Select.addActionListener(new SelectDataSourceAL());

		JLabel label = SwingFactory.newLabel("refds-lbl");
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(BorderLayout.WEST, label);
		panel.add(BorderLayout.CENTER, m_DS);
		panel.add(BorderLayout.EAST, m_Select);
		
		panel.setName("ref");
		m_Component.add(panel);
	
		m_Model = new MapFieldTableModel();
		m_MapTable = new MapFieldTable(m_Model);
		
		JScrollPane scrollPane = new JScrollPane(m_MapTable, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setName("model");
		m_Component.add(scrollPane);
		// Source fields come from the wizard's input schema; if it is null the mapping editor
		// refuses to open.
		m_SourceDataSchema = pw.getInputSchema();
		
		ProcessorNode pn = ((ProcessorWizard)wizard).getProcessorNode();
		// When re-editing an existing map node, its path and pairs are restored before the text
		// listener is attached, so setText here does not fire DocumentWatch and refreshReference
		// is called directly instead.
		if (pn instanceof MapFieldNode)
		{
			m_Node = (MapFieldNode)pn;
			m_ReferenceDataSource = m_Node.getReferenceDataSource();
			m_Maps = m_Node.getMap();
			if (m_ReferenceDataSource != null) 
			{
				m_DS.setText(m_ReferenceDataSource);
				refreshReference();
			}
			update();
		}
		

		positionComponents();		
		// Sets the add button from whether the path field has text, after any refresh above.
		m_MapTable.setEnableAdd(!StringUtil.isEmpty(m_DS.getText()));
		m_DS.getDocument().addDocumentListener(new DocumentWatch());
		
		I18N.ENSEMBLE_MAP.injectComponents("MapFieldPage.", m_Component);
	}
	
	/**
	 * Hands the current reference schema, possibly null, to the infer page whenever visibility
	 * changes, whether shown or hidden.
	 */
	public void setVisible(boolean visible)
	{
		InferSchemaPage isp = (InferSchemaPage)m_Wizard.getPage("MapInferSchema");
		isp.setReferenceSchema(m_RefDataSchema);

	}
	
	private void positionComponents()
	{
	    stickTop("ref");
	    stickLeft("ref");
	    stickRight("ref");
	    
		putBelow("model", "ref", 5);
		stickLeft("model");
		stickRight("model");		
		stickBottom("model");
	}

	public boolean isPageComplete()
	{
		return true;
	}
	
	/**
	 * Builds a fresh node each time rather than updating m_Node; m_Maps is cleared and refilled so
	 * deleted rows do not survive, and if two rows share a source the later row wins.
	 */
	public void doFinishPage()
	{
		InferSchemaPage isp = (InferSchemaPage)m_Wizard.getPage("MapInferSchema");
		isp.setReferenceSchema(m_RefDataSchema);

		m_Node = new MapFieldNode();
		m_Maps.clear();
		for (String mf[] : m_List)
			m_Maps.put(mf[0], mf[1]);
		
		m_Node.setMap(m_Maps);
		m_Node.setReferenceDataSource(m_ReferenceDataSource);
		((ProcessorWizard)m_Wizard).setProcessorNode(m_Node);
	}
	
	public void doFinish()
	{
		doFinishPage();
		((InferSchemaPage)m_Wizard.getPage("MapInferSchema")).doFinish();
	}

	/**
	 * Rebuilds the rows from m_Maps in the map's key iteration order and repaints the table; does
	 * nothing when no map is present.
	 */
	public void update()
	{
		if (m_Maps == null) return;
		Set<String> set = m_Maps.keySet();
		m_List.clear();
		Iterator<String> itr = set.iterator();

		while (itr.hasNext())
		{
			String key = itr.next();
			m_List.add(new String[]{key, m_Maps.get(key)});
		}
		m_Model.fireTableDataChanged();
	}

	/**
	 * Runs the full finish first, so calling this replaces the wizard's processor node and
	 * finishes the infer page before the new node is returned.
	 */
	protected MapFieldNode getNode()
	{
		doFinish();
		return m_Node;
	}
	
	/**
	 * Any exception from the lookup is swallowed and treated like a missing source: schema null,
	 * add button off, path in red. Runs on every edit of the path through DocumentWatch and before
	 * each editor opens.
	 */
	public void refreshReference()
	{
		DataSourceManager manager = Elixir.get(DataSourceManager.class);

		IDataSource source = null;
		try
		{
			source = manager.getDataSource(null, m_ReferenceDataSource);
		}
		catch (Exception e) {}
		

		if (source == null)
		{
			m_RefDataSchema = null;
			m_MapTable.setEnableAdd(false);
			m_DS.setForeground(Color.RED);
		}
		else
		{
			m_RefDataSchema = source.getSchema();
			m_MapTable.setEnableAdd(true);
			m_DS.setForeground(m_DSForeground);
		}
	}
	
	class SelectDataSourceAL implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			ElixirFrame ef = Elixir.get(ElixirFrame.class);
			RepositoryExplorer repositoryExplorer = Elixir.get(RepositoryExplorer.class);
			// Only data source files can be chosen, and folder selection is turned off below.
			FileType type = repositoryExplorer.getFileType( "text/x-datasource" ).get();
			
			RepositoryChooser rc = new RepositoryChooser(ef.getFrame(), 
					I18N.ENSEMBLE.getString("MapFieldPage.SELECTION_DATASOURCE"), type);
			rc.setCanSelectFolders(false);
			rc.setLocationRelativeTo(m_Select);
			ef.showModal(rc);
			if (rc.isOk()) {
				FileObject fo = rc.getSelection();
				

				// Setting the text fires DocumentWatch, which already re-resolves the path; the
				// lookup below repeats it and logs a warning when it fails, including a null
				// source failing on getSchema.
				m_ReferenceDataSource = fo.getPathString();
				m_DS.setText(m_ReferenceDataSource);				
				DataSourceManager manager = Elixir.get(DataSourceManager.class);
				try {
					IDataSource source = manager.getDataSource(null, m_ReferenceDataSource);
					m_RefDataSchema = source.getSchema();
				} catch (RuntimeException e) {
					m_Log.warn("Unable to locate: " + m_ReferenceDataSource);
				}
			}
		}
	}
	/**
	 * Keeps m_ReferenceDataSource equal to the field text and re-resolves it on every insert,
	 * removal or attribute change.
	 */
	class DocumentWatch implements DocumentListener
	{
		private void update()
		{
			m_ReferenceDataSource = m_DS.getText();
			refreshReference();
		}
		@Override
		public void changedUpdate(DocumentEvent e)
		{
			update();
		}
		@Override
		public void insertUpdate(DocumentEvent e)
		{
			update();
		}
		@Override
		public void removeUpdate(DocumentEvent e)
		{
			update();
		}
	}

	public class MapFieldTable extends EditableTable
	{
		
		public MapFieldTable(MapFieldTableModel model)
		{
			super(model, true, false);		
			setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		    addActionListener(this);			
		}

		public void setEnableAdd(boolean enabled)
		{
			m_Plus.setEnabled(enabled);
		}
		
		/**
		 * Handles the table's plus, minus and edit commands, then repaints and selects the
		 * affected row.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			String cmd = ae.getActionCommand();
			int select = -1;
			if ("minus".equals(cmd))
			{
				int idx[] = m_Table.getSelectedRows();

				// Removing from the highest index down keeps earlier indices valid: selected rows
				// 1 and 3 remove row 3, then row 1.
				Arrays.sort(idx);
				for (int i = idx.length-1; i >= 0; i--)
					m_List.remove(idx[i]);

				// Aims the selection at the row above the first removed one; removing row 0 gives
				// -1, so the table is only repainted.
				select = idx[0]-1;
				if (select < 0 || select >= m_Model.getRowCount())
				{
					m_Model.fireTableDataChanged();
					return;				
				}
			}
			
			if ("plus".equals(cmd))
			{
				// Passing m_List as the skip list lets the dialog leave out sources already
				// mapped; the new pair is appended and selected as the last row.
				String mapfield[] = showMapFieldEditor(null, m_List);								
				if (mapfield != null)
				{
					m_List.add(mapfield);
					select = m_Model.getRowCount()-1;
				}
			}
			else if ("edit".equals(cmd))
			{
				select = m_Table.getSelectedRow();
				// Editing passes the current pair and no skip list, and replaces that row only
				// when the dialog returns a result.
				String mapfield[] = showMapFieldEditor(m_List.get(select), null);
				if (mapfield != null)
					m_List.set(select, mapfield);					
			}
			
			m_Model.fireTableDataChanged();
			m_Table.getSelectionModel().setSelectionInterval(select, select);
		}
		
		/**
		 * Re-resolves the reference first so the dialog sees the current schema. Returns null
		 * without a dialog when either schema is missing, or when the skip list holds as many
		 * pairs as the source has columns; for example, four pairs against a four-column source
		 * shows the all-mapped message.
		 */
		public String[] showMapFieldEditor(String mapfield[], List<String[]> skipProperty)
		{
			refreshReference();
			if (m_SourceDataSchema == null || m_RefDataSchema == null) return null;
			if (skipProperty != null && skipProperty.size() == m_SourceDataSchema.getColumnCount())
			{
				JOptionPane.showMessageDialog(m_Table,
						I18N.ENSEMBLE.getString("MapFieldPage.ALL_FIELDMAPPED"),
						I18N.ENSEMBLE.getString("MapFieldPage.title"),
						JOptionPane.INFORMATION_MESSAGE);
				return null;
			}
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			MapFieldDialog d = new MapFieldDialog(frame.getFrame(), m_List,
					m_SourceDataSchema, m_RefDataSchema, mapfield, skipProperty);
			d.setLocationRelativeTo(getTable());
			frame.showModal(d);

			return d.getResult();				
		}
	}

	/**
	 * Reads rows straight from m_List, so a change to the list shows only after
	 * fireTableDataChanged.
	 */
	public class MapFieldTableModel extends ElxTableModel
	{		
		MapFieldTableModel()
		{
			super(I18N.ENSEMBLE, MAPFIELDS);
		}
		
		public int getRowCount()
		{
			return m_List.size();
		}
		
		public Object getValueAt(int row, int col)
		{
			String mf[] = m_List.get(row);
			return mf[col];
		}
	}

}
