/*
 * Turns raw report model elements into designer shape objects and acts as the shape builder that
 * ShapeBuilder calls back into. A single instance is created lazily by current(), which also
 * registers it with ShapeBuilder. buildShape looks up the element's exact runtime class in a table
 * of shape classes. It falls back to a generic element shape for other RawElements. It then
 * recurses depth-first into children of holders, tables and cube tables. buildShapes starts this
 * for each top-level element of a chunk, and getI18NString serves the chunk panels' localized
 * titles.
 */
package com.alvator.erd.reportdesigner.chunk;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.erd.reportdesigner.shape.CellShape;
import com.alvator.erd.reportdesigner.shape.ChunkShape;
import com.alvator.erd.reportdesigner.shape.CubeHeaderShape;
import com.alvator.erd.reportdesigner.shape.CubeMeasureShape;
import com.alvator.erd.reportdesigner.shape.CubeTableShape;
import com.alvator.erd.reportdesigner.shape.GroupShape;
import com.alvator.erd.reportdesigner.shape.HBoxShape;
import com.alvator.erd.reportdesigner.shape.LineShape;
import com.alvator.erd.reportdesigner.shape.PageBreakShape;
import com.alvator.erd.reportdesigner.shape.TableSectionShape;
import com.alvator.erd.reportdesigner.shape.TableShape;
import com.alvator.erd.reportdesigner.shape.UiElementShape;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.erd.reportdesigner.shape.VBoxShape;
import com.alvator.report2.I18N;
import com.alvator.report2.ShapeBuilder;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.CubeColumn;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.CubeRow;
import com.alvator.report2.raw.model.CubeTable;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.Line;
import com.alvator.report2.raw.model.PageBreak;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Shape;
import com.alvator.report2.raw.model.ShapeGroup;
import com.alvator.report2.raw.model.Table;
import com.alvator.report2.raw.model.TableBody;
import com.alvator.report2.raw.model.TableFooter;
import com.alvator.report2.raw.model.TableHeader;
import com.alvator.report2.raw.model.VBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UiFactory implements ShapeBuilder.IShapeBuilder
{
    protected UiFactory()
    {
        initMap();
    }
    
    /**
     * The first call both creates the instance and installs it into ShapeBuilder; later calls
     * return that same instance.
     */
    public static UiFactory current()
    {
        if (m_Current == null)
        {

            m_Current = new UiFactory();
            ShapeBuilder.setShapeBuilder(m_Current);
        }

        return(m_Current);
    }

    public UiModelElementShape buildShape(RawModelElement raw)
    {
        UiModelElementShape uiShape = null;

        // The lookup uses the exact runtime class, so a subclass of a mapped model class does not
        // match its parent's entry.
        Class uiClass = (Class)m_Map.get(raw.getClass());

        if (uiClass != null)
        {
            try
            {
                // newInstance needs an accessible no-argument constructor; if it or setModel
                // fails, the error is logged and the result stays null, so no children are built
                // either.
                uiShape = (UiModelElementShape) uiClass.newInstance();
                uiShape.setModel( raw );
            } catch (Exception e)
            {
                m_Log.error("Can't instantiate shape for : " + raw.getClass().getName(), e);
            }
        } else
        if (raw instanceof RawElement)
        {
            // Unmapped RawElements get a generic shape; anything else unmapped yields null.
            uiShape = new UiElementShape();
            uiShape.setModel( raw );
        }

        // Children are built only when the holder itself got a shape; the child shapes returned
        // are not kept here.
        // A table holds its header, body and footer sections, a cube table its row and column
        // headers and measures; they get their shapes here too.
        if ((uiShape != null) && (raw instanceof IRawElementHolder || raw instanceof Table || raw instanceof CubeTable))
        {
            // Table is tested before the holder interface, so a table always walks its own section
            // iterator.
            Iterator iter = raw instanceof Table ? ((Table)raw).getRawElementIterator()
                : raw instanceof CubeTable ? cubeParts((CubeTable)raw)
                : ((IRawElementHolder)raw).getRawElementIterator();

            while (iter.hasNext())
                buildShape((RawModelElement)iter.next());
        }

        return(uiShape);
    }

    /**
     * Collects the row header, then the column header (each only if present), then the measures in
     * index order. For example, a cube with a row, no column and two measures yields [row,
     * measure0, measure1].
     */
    private static Iterator<RawModelElement> cubeParts(CubeTable cube)
    {
        List<RawModelElement> parts = new ArrayList<RawModelElement>();
        if (cube.getRow() != null) parts.add(cube.getRow());
        if (cube.getColumn() != null) parts.add(cube.getColumn());
        for (int i = 0; i < cube.getMeasureCount(); i++) parts.add(cube.getMeasure(i));
        return parts.iterator();
    }

    /**
     * Adapts buildShape to the ShapeBuilder interface, which expects the more general Shape type.
     */
    public Shape buildCoreShape(RawModelElement raw)
    {
    	return(buildShape(raw));
    }

    /**
     * The chunk shape is made from the chunk itself, and then every top-level element in it is
     * built, each recursing into its own children.
     */
    public ChunkShape buildShapes(Chunk raw)
    {
        ChunkShape chunkShape = new ChunkShape(raw);

        for (Iterator iter = raw.getRawElementIterator(); iter.hasNext(); )
            buildShape((RawModelElement) iter.next());

        return(chunkShape);
    }

    public static String getI18NString(String key)
    {
        // All chunk panel titles come from the ERD message bundle by key.
        return(I18N.ERD.getString(key));
    }
    
    private void initMap()
    {
        // Maps model classes to shape classes instantiated by reflection; several model classes
        // may share one shape class.
        m_Map = new HashMap();

        m_Map.put(ShapeGroup.class, GroupShape.class);

        m_Map.put(Table.class, TableShape.class);
        // Header, body and footer of a table all use the same section shape class.
        m_Map.put(TableHeader.class, TableSectionShape.class);
        m_Map.put(TableBody.class, TableSectionShape.class);
        m_Map.put(TableFooter.class, TableSectionShape.class);

        m_Map.put(HBox.class, HBoxShape.class);
        m_Map.put(VBox.class, VBoxShape.class);
        m_Map.put(Cell.class, CellShape.class);
        m_Map.put(PageBreak.class, PageBreakShape.class);
        m_Map.put(Line.class, LineShape.class);
        
        m_Map.put(CubeTable.class, CubeTableShape.class);
        // Cube rows and columns share one header shape class.
        m_Map.put(CubeRow.class, CubeHeaderShape.class);
        m_Map.put(CubeColumn.class, CubeHeaderShape.class);
        m_Map.put(CubeMeasure.class, CubeMeasureShape.class);
    }
 
    private Map m_Map;
    private static UiFactory m_Current;
    private static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(UiFactory.class);
}
