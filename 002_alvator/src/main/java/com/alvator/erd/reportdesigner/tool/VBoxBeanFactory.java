/*
 * Creates a VBox model element under the given holder, preloaded with two cells that are each
 * constructed with the value 100, and builds its shape straight away.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.VBox;

public class VBoxBeanFactory implements IBeanFactory
{
    public RawModelElement createBean(ChunkPanel cPanel, IRawElementHolder elemHolder, String styleName)
    {
        VBox vbox = new VBox();
        vbox.setParent(elemHolder);
        vbox.addCell(new Cell(100));
        vbox.addCell(new Cell(100));
        return vbox;
    }

    public UiModelElementShape createShapeFor(RawModelElement element)
    {
        // No wizard is consulted, so this method itself never turns the new element down.
        return UiFactory.current().buildShape(element);
    }
}
