/*
 * Wizard page where the user picks a data source from the repository and chooses whether
 * parameters propagate. The UI is built in setWizard rather than in the constructor. It places a
 * repository tree, limited by a "ds" type filter, above a checkbox. A tree selection listener
 * turns each picked node into a FileObject, and that object's path becomes the ReportWizard's data
 * source name. dispose releases the tree before handing over to the superclass.
 */
package com.alvator.wizard.report;

import com.alvator.arch.repository.RepositoryTree;
import com.alvator.arch.repository.filter.TypeFilter;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.I18N;
import com.alvator.repository.ExtraTodo;
import com.alvator.repository.TreeNode;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import nucleus.Elixir;

public class ChooseDatasourcePage extends RelativeLayoutWizardPage
{
	public static final String NAME = "Choose DataSource";
	private RepositoryTree m_Tree;
	private JCheckBox m_PropogateParameters;
	
	public ChooseDatasourcePage()
	{
		super(NAME, "Choose Report");
		I18N.ERD_MAP.injectObject(null, this, "ChooseDatasourcePage");
	}
	
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		
		Repository rep = Elixir.get(Repository.class);

		// The layout calls below refer to components by the strings "tree" and "propogate", which
		// are the names passed to SwingFactory here, so the two sets must match.
		m_Tree = RepositoryTree.apply("ChooseDataSourcePage", rep, new TypeFilter("ds"));
		m_Component.add(SwingFactory.newScrollPane("tree", m_Tree));
		
		m_Component.add(m_PropogateParameters = SwingFactory.newCheckBox("propogate"));
		// Propagation is on by default, so isPropogateParameters returns true unless the user
		// clears the box.
		m_PropogateParameters.setSelected(true);
		
		stickLeft("tree");
		stickTop("tree");
		stickRight("tree");
		
		putAbove("tree", "propogate");
		stickBottom("propogate");
		hCenter("propogate");
		
		m_Tree.getSelectionModel().addTreeSelectionListener(new TSL());
		
		I18N.ERD_MAP.injectComponents("ChooseDatasourcePage.", m_Component);
	}

	private class TSL implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent evt)
		{
			TreePath path = evt.getPath();
			TreeNode node = (TreeNode) path.getLastPathComponent();
			FileObject fo = ExtraTodo.getFileObject(node);
			itemSelected(fo);
		}	
	}
	
	/**
	 * The cast means this page only works inside a ReportWizard; the data source is recorded as
	 * the FileObject's path string.
	 */
	public void itemSelected(FileObject fo)
	{
		((ReportWizard) m_Wizard).setDataSourceName(fo.getPath().toString());
	}
	
	public boolean isPropogateParameters()
	{
		return m_PropogateParameters.isSelected();
	}
	
	public void dispose()
	{
		// Nulling the tree makes a second dispose call skip it.
		if (m_Tree != null)
		{
			m_Tree.dispose();
			m_Tree = null;
		}
		super.dispose();
	}
}
