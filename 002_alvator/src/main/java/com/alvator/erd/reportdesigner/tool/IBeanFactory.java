/*
 * Contract used by the creation tools: createBean gets the holder under the drawn area and the
 * tool's style, then createShapeFor builds the shape. A null from either call cancels the
 * creation.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

public interface IBeanFactory
{
   public RawModelElement createBean(ChunkPanel chunkPanel, IRawElementHolder holder, String type);
   
   public UiModelElementShape createShapeFor(RawModelElement obj);
}
