package com.alvator.data2.olap;

/**
 * The top of a cube axis: all the records, named by the axis title.
 */
public class RootTreeNode extends TreeNode {
	private final String m_Title;

	RootTreeNode(String title, int recordCount, boolean showTotals) {
		super(null, null, null, new AllDataSet(recordCount), showTotals);
		m_Title = title;
	}

	public String getName() {
		return m_Title;
	}
}
