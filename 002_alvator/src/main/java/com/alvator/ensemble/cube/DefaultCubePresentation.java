/*
 * Supplies fixed cube presentation defaults: rows and columns share one DefaultStyleCallback,
 * parent headers are shown on both axes, and the line height is DefaultStyleCallback's measured
 * constant. Only the placement and titles of totals can be changed.
 */
package com.alvator.ensemble.cube;

@SuppressWarnings("serial")
public class DefaultCubePresentation implements ICubePresentation
{
   /**
    * One callback instance serves as both the row and the column style.
    */
   DefaultStyleCallback m_Default;

   public DefaultCubePresentation()
   {
      m_Default = new DefaultStyleCallback();
   }

   public IStyleCallback getColumnStyle()
   {
      return m_Default;
   }

   public IStyleCallback getRowStyle()
   {
      return m_Default;
   }

   public boolean isShowRowParents()
   {
      return true;
   }

   public boolean isShowColumnParents()
   {
      return true;
   }

   public int getLineHeight()
   {
      return DefaultStyleCallback.DEFAULT_LABEL_HEIGHT;
   }

   public boolean isColumnTotalsAfter()
   {
      return m_ColumnTotalsAfter;
   }

   public boolean isRowTotalsAfter()
   {
      return m_RowTotalsAfter;
   }

   public void setRowTotalsAfter(boolean after)
   {
      m_RowTotalsAfter = after;
   }

   public void setColumnTotalsAfter(boolean after)
   {
      m_ColumnTotalsAfter = after;
   }

   public String getColumnTotalsTitle()
   {
      return m_TotalColTitle;
   }

   public void setColumnTotalsTitle(String title)
   {
      m_TotalColTitle = title;
   }

   public String getRowTotalsTitle()
   {
      return m_TotalRowTitle;
   }

   public void setRowTotalsTitle(String title)
   {
      m_TotalRowTitle = title;
   }

   /**
    * Totals are placed after their members unless a setter turns this off, and the titles stay
    * null until they are set.
    */
   private boolean m_RowTotalsAfter = true;
   private boolean m_ColumnTotalsAfter = true;
   private String m_TotalRowTitle;
   private String m_TotalColTitle;
}
