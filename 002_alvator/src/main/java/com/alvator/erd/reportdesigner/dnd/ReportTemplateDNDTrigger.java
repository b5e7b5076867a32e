/*
 * Turns a report dropped from the repository into a SubReport element that references the file by
 * its repository path. The element is sized 2000 by 1000 twips at the drop point, and it is added
 * only when a holder lies under that point and both the bean and its shape can be created.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;

import nucleus.Elixir;

public class ReportTemplateDNDTrigger implements DNDTrigger {

	private DataFlavor m_DataFlavor;

	public ReportTemplateDNDTrigger(DataFlavor flavor) {
		m_DataFlavor = flavor;
	}

	@Override
	public DataFlavor getFlavor() {
		return m_DataFlavor;
	}

	public void dropSource(ChunkPanel panel, Object obj, Point location) {

		Repository rep = nucleus.Elixir.get(Repository.class);
		// The dropped object is cast to String and used as the repository key.
		FileObject fObj = rep.getFileJ((String) obj);

		ChunkManager chunkManager = panel.getChunkManager();
		BasicRawElementHolder parent = chunkManager.getHolderAt(location);
		if (parent != null) {
			// A new factory is built for each drop, unlike the shared static one in
			// DataFieldDNDTrigger.
			UiElementBeanFactory uif = new UiElementBeanFactory(SubReport.class);
			RawModelElement block = uif.createBean(panel, parent, null);
			if (block != null) {
				((SubReport) block).setReportName(fObj.getPath().toString());
				AbstractShape shape = uif.createShapeFor(block);
				if (shape != null) {
					// A 2000 by 1000 twip box, 100 by 50 pixels.
					shape.setRect(new Rectangle(location.x, location.y, 2000, 1000));
					chunkManager.add(parent, block, false);
					block.loaded();
				}
			}
		}
	}
}
