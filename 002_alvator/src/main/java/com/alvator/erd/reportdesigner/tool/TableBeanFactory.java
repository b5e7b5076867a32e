/*
 * Builds a new Table model element under the given holder, with a header, a body and a footer
 * already attached and the style name applied, and creates its shape only after the element's
 * wizard accepts it.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Table;
import com.alvator.report2.raw.model.TableBody;
import com.alvator.report2.raw.model.TableFooter;
import com.alvator.report2.raw.model.TableHeader;

public class TableBeanFactory implements IBeanFactory
{
    public RawModelElement createBean(ChunkPanel cPanel, IRawElementHolder elemHolder, String styleName)
    {
        Table table = new Table();
        table.setParent(elemHolder);
        TableHeader header = new TableHeader();
        // The header and footer each start 400 units high, while the body keeps the default height
        // that TableBody gives it.
        header.setHeight(400);

        TableBody body = new TableBody();
        TableFooter footer = new TableFooter();
        footer.setHeight(400);
        table.setHeader(header);
        table.setBody(body);
        table.setFooter(footer);
        table.setStyleName(styleName);

        return table;
    }

    public UiModelElementShape createShapeFor(RawModelElement element)
    {
        // A cancelled wizard yields null, so no shape is placed; when no wizard is registered,
        // showWizard returns true and the shape is built.
        if(!UiElementBeanFactory.showWizard(element, false))
            return null;
        else
            return UiFactory.current().buildShape(element);
    }
}
