/*
 * Turns dropped data fields into report elements. A single DataField becomes one Field element
 * whose control source is bound to that field. A DataFieldSet opens FieldLayoutWizard and, if the
 * wizard finishes, lays out all its fields at the drop point. Nothing happens when no holder lies
 * under the drop location.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.arch.ElixirFrame;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.data.DataField;
import com.alvator.erd.reportdesigner.data.DataFieldSet;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;

import nucleus.Elixir;

public class DataFieldDNDTrigger implements DNDTrigger {

	private DataFlavor m_DataFlavor;

	public DataFieldDNDTrigger(DataFlavor flavor) {
		m_DataFlavor = flavor;
	}

	@Override
	public DataFlavor getFlavor() {
		return m_DataFlavor;
	}

	@Override
	public void dropSource(ChunkPanel panel, Object obj, Point location) {

		BasicRawElementHolder holder = panel.getChunkManager().getHolderAt(location);
		if (holder != null) {
			// Any object that is not a DataField is cast to DataFieldSet, so another payload type
			// throws ClassCastException.
			if (obj instanceof DataField) {
				createShape(panel, holder, (DataField) obj, location);
			}
			else {
				DataField[] dataFields = ((DataFieldSet) obj).getDataFields();
				ElixirFrame ef = Elixir.get(ElixirFrame.class);
				FieldLayoutWizard wizard = new FieldLayoutWizard(panel, dataFields);
				ef.showWizard(wizard);
				if (wizard.isFinished()) {
					wizard.layoutFields(dataFields, location);
				}
			}
		}
	}

	private AbstractShape createShape(ChunkPanel panel, BasicRawElementHolder holder, DataField dataField, Point location) {
		// A null bean means nothing is created and the method returns null.
		RawModelElement block = m_Factory.createBean(panel, holder, null);
		if (block != null) {
			String section = panel.getChunk().getSection().getDataSource();
			String dataSource = dataField.getDataSource().getName();

			ControlSource cs = new ControlSource();
			cs.setType("Field");
			// The data source is stored only when it differs from the section's own, so fields of
			// the section's source stay unqualified.
			if (!dataSource.equals(section)) {
				cs.setDataSource(dataSource);
			}

			cs.setField(dataField.getName());
			// For example, field "Qty" from source "Orders" shows "Qty" in a section bound to
			// "Orders", but "Orders:Qty" in a section bound to another source.
			cs.setText(dataSource.equals(section) ? dataField.getName() : dataSource + ":" + dataField.getName());
			((Field) block).setControlSource(cs);
			AbstractShape shape = UiFactory.current().buildShape(block);
			if (shape != null) {
				// A 2000 by 400 twip box, 100 by 20 pixels, at the drop point.
				shape.setRect(new Rectangle(location.x, location.y, 2000, 400));
				panel.getChunkManager().add(holder, block, false);
				// loaded() is called only after the block has been added to its holder.
				block.loaded();
				return shape;
			}
		}
		return null;
	}

	/**
	 * One static factory, shared by every instance, creates Field beans.
	 */
	private static UiElementBeanFactory m_Factory = new UiElementBeanFactory(Field.class);
}
