package com.alvator.wizard.cube;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.icons.EnsembleIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.wizard.Wizard;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
* Advanced Wizard for configuring cubes.
*
* @see com.alvator.ensemble.cube.ICubeWrapper
*/
public class CubeWizard extends Wizard implements ICubeWizard
   {
      /** Cube for which this wizard is editing */
      private ICubeWrapper m_ICube;

      /** Page used for configuring hierarchies */
      private HierarchyPage m_HierarchyPage;

      /** Page used for configuring rows/columns */
      private AxisPage m_AxisPage;

      /** Page used for configuring measures */
      private MeasurePage m_MeasurePage;

      /** Page used for configuring flags */
      private FlagsPage       m_FlagsPage;

      /** Page used for configuring cache */
      private CachePage       m_CachePage;

      /** Icon used in all pages of this GO */
      private Icon m_CubeIcon;

      /**
      * Main Constructor
      * @param cube instance to configure
      */
      public CubeWizard (ICubeWrapper cube)
         {
            super (I18N.ERD.getString("CubeWizard.TITLE"));
            // m_ICube must be set before buildPages, because attaching a page reads the cube
            // through getCube. The read-only state is likewise applied before the pages exist.
            m_ICube = cube;
            m_CubeIcon = EnsembleIcons.CUBEHEADER;
            setReadOnly(cube.isReadOnly());
            buildPages();
         }

      /**
      * Implementation of ICubeWizard's method.
      *
      * @return Cube instance
      * @see ICubeWizard
      */
      public ICubeWrapper getCube ()
         {
            return m_ICube;
         }

      /**
      * Called when the Finish button is pressed.
      * Applying this method causes all selected values to be applied to the associated Cube.
      *
      * @return true
      */
      public boolean performFinish()
         {
            // Every page writes its values to the cube in this fixed order. setDirty is called
            // only after all pages have written.
            m_HierarchyPage.performFinish();
            m_AxisPage.performFinish ();
            m_CachePage.performFinish ();

            m_MeasurePage.performFinish ();
            m_FlagsPage.performFinish ();

            m_ICube.setDirty();
            return true;
         }

      /**
      * Convenience method for opening a JColorChooser associated with the associated dialog.
      *
      * @param dialog parent
      * @param target target
      */
      public static void colorAction (JComponent dialog, JComponent target)
         {
            // JColorChooser.showDialog returns null when the dialog is cancelled, so the target
            // keeps its current background.
            Color initColor = target.getBackground();
            Color newColor = JColorChooser.showDialog(dialog, I18N.ERD.getString("GOWizard.CHOOSE_COLOR"), initColor);

            if (newColor != null)
               {
                  target.setBackground(newColor);
               }
         }

      protected DataSchema getSchema ()
         {
            return m_ICube.getDataSchema();
         }

      protected String[] getHierarchyNames ()
         {
            // Reflects the hierarchy page's current entries, not the cube. It is valid only after
            // buildPages has run.
            return m_HierarchyPage.getHierarchyNames();
         }

      /**
      * Create the wizard pages and attach them to this wizard.
      */
      protected void buildPages ()
         {
            m_HierarchyPage = new HierarchyPage();
            m_HierarchyPage.setIcon(m_CubeIcon);

            m_AxisPage = new AxisPage();
            m_AxisPage.setIcon(m_CubeIcon);

            m_MeasurePage = new MeasurePage();
            m_MeasurePage.setIcon(m_CubeIcon);

            m_FlagsPage = new FlagsPage();
            m_FlagsPage.setIcon(m_CubeIcon);

            m_CachePage = new CachePage();
            m_CachePage.setIcon(m_CubeIcon);

            // The order of additions here is the order of the pages in the wizard list.
            m_Pages.add (m_HierarchyPage);
            m_Pages.add (m_AxisPage);
            m_Pages.add (m_MeasurePage);
            m_Pages.add (m_FlagsPage);
            m_Pages.add (m_CachePage);

            // Pages are attached last. FlagsPage.setWizard builds its components from the cube, so
            // the cube and all pages must exist first.
            m_HierarchyPage.setWizard(this);
            m_AxisPage.setWizard(this);
            m_MeasurePage.setWizard(this);
            m_FlagsPage.setWizard(this);
            m_CachePage.setWizard(this);
         }
   }
