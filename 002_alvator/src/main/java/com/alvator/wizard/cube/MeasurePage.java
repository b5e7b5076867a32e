/*
 * Wizard page that edits a cube's measures through an embedded measure panel. Once the wizard is
 * assigned, the page loads the cube's current measures into the panel. Each time the page is
 * shown, it hands the panel the cube's data schema so that measure names can be picked from its
 * columns. The page is complete only while the panel holds at least one measure. On finish it
 * replaces the cube's measures with the panel's list, in table order.
 */
package com.alvator.wizard.cube;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.report2.I18N;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

public class MeasurePage extends WizardPage
{
   public final static String NAME = "Measure";

   private ICubeWrapper m_ICube;
   private MeasurePanel m_MeasurePanel;

   public MeasurePage() {
      super(NAME,null);
      I18N.ERD_MAP.injectObject(null, this, "MeasurePage");
   }

   /**
    * Building the component needs the cube, so it must come after the wizard is stored; the cast
    * requires the wizard to be an ICubeWizard.
    */
   @Override
   public void setWizard(IWizard wizard) {
      super.setWizard(wizard);
      m_ICube = ((ICubeWizard) wizard).getCube();
      buildComponent();
   }

   @Override
   public void setVisible(boolean flag) {
      // Hiding the page does nothing; on each show the schema is read from the cube again rather
      // than cached, and a null schema becomes a page error.
      if (flag) {
         DataSchema schema = m_ICube.getDataSchema();
         if (schema != null) {
            m_MeasurePanel.setSchema( schema);
         }
         else {
            setError(I18N.ERD.getString("MeasurePage.CANT_READ_SCHEMA"));
         }
      }
   }

   public int getMeasureCount() {
      return m_MeasurePanel.getMeasureCount();
   }

   public IMeasure[] getMeasures() {
      int count = m_MeasurePanel.getMeasureCount();
      IMeasure[] measures = new IMeasure[count];
      for (int i = 0; i < count; i++) {
         measures[i] = m_MeasurePanel.getMeasure(i);
      }
      return measures;
   }

   public void performFinish() {
      // Transfer all the measures over to the cube
      m_ICube.removeAllMeasures();
      int count = m_MeasurePanel.getMeasureCount();
      for (int i = 0; i < count; i++) {
         IMeasure measure = m_MeasurePanel.getMeasure(i);
         m_ICube.addMeasure( measure);
      }
   }

   public boolean canFlipToNextPage() {
      return isPageComplete();
   }

   /**
    * Prefers a page registered as "Flags", falls back to "Cache", and returns null when neither
    * exists.
    */
   public IWizardPage getNextPage() {
      IWizardPage p = m_Wizard.getPage("Flags");
      if (p != null)
         return p;
      p = m_Wizard.getPage("Cache");
      return p;
   }

   /**
    * The error is cleared first so a stale "one measure required" message does not stay once a
    * measure exists; the container is then told to refresh its message line.
    */
   public boolean isPageComplete() {
      boolean ready = true;
      setError(null);
      if (m_MeasurePanel.getMeasureCount() == 0) {
         setError(I18N.ERD.getString("MeasurePage.ONE_MEASURE_REQUIRED"));
         ready = false;
      }
      IWizardContainer container = m_Wizard.getContainer();
      if (container != null)
         container.updateMessage();
      return ready;
   }

   protected void buildComponent() {
      m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      m_Component.setLayout(new BorderLayout());
      m_MeasurePanel = new MeasurePanel(m_Wizard);
      int count = m_ICube.getMeasureCount();
      for (int i = 0; i < count; i++) {
         IMeasure measure = m_ICube.getMeasure(i);
         m_MeasurePanel.addMeasure(measure);
      }
      // For a read-only cube the measures are still loaded but the panel is disabled so they
      // cannot be changed.
      if (m_ICube.isReadOnly())
         m_MeasurePanel.setEnabled(false);
      m_Component.add(m_MeasurePanel);
   }
}
