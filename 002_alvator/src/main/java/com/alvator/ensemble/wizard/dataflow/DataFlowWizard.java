/*
 * Wizard for a data-flow node with two pages, the schema page followed by the parameter page, both
 * working on the same node; finishing always succeeds.
 */
package com.alvator.ensemble.wizard.dataflow;

import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.wizard.GOWizard;

public class DataFlowWizard extends GOWizard
{
   private final DataFlowGO m_GO;
   private final DataFlowPage m_DataFlowPage;
   private final PropertyPage m_PropertyPage;

   public DataFlowWizard(DataFlowGO go)
   {
      super("DataFlowWizard.TITLE");

      m_GO = go;

      m_DataFlowPage = new DataFlowPage(m_GO);
      // Each page builds its components in setWizard, so this call comes before the page is added.
      m_DataFlowPage.setWizard(this);
      m_Pages.add(m_DataFlowPage);
      
      m_PropertyPage = new PropertyPage(m_GO);
      m_PropertyPage.setWizard(this);
      m_Pages.add(m_PropertyPage);
   }

   public boolean canFinish()
   {
      return true;
   }

   public boolean performFinish()
   {
      m_DataFlowPage.performFinish();
      return true;
   }
}
