package com.alvator.wizard.cube;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.DimensionNode;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.report2.raw.model.CubeColumn;
import com.alvator.report2.raw.model.CubeHierarchy;
import com.alvator.report2.raw.model.CubeLevel;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.CubeRow;
import com.alvator.report2.raw.model.CubeTable;

import java.awt.Color;

/**
*
* Implementation of wizard specific interface to configure CubeTable component.
*/
public class CubeTableWrapper implements ICubeWrapper
   {
      /** Source cube */
      private CubeTable m_CubeTable;

      /** Input schema */
      private DataSchema m_Schema;

      /** Cached schema */
      private DataSchema m_CachedSchema;

      /** 
      * Indicate this cube is read only.
      * Prevents the value of rows, columns, and measures from being changed.
      */
      private boolean m_IsReadOnly;

      /**
      * Main constructor.
      *
      * @param cube associated cube instance
      * @param roDim prevents the value of rows/columns and measures from being changed
      */
      public CubeTableWrapper(CubeTable cube, boolean roDim)
         {
            // The cube must not be null, because nearly every accessor below dereferences it. The
            // read-only flag is fixed here and has no setter.
            m_CubeTable = cube;
            m_IsReadOnly = roDim ;
         }

      /**
      * Get associated cube instance
      *
      * @return associated cube instance
      */
      public CubeTable getCubeTable ()
         {
            return m_CubeTable;
         }

      /**
       * Always false; this wrapper never reports an identifier.
       */
      public boolean hasIdentifier ()
         {
            return false;
         }

      /**
      * Indicates whether the row/column values can be changed.
      * If true, then settings for rows and columns wizard pages will
      * appear read-only.
      *
      * @return whether the cube is read only
      */
      public boolean isReadOnly ()
         {
            return m_IsReadOnly;
         }

      /**
      * Get cached schema instance.
      *
      * @return cached schema instance
      * @see DataSchema
      */
      public DataSchema getCachedSchema ()
         {
            return m_CachedSchema;
         }

      /**
      * @see #getCachedSchema()
      */
      public void setCachedSchema (DataSchema schema)
         {
            m_CachedSchema = schema;
         }

      /**
      * Indicates the cube has changed.
      * Does nothing.
      */
      public void setDirty ()
         {
         }
      /**
      * Get data schema instance.
      *
      * @return data schema instance
      * @see com.alvator.data2.DataSchema
      */
      public DataSchema getDataSchema()
         {
            return m_Schema;
         }

      /**
      * @see #getDataSchema()
      */
      public void setDataSchema (DataSchema ds)
         {
            m_Schema = ds;
         }

      /**
      * Obtain the title associated with this cube.
      *
      * @return always <code>null</code>
      */
      public String getText ()
         {
            return null;
         }

      /**
       * The title is not stored. The value is discarded, and getText always returns null.
       */
      public void setText (String s)
         {
         }

      public Color getFillColor ()
         {
            return null;
         }

      /**
       * No fill colour is kept. The value is discarded, and getFillColor always returns null.
       */
      public void setFillColor (Color c)
         {
         }

      /**
      * Indicates whether the totals title fields are shown in the wizard.
      *
      * @return true always
      */
      public boolean isShowUITitles ()
         {
            return true;
         }

      /**
      * Indicates that the totals settings can be edited
      *
      * @return true always
      */
      public boolean canControlTotals ()
         {
            return true;
         }

      /**
      * Indicates that row header labels can be shown
      *
      * @return true always
      */
      public boolean canShowRowHeaderLabels ()
         {
            return true;
         }

      /**
      * Sets whether rows are collapsed
      *
      * @param newValue true to collapse rows
      */
      public void setCollapseRows (boolean newValue)
         {
            // These flag accessors hold no state of their own. Each reads or writes the CubeTable
            // directly, so a change is on the cube at once.
            m_CubeTable.setCollapseRows(newValue); 
         }

      public boolean isCollapseRows ()
         {
            return m_CubeTable.isCollapseRows(); 
         }

      public void setCollapseColumns (boolean newValue)
         {
            m_CubeTable.setCollapseColumns(newValue); 
         }

      public boolean isCollapseColumns ()
         {
            return m_CubeTable.isCollapseColumns(); 
         }

      public void setShowRowHeaderLabels (boolean newValue)
         {
            m_CubeTable.setShowRowHeaderLabels(newValue); 
         }

      public boolean isShowRowHeaderLabels ()
         {
            return m_CubeTable.isShowRowHeaderLabels(); 
         }

      public void setKeepRowTotals (boolean newValue)
         {
            m_CubeTable.setKeepRowTotals(newValue); 
         }

      public boolean isKeepRowTotals ()
         {
            return m_CubeTable.isKeepRowTotals(); 
         }

      public void setKeepColumnTotals (boolean newValue)
         {
            m_CubeTable.setKeepColumnTotals(newValue); 
         }

      public boolean isKeepColumnTotals ()
         {
            return m_CubeTable.isKeepColumnTotals(); 
         }

      public void setShowColumnTotalsAfterDetails(boolean newValue)
         {
            m_CubeTable.setShowColumnTotalsAfterDetails(newValue); 
         }

      public boolean isShowColumnTotalsAfterDetails()
         {
            return m_CubeTable.isShowColumnTotalsAfterDetails(); 
         }

      public void setShowRowTotalsAfterDetails(boolean newValue)
         {
            m_CubeTable.setShowRowTotalsAfterDetails(newValue); 
         }

      public boolean isShowRowTotalsAfterDetails()
         {
            return m_CubeTable.isShowRowTotalsAfterDetails(); 
         }

      /**
      * Set the title to use as row header (upper left hand corner).
      *
      * @param title
      */
      public void setRowTitle (String title)
         {
            // Requires the cube to already have a row. getCubeRows allows for a null row, and
            // setCubeRows creates one, so call that first on a fresh cube.
            m_CubeTable.getRow().setTitle(title);
         }

      /**
      * Set the title to use as column header
      *
      * @param title
      */
      public void setColumnTitle (String title)
         {
            // Requires a column to exist, as with setRowTitle; setCubeColumns creates one when
            // absent.
            m_CubeTable.getColumn().setTitle(title);
         }

      /**
      * Returns the value for row header in (upper left hand corner).
      *
      * @return title
      */
      public String getRowTitle()
         {
            CubeRow row = m_CubeTable.getRow();
            return row == null ? null : row.getTitle();
         }

      /**
      * Returns the value for column header
      *
      * @return title
      */
      public String getColumnTitle()
         {
            CubeColumn col = m_CubeTable.getColumn();
            return col == null ? null : col.getTitle();
         }

      /**
       * Clears hierarchies only. Row and column items and measures are left as they are.
       */
      public void removeAllDimensions ()
         {
            m_CubeTable.removeAllHierarchys(); 
         }

      /**
      * Adds a new hierarchy dimension.
      *
      * @param name
      * @param nodes
      * @see com.alvator.ensemble.canvas.SortNode
      */
      public void addDimension (String name, SortNode nodes[])
         {
            // Levels keep the order of the array. nodes must not be null, and an empty array gives
            // a hierarchy with no levels. Each node is converted to a new CubeLevel, so later
            // edits to nodes do not reach the cube.
            CubeHierarchy hierarchy = new CubeHierarchy();
            hierarchy.setName(name);

            for (int i=0; i<nodes.length; i++)
               {
                  hierarchy.addLevel(asCubeLevel(nodes[i]));
               }

            m_CubeTable.addHierarchy(hierarchy);
         }

      public int getDimensionCount ()
         {
            return m_CubeTable.getHierarchyCount();
         }

      /**
       * index must lie in 0 to getDimensionCount()-1. The returned node is a fresh copy, so
       * editing it changes nothing until it is written back with addDimension.
       */
      public DimensionNode getDimension (int index)
         {
            CubeHierarchy hierarchy = m_CubeTable.getHierarchy(index);
            SortNode nodes[] = new SortNode[hierarchy.getLevelCount()];

            for (int i=0; i<nodes.length; i++)
               {
                  nodes[i] = asSortNode(hierarchy.getLevel(i));
               }

            return new DimensionNode(hierarchy.getName(), nodes);
         }     

      /**
       * Always null; this wrapper exposes no input connection.
       */
      public InOutGO getInput ()
         {
            return null;
         }

      public SortNode[] getCubeRows ()
         {
            CubeRow row = m_CubeTable.getRow();
            // A missing row yields an empty array, never null, so callers can loop without a
            // check.
            if (row == null)
               {
                  return new SortNode[0];
               }

            int n = row.getItemCount();
            SortNode nodes[] = new SortNode[n];

            for (int i=0; i<nodes.length; i++)
               {
                  nodes[i] = asSortNode(row.getItem(i));
               }

            return nodes;
         }

      public SortNode[] getCubeColumns ()
         {
            CubeColumn col = m_CubeTable.getColumn();
            if (col == null)
               {
                  return new SortNode[0];
               }

            int n = col.getItemCount();
            SortNode nodes[] = new SortNode[n];

            for (int i=0; i<nodes.length; i++)
               {
                  nodes[i] = asSortNode(col.getItem(i));
               }

            return nodes;
         }

      public void setCubeRows (SortNode nodes[])
         {
            // Replaces the row contents rather than appending. A missing row is created and
            // attached, so even an empty array leaves a non-null row for the title accessors.
            CubeRow row = m_CubeTable.getRow();
            if (row == null)
               {
                  row = new CubeRow();
                  m_CubeTable.setRow(row);
               }
            else
               {
                  row.removeAllItems ();
               }

            for (int i=0; i<nodes.length; i++)
               {
                  row.addItem(asCubeLevel(nodes[i]));
               }
         }

      public void setCubeColumns (SortNode nodes[])
         {
            // Same rules as setCubeRows, applied to the column axis.
            CubeColumn col = m_CubeTable.getColumn();
            if (col == null)
               {
                  col = new CubeColumn();
                  m_CubeTable.setColumn(col);
               }
            else
               {
                  col.removeAllItems ();
               }

            for (int i=0; i<nodes.length; i++)
               {
                  col.addItem(asCubeLevel(nodes[i]));
               }
         }

      public void removeAllMeasures ()
         {
            m_CubeTable.removeAllMeasures();
         }

      public void addMeasure (IMeasure measure)
         {
            // A CubeMeasure is added as the same object, shared with the caller. Any other
            // IMeasure is copied into a new CubeMeasure carrying only its name, function and
            // pattern.
            if (measure instanceof CubeMeasure)
               {
                  m_CubeTable.addMeasure ((CubeMeasure)measure);
               }
            else
               {
                  m_CubeTable.addMeasure (new CubeMeasure(measure.getName(), measure.getFunction(), measure.getPattern()));
               }
         }

      public int getMeasureCount ()
         {
            return m_CubeTable.getMeasureCount();
         }

      public IMeasure getMeasure (int index)
         {
            // Returns the cube's own measure object, not a copy.
            return m_CubeTable.getMeasure(index);
         }

      /**
       * Copies a wizard node into a new cube level. The totals flag is inverted: isShowTotals true
       * gives hideTotals false.
       */
      public static CubeLevel asCubeLevel (SortNode node)
         {
            CubeLevel level = new CubeLevel(node.getName());
            level.setSort(node.getSortOrder());
            level.setGroupOn(node.getGroupOn());
            level.setGroupData(node.getGroupData());
            level.setDerivedField(node.getDerivedField());

            level.setHideTotals(! node.isShowTotals());
            level.setTotalTitle(node.getTotalTitle());
            return level;
         }

      /**
       * Inverse of asCubeLevel. A round trip keeps name, sort, group on, group data, derived
       * field, total title and the totals flag.
       */
      public static SortNode asSortNode (CubeLevel level)
         {
            SortNode node = new SortNode();
            node.setName(level.getName());
            node.setSortOrder(level.getSort());
            node.setGroupOn(level.getGroupOn());
            node.setGroupData(level.getGroupData());
            node.setDerivedField(level.getDerivedField());
            node.setTotalTitle(level.getTotalTitle());

            node.setShowTotals(! level.isHideTotals());
            node.setTotalTitle(level.getTotalTitle());
            return node;
         }

      /**
       * Totals titles live on the CubeTable itself, while row and column titles are held on the
       * row and column objects.
       */
      public String getColumnTotalsTitle()
         {
            return m_CubeTable.getColumnTotalsTitle();
         }
      public void setColumnTotalsTitle(String title)
         {
            m_CubeTable.setColumnTotalsTitle(title);
         }
      public String getRowTotalsTitle()
         {
            return m_CubeTable.getRowTotalsTitle();
         }
      public void setRowTotalsTitle(String title)
         {
            m_CubeTable.setRowTotalsTitle(title);
         }
   }
