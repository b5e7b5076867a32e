package com.alvator.qb.ui;

import com.alvator.i18n.I18NBypass;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.StandardIcons;
import com.alvator.qb.I18N;
import com.alvator.qb.model.QBLink;
import com.alvator.qb.model.QBModel;
import com.alvator.qb.model.QBTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree with two fixed groups under the root: "Tables", grouped by catalog and schema, and
 * "Relationships", one node per link.
 */
public class LeftTreeView extends DefaultTreeModel implements PropertyChangeListener {
	private QBModel m_Model;
	private DefaultMutableTreeNode m_Tables;
	private DefaultMutableTreeNode m_Relationships;
	
	private boolean m_ShowViews;
	
	public LeftTreeView(final QBModel model) {
		super(new DefaultMutableTreeNode("Root"));
		
		m_Model = model;
		m_Model.addPropertyChangeListener(this);
		
		m_Tables = new DefaultMutableTreeNode(getObject("Tables"));
		m_Relationships = new DefaultMutableTreeNode(getObject("Relationships"));
		
		((DefaultMutableTreeNode) getRoot()).insert(m_Tables, 0);
		((DefaultMutableTreeNode) getRoot()).insert(m_Relationships, 1);
		
		buildTree();
	}
	
	public void setModel(final QBModel model) {
		if(m_Model != null) {
			m_Model.removePropertyChangeListener(this);
		}
		
		m_Model = model;
		m_Model.addPropertyChangeListener(this);
	
		buildTree();
	}
	
	/**
	 * Takes effect only at the next rebuild, on setModel or a "links" change.
	 */
	public void showViews(final boolean yes) {
		m_ShowViews = yes;
	}
	
	public void propertyChange(final PropertyChangeEvent e) {
		final String property = e.getPropertyName();
		
		// Only link changes rebuild the tree. Table visibility is recomputed then as well.
		if(property.equals("links")) {
			buildTree();
		}
	}
	
	public QBModel getModel() {
		return m_Model;
	}
	
	public DefaultMutableTreeNode getTablesNode() {
		return m_Tables;
	}
	
	public DefaultMutableTreeNode getRelationshipsNode() {
		return m_Relationships;
	}
	
	private void buildTree() {
		final QBTable[] tables = m_Model.getTables();
		
		m_Tables.removeAllChildren();
		Map<String, Set<String>> byCat = new TreeMap<String, Set<String>>();
		Map<String, Set<QBTable>> bySch = new TreeMap<String, Set<QBTable>>();
		Map<String, Set<QBTable>> byCatSch = new TreeMap<String, Set<QBTable>>();
		
		for(int ii=0;ii<tables.length;ii++) {
			if(isVisible(tables[ii])) {
				String catalog = tables[ii].getCatalog();
				
				// TreeMap rejects null keys, so a missing catalog or schema is grouped under "".
				if(catalog == null) { // NULL breaks treemap
					catalog = "";
				}
				
				String schema = tables[ii].getSchema();
				
				if(schema == null) { // same reason as above
					schema = "";
				}
				
				Set<String> set1 = byCat.get(catalog);
				
				if(set1 == null) {
					set1 = new TreeSet<String>();
					byCat.put(catalog, set1);
				}
				
				set1.add(schema);
				
				Set<QBTable> set2 = bySch.get(schema);
				
				if(set2 == null) {
					// TreeSet orders tables by their natural ordering, and tables that compare
					// equal are listed once.
					set2 = new TreeSet<QBTable>();
					bySch.put(schema, set2);
				}
				
				set2.add(tables[ii]);
				
				Set<QBTable> set3 = byCatSch.get(catalog + '\u0000' + schema);
				
				if(set3 == null) {
					set3 = new TreeSet<QBTable>();
					byCatSch.put(catalog + '\u0000' + schema, set3);
				}
				
				set3.add(tables[ii]);
			}
		}
		
		// Folders are shown only where they split something. More than one catalog gives catalog
		// and schema folders; a single catalog with several schemas gives schema folders; a single
		// schema lists tables directly; no visible tables leave the group empty.
		if(byCat.size() > 1) {
			buildCatalog(byCat, byCatSch);
		}
		else if(bySch.size() > 1) {
			buildSchemas(m_Tables, bySch);
		}
		else if(bySch.size() == 1) {
			final Set<QBTable> tableSet = bySch.values().iterator().next();
			buildTables(m_Tables, tableSet);
		}
		
		final QBLink[] links = m_Model.getLinks();
		
		m_Relationships.removeAllChildren();
		for(int ii=0;ii<links.length;ii++) {
			m_Relationships.add(new DefaultMutableTreeNode(new QBLinkTreeNode(links[ii])));
		}
		
		// Both groups are rebuilt from scratch, so views must reload both subtrees.
		nodeStructureChanged(m_Tables);
		nodeStructureChanged(m_Relationships);
	}
	
	private void buildCatalog(
		final Map<String, Set<String>>  catalog, 
		final Map<String, Set<QBTable>> schema) {
		
		for(String catalogName : catalog.keySet()) {
			final Set<String> schemaSet = catalog.get(catalogName);
			final DefaultMutableTreeNode catalogNode = getFolder(catalogName);
			
			m_Tables.add(catalogNode);
			
			final Map<String, Set<QBTable>> seed = new TreeMap<String, Set<QBTable>>();
			for(String schemaName : schemaSet) {
				// The table sets are keyed by catalog and schema name, so each catalog gets its own.
				seed.put(schemaName, schema.get(catalogName + '\u0000' + schemaName));
			}
		
			buildSchemas(catalogNode, seed);
		}
	}
	
	private void buildSchemas(
		final DefaultMutableTreeNode  parent,
		final Map<String, Set<QBTable>> schema) {
		
		for(String schemaName : schema.keySet()) {
			final Set<QBTable> tableSet = schema.get(schemaName); 
			final DefaultMutableTreeNode subtree = getFolder(schemaName);
	
			parent.add(subtree);
			buildTables(subtree, tableSet);
		}
	}
	
	private void buildTables(
		final DefaultMutableTreeNode parent, 
		final Set<QBTable>   tableSet) {
		
		for(QBTable table : tableSet) {
			parent.add(new DefaultMutableTreeNode(new QBTableTreeNode(table)));
		}
	}
	
	private boolean isVisible(final QBTable table) {
		// An empty schema selection means every schema is shown.
		if(m_Model.getSelectedSchemas().isEmpty() == false) {
			final String schema = table.getSchema();
			
			if(m_Model.getSelectedSchemas().contains(schema) == false) {
				return false;
			}
		}
		
		// Views appear only when showViews is on, plain tables always appear, and any other type
		// or a null type is hidden.
		if("VIEW".equals(table.getType()) == true) {
			return m_ShowViews;
		}
		
		if("TABLE".equals(table.getType()) == true) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Label for a fixed group node, with localized text and icon for the key.
	 */
	private Object getObject(final String key) {
		final JLabel object = new JLabel(I18N.QueryBuilder().getString(key), I18NUtil.getIcon(I18N.QueryBuilder(), key), JLabel.CENTER);
		object.setOpaque(false);
		return object;
	}
	
	private DefaultMutableTreeNode getFolder(final String folderName) {
		final JLabel object = I18NBypass.newLabel(folderName);
		object.setIcon(StandardIcons.FOLDER);
		object.setOpaque(false);
		return new DefaultMutableTreeNode(object);
	}
}
