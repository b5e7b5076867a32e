/*
 * Adapts a CubeGO canvas object to ICubeWrapper so the cube wizard can read and edit it. Most
 * calls pass straight to the object, but row and column axes are kept in its user properties.
 * Names are joined with commas, and each per-position setting (sort order, group-on, group data,
 * show totals) is joined with '#'. The getCube and setCube pairs read and write that format. Some
 * answers are fixed: no row header labels, empty totals titles, an identifier, editable, and
 * totals that can be controlled.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.CubeGO;
import com.alvator.ensemble.canvas.DimensionNode;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.ensemble.ds.builders.CubeBuilder;
import com.alvator.util.StringUtil;

import java.awt.Color;

public class CubeGOWrapper implements ICubeWrapper {

	/**
	 * The wrapped object; this wrapper keeps no state of its own.
	 */
	private CubeGO		m_GO;

	public CubeGOWrapper(CubeGO go) {
		m_GO = go;
	}

	public boolean canShowRowHeaderLabels() {
		return false;
	}

	/**
	 * Ignored, in line with canShowRowHeaderLabels returning false.
	 */
	public void setShowRowHeaderLabels(boolean b) {
	}

	public boolean isShowRowHeaderLabels() {
		return false;
	}

	public boolean hasIdentifier() {
		return true;
	}

	public boolean isReadOnly() {
		return false;
	}

	public Color getFillColor() {
		return m_GO.getFillColor();
	}

	public void setFillColor(Color c) {
		m_GO.setFillColor(c);
	}

	public String getText() {
		return m_GO.getText();
	}

	public void setText(String text) {
		m_GO.setText(text);
	}

	public void addDimension(String name, SortNode[] dims) {
		m_GO.addDimension(name, dims);
	}

	public DimensionNode getDimension(int i) {
		return m_GO.getDimension(i);
	}

	public int getDimensionCount() {
		return m_GO.getDimensionCount();
	}

	public void removeAllDimensions() {
		m_GO.removeAllDimensions();
	}

	/**
	 * Passes only the name, function and pattern; the object builds and owns its own measure.
	 */
	public void addMeasure(IMeasure measure) {
		m_GO.addMeasure(measure.getName(), measure.getFunction(), measure.getPattern());
	}

	public IMeasure getMeasure(int i) {
		return m_GO.getMeasure(i);
	}

	public int getMeasureCount() {
		return m_GO.getMeasureCount();
	}

	public void removeAllMeasures() {
		m_GO.removeAllMeasures();
	}

	public DataSchema getCachedSchema() {
		return m_GO.getCachedSchema();
	}

	public void setCachedSchema(DataSchema schema) {
		m_GO.setCachedSchema(schema);
	}

	/**
	 * Sets the dirty flag through DiagramExtras, not on the wrapped object.
	 */
	public void setDirty() {
		DiagramExtras.setDirty(true);
	}

	public DataSchema getDataSchema() {
		return m_GO.getDataSchema();
	}

	public InOutGO getInput() {
		return m_GO.getInput();
	}

	/**
	 * A missing or empty "Cube_Row" gives an empty array, never null. Otherwise "Region,Year"
	 * gives two nodes, and each setting is loaded for 2 positions with defaults "Ascending", "Each
	 * Value", "" and "Yes".
	 */
	public SortNode[] getCubeRows() {
		SortNode[] sortNodes;
		String rows = m_GO.getUserProperty("Cube_Row");
		if (StringUtil.notEmpty(rows)) {
			String[] rowArray = rows.split(",");
			String[] sortOrder = CubeBuilder.loadUserProperty(m_GO, "Cube_Row_Sort", "Ascending", rowArray.length);
			String[] groupOn = CubeBuilder.loadUserProperty(m_GO, "Cube_Row_GroupOn", "Each Value", rowArray.length);
			String[] groupData = CubeBuilder.loadUserProperty(m_GO, "Cube_Row_GroupData", "", rowArray.length);

			String[] showTotals = CubeBuilder.loadUserProperty(m_GO, "Cube_Row_ShowTotals", "Yes", rowArray.length);
			sortNodes = new SortNode[rowArray.length];
			for (int i = 0; i < rowArray.length; i++) {
				sortNodes[i] = new SortNode();
				sortNodes[i].setName(rowArray[i]);
				sortNodes[i].setSortOrder(sortOrder[i]);
				sortNodes[i].setGroupOn(groupOn[i]);
				sortNodes[i].setGroupData(groupData[i]);
				// Only the exact text "Yes" turns totals on for a position.
				sortNodes[i].setShowTotals("Yes".equals(showTotals[i]));
			}
		} else {
			sortNodes = new SortNode[0];
		}
		return sortNodes;
	}

	/**
	 * Uses the same scheme as getCubeRows under the "Cube_Column" keys.
	 */
	public SortNode[] getCubeColumns() {
		SortNode[] sortNodes;
		String rows = m_GO.getUserProperty("Cube_Column");
		if (StringUtil.notEmpty(rows)) {
			String[] rowArray = rows.split(",");
			String[] sortOrder = CubeBuilder.loadUserProperty(m_GO, "Cube_Column_Sort", "Ascending", rowArray.length);
			String[] groupOn = CubeBuilder.loadUserProperty(m_GO, "Cube_Column_GroupOn", "Each Value", rowArray.length);
			String[] groupData = CubeBuilder.loadUserProperty(m_GO, "Cube_Column_GroupData", "", rowArray.length);

			String[] showTotals = CubeBuilder.loadUserProperty(m_GO, "Cube_Column_ShowTotals", "Yes", rowArray.length);

			sortNodes = new SortNode[rowArray.length];
			for (int i = 0; i < rowArray.length; i++) {
				sortNodes[i] = new SortNode();
				sortNodes[i].setName(rowArray[i]);
				sortNodes[i].setSortOrder(sortOrder[i]);
				sortNodes[i].setGroupOn(groupOn[i]);
				sortNodes[i].setGroupData(groupData[i]);
				sortNodes[i].setShowTotals("Yes".equals(showTotals[i]));
			}
		} else {
			sortNodes = new SortNode[0];
		}
		return sortNodes;
	}

	/**
	 * Writes the format that getCubeRows reads: names joined with ',', settings with '#', and
	 * totals as "Yes" or "No" in the same positions.
	 */
	public void setCubeRows(SortNode[] sortNodes) {

		String[] rowArray = new String[sortNodes.length];
		String[] sortOrderArray = new String[sortNodes.length];
		String[] groupOnArray = new String[sortNodes.length];
		String[] groupDataArray = new String[sortNodes.length];
		String[] showTotalsArray = new String[sortNodes.length];
		for (int i = 0; i < rowArray.length; i++) {
			rowArray[i] = sortNodes[i].getName();
			sortOrderArray[i] = sortNodes[i].getSortOrder();
			groupOnArray[i] = sortNodes[i].getGroupOn();
			groupDataArray[i] = sortNodes[i].getGroupData();
			showTotalsArray[i] = sortNodes[i].isShowTotals() ? "Yes" : "No";
		}

		m_GO.setUserProperty("Cube_Row", StringUtil.concat(rowArray, ','));
		m_GO.setUserProperty("Cube_Row_Sort", StringUtil.concat(sortOrderArray, '#'));
		m_GO.setUserProperty("Cube_Row_GroupOn", StringUtil.concat(groupOnArray, '#'));
		m_GO.setUserProperty("Cube_Row_GroupData", StringUtil.concat(groupDataArray, '#'));
		m_GO.setUserProperty("Cube_Row_ShowTotals", StringUtil.concat(showTotalsArray, '#'));
	}

	/**
	 * Mirrors setCubeRows under the "Cube_Column" keys, which getCubeColumns reads back.
	 */
	public void setCubeColumns(SortNode[] sortNodes) {

		String[] rowArray = new String[sortNodes.length];
		String[] sortOrderArray = new String[sortNodes.length];
		String[] groupOnArray = new String[sortNodes.length];
		String[] groupDataArray = new String[sortNodes.length];
		String[] showTotalsArray = new String[sortNodes.length];
		for (int i = 0; i < rowArray.length; i++) {
			rowArray[i] = sortNodes[i].getName();
			sortOrderArray[i] = sortNodes[i].getSortOrder();
			groupOnArray[i] = sortNodes[i].getGroupOn();
			groupDataArray[i] = sortNodes[i].getGroupData();
			showTotalsArray[i] = sortNodes[i].isShowTotals() ? "Yes" : "No";
		}

		m_GO.setUserProperty("Cube_Column", StringUtil.concat(rowArray, ','));
		m_GO.setUserProperty("Cube_Column_Sort", StringUtil.concat(sortOrderArray, '#'));
		m_GO.setUserProperty("Cube_Column_GroupOn", StringUtil.concat(groupOnArray, '#'));
		m_GO.setUserProperty("Cube_Column_GroupData", StringUtil.concat(groupDataArray, '#'));
		m_GO.setUserProperty("Cube_Column_ShowTotals", StringUtil.concat(showTotalsArray, '#'));
	}

	public void setCollapseRows(boolean b) {
		m_GO.setCollapseRows(b);
	}

	public boolean isCollapseRows() {
		return m_GO.isCollapseRows();
	}

	public void setCollapseColumns(boolean b) {
		m_GO.setCollapseColumns(b);
	}

	public boolean isCollapseColumns() {
		return m_GO.isCollapseColumns();
	}

	/**
	 * True, so the wizard passes keep-totals choices through to the object.
	 */
	public boolean canControlTotals() {
		return true;
	}

	public void setKeepRowTotals(boolean keep) {
		m_GO.setKeepRowTotals(keep);
	}

	public boolean isKeepRowTotals() {
		return m_GO.isKeepRowTotals();
	}

	public void setKeepColumnTotals(boolean keep) {
		m_GO.setKeepColumnTotals(keep);
	}

	public boolean isKeepColumnTotals() {
		return m_GO.isKeepColumnTotals();
	}

	public void setShowColumnTotalsAfterDetails(boolean flag) {
		m_GO.setShowColumnTotalsAfterDetails(flag);
	}

	public boolean isShowColumnTotalsAfterDetails() {
		return m_GO.isShowColumnTotalsAfterDetails();
	}

	public void setShowRowTotalsAfterDetails(boolean flag) {
		m_GO.setShowRowTotalsAfterDetails(flag);
	}

	public boolean isShowRowTotalsAfterDetails() {
		return m_GO.isShowRowTotalsAfterDetails();
	}

	public void setRowTitle(String title) {
		m_GO.setRowTitle(title);
	}

	public void setColumnTitle(String title) {
		m_GO.setColumnTitle(title);
	}

	public String getRowTitle() {
		return m_GO.getRowTitle();
	}

	public String getColumnTitle() {
		return m_GO.getColumnTitle();
	}

	/**
	 * Totals titles are not stored: the getters return an empty string and the setters drop the
	 * value.
	 */
	public String getColumnTotalsTitle() {
		return "";
	}

	public void setColumnTotalsTitle(String title) {
	}

	public String getRowTotalsTitle() {
		return "";
	}

	public void setRowTotalsTitle(String title) {
	}

	public boolean isShowUITitles() {
		return false;
	}

}
