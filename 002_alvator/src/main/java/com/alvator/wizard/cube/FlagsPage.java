/*
 * Wizard page that loads a cube's row and column titles, totals titles, collapse flags and totals
 * flags into text fields and check boxes, then writes the edited values back. CubeWizard
 * constructs the page and then calls setWizard, which fetches the ICubeWrapper and builds and
 * fills the layout. setVisible re-applies the read-only state each time the page is shown, and
 * performFinish copies the controls back into the cube. The same canControlTotals and
 * canShowRowHeaderLabels checks guard both building and finishing, so only controls that were
 * placed and filled from the cube are written back.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
* Wizard page for the cube titles, collapse and totals flags.
*
*/
public class FlagsPage extends RelativeLayoutWizardPage
   {
      /** Reference to constant for this panel */
      public static final String NAME = "Flags";

      /** Cube for which this panel is associated */
      private ICubeWrapper m_ICube;

      /**
      * Main constructor.
      */
      public FlagsPage ()
         {
            // The second argument names the Cache page, which CubeWizard adds right after this
            // one; setNextPage can replace the stored next-page name later.
            super (NAME, "Cache");
            // Field initializers have already run after super(), so the check boxes and text
            // fields exist when this injection happens.
            I18N.ERD_MAP.injectObject(null, this, "CubeFlagsPage");
         }

      /**
      * Store reference to associated ICube instance which this wizard is configuring.
      * @param wiz wizard instance
      * @see com.alvator.ui.wizard.IWizard
      */
      public void setWizard (IWizard wiz)
         {
            super.setWizard(wiz);
            // The wizard must implement ICubeWizard, or the cast throws ClassCastException; the
            // cube has to be stored before buildComponent, which reads every initial value from
            // it.
            m_ICube = ((ICubeWizard)wiz).getCube();
            buildComponent ();
         }

      /**
      * Enables the page components unless the cube is read only.
      */
      public void setVisible  (boolean state)
         {
            super.setVisible(state);
            if (state)
               {
                  // The flag is true when the cube is editable, so controls are enabled unless the
                  // cube is read only; hiding the page (state false) leaves their enabled state as
                  // it was.
                  boolean allOff = !m_ICube.isReadOnly();
                  m_Component.setEnabled(allOff);
                  SwingUtil.setEnabled (m_Component, allOff);
               }
         }

      /**
      * Apply all current selections to its associated ICube instance.
      */
      public void performFinish ()
         {
            // A null totals title was loaded with setText(null), so it comes back from getText as
            // an empty string and is written to the cube that way; a null row or column title
            // comes back as the localized ALL text.
            m_ICube.setRowTitle (m_RowTitle.getText());
            m_ICube.setColumnTitle (m_ColumnTitle.getText());

            m_ICube.setRowTotalsTitle (m_TotalRowTitle.getText());
            m_ICube.setColumnTotalsTitle (m_TotalColumnTitle.getText());

            m_ICube.setCollapseRows(m_CollapseRows.isSelected());
            m_ICube.setCollapseColumns(m_CollapseColumns.isSelected());

            // These checks match the ones in buildComponent and buildControlTotals, so check boxes
            // that were never added or filled from the cube cannot overwrite its totals or
            // header-label flags.
            if (m_ICube.canControlTotals())
               {
                  m_ICube.setKeepRowTotals(m_KeepRowTotals.isSelected());
                  m_ICube.setKeepColumnTotals(m_KeepColumnTotals.isSelected());

                  m_ICube.setShowRowTotalsAfterDetails (m_ShowRowTotalsAfterDetails.isSelected());
                  m_ICube.setShowColumnTotalsAfterDetails(m_ShowColumnTotalsAfterDetails.isSelected());

                  if (m_ICube.canShowRowHeaderLabels())
                     {
                        m_ICube.setShowRowHeaderLabels(m_ShowRowHeaderLabels.isSelected());
                     }
               }
         }

      /**
      * Indicates that all required data for this panel has been entered.
      *
      * @return true always
      */
      public boolean isPageComplete ()
         {
            // Nothing on this page is required, so it never blocks moving on or finishing.
            return true;
         }

      /**
      * Indicates that column subtotals should be shown
      */
      public boolean isKeepColumnTotals()
         {
            // When canControlTotals is false this check box was never filled from the cube, so its
            // value does not reflect the cube's setting.
            return m_KeepColumnTotals.isSelected();
         }

      /**
      * Return value for row header
      *
      * @return text
      */
      public String getRowTitle()
         {
            return m_RowTitle.getText();
         }

      /**
      * Return value for column header
      *
      * @return text
      */
      public String getColumnTitle()
         {
            return m_ColumnTitle.getText();
         }

      /**
       * Overwrites the inherited next-page name given to the superclass constructor.
       */
      public void setNextPage(String name)
         {
            m_NextPage = name;
         }

      /**
      * Build out the main wizard component/page
      */
      protected void buildComponent ()
         {
            // When false, the totals title fields and their labels are not added, although
            // performFinish still reads them.
            boolean showUITitles = m_ICube.isShowUITitles();

            // add row column titles
            addLabel (SwingFactory.newLabel("row-title-label"));
            addLabel (SwingFactory.newLabel("col-title-label"));
            m_Component.add (m_RowTitle);
            m_Component.add (m_ColumnTitle);

            // list holds the label ids passed to putRight, and top is the field the collapse check
            // boxes go under: with titles off this is "row-title-label,col-title-label" and
            // "col-title", and with titles on two more labels are added and top becomes
            // "total-col-title".
            String list ="row-title-label,col-title-label";
            String top ="col-title";

            if (showUITitles)
               {
                  addLabel (SwingFactory.newLabel("total-row-title-label"));
                  addLabel (SwingFactory.newLabel("total-col-title-label"));
                  m_Component.add (m_TotalRowTitle);
                  m_Component.add (m_TotalColumnTitle);

                  list += ",total-row-title-label,total-col-title-label";
                  top = "total-col-title";
               }

            // top align
            stickTop ("row-title");
            putRight ("row-title", list, 10);
            stickRight ("row-title");
            alignBelow ("col-title", "row-title");
            stickRight ("col-title");

            // These constraints are set whether or not showUITitles added the totals fields; the
            // collapse check boxes hang off top, so they do not depend on the totals fields being
            // present.
            alignBelow ("total-row-title", "col-title");
            stickRight ("total-row-title");
            alignBelow ("total-col-title", "total-row-title");
            stickRight ("total-col-title");

            // init fields
            String rowTitle = m_ICube.getRowTitle();
            String colTitle = m_ICube.getColumnTitle();
            String totalRowTitle = m_ICube.getRowTotalsTitle();
            String totalColTitle = m_ICube.getColumnTotalsTitle();

            // A missing row or column title is shown as the localized ALL text, and performFinish
            // then writes that text to the cube.
            if (rowTitle == null)
               {
                  rowTitle = I18N.ERD.getString("CubeFlagsPage.ALL");
               }

            if (colTitle == null)
               {
                  colTitle = I18N.ERD.getString("CubeFlagsPage.ALL");
               }
               
            m_RowTitle.setText(rowTitle);
            m_ColumnTitle.setText(colTitle);

            m_TotalRowTitle.setText(totalRowTitle);
            m_TotalColumnTitle.setText(totalColTitle);

            m_Component.add (m_CollapseRows);
            m_Component.add (m_CollapseColumns);
                        
            stickLeft ("collapse-rows");
            stickLeft ("collapse-cols");
            // Anchors the collapse check boxes under whichever title field is lowest on the page.
            putBelow("collapse-rows", top, 5);
            putBelow("collapse-cols", "collapse-rows");            
            
            // init fields
            m_CollapseRows.setSelected(m_ICube.isCollapseRows());
            m_CollapseColumns.setSelected(m_ICube.isCollapseColumns());

            if (m_ICube.canControlTotals())
               {
                  // CubeTableWrapper always returns true here, so with that wrapper the totals
                  // check boxes are always built.
                  buildControlTotals ();
               }

            // Runs last, so it reaches every component added above, including the conditional
            // ones.
            I18N.ERD_MAP.injectComponents("CubeFlagsPage.",m_Component);
         }

      /**
      * Build out remaining components controlling if totals will appear in generated cube.
      */
      private void buildControlTotals()
         {
            // Layout calls find each control by the name it was given in SwingFactory, shown in
            // the trailing comments.
            m_Component.add (m_KeepRowTotals);  // keep-rows
            m_Component.add (m_KeepColumnTotals); // keep-cols
            m_Component.add (m_ShowRowTotalsAfterDetails); // show-row-totals-after
            m_Component.add (m_ShowColumnTotalsAfterDetails); // show-col-totals-after

            // Continues the single left-aligned column that starts at collapse-rows under top.
            putBelow("keep-rows", "collapse-cols");
            putBelow("keep-cols", "keep-rows");
            stickLeft("keep-rows");
            stickLeft("keep-cols");

            putBelow("show-row-totals-after", "keep-cols");
            putBelow("show-col-totals-after", "show-row-totals-after");
            stickLeft("show-row-totals-after");
            stickLeft("show-col-totals-after");

            // init fields
            m_KeepRowTotals.setSelected(m_ICube.isKeepRowTotals());
            m_KeepColumnTotals.setSelected(m_ICube.isKeepColumnTotals());
            m_ShowRowTotalsAfterDetails.setSelected(m_ICube.isShowRowTotalsAfterDetails());
            m_ShowColumnTotalsAfterDetails.setSelected(m_ICube.isShowColumnTotalsAfterDetails());

            // Checked only inside canControlTotals, so the header-label option appears only when
            // totals can also be controlled.
            if (m_ICube.canShowRowHeaderLabels())
               {
                  m_Component.add (m_ShowRowHeaderLabels);
                  putBelow("show-row-header-labels", "show-col-totals-after");
                  stickLeft("show-row-header-labels");
                  m_ShowRowHeaderLabels.setSelected(m_ICube.isShowRowHeaderLabels());
               }
         }

      /**
       * Each control is created with the name that the layout calls use to find it.
       */
      private JCheckBox m_CollapseRows = SwingFactory.newCheckBox("collapse-rows");

      private JCheckBox m_CollapseColumns = SwingFactory.newCheckBox("collapse-cols");

      private JCheckBox m_KeepRowTotals = SwingFactory.newCheckBox("keep-rows");

      private JCheckBox m_KeepColumnTotals = SwingFactory.newCheckBox("keep-cols");

      private JTextField m_RowTitle = SwingFactory.newTextField("row-title");

      private JTextField m_ColumnTitle = SwingFactory.newTextField("col-title");

      /**
       * The totals title fields always exist and always take the cube's totals titles, even when
       * they are left off the page.
       */
      private JTextField m_TotalRowTitle = SwingFactory.newTextField("total-row-title");

      private JTextField m_TotalColumnTitle = SwingFactory.newTextField("total-col-title");

      private JCheckBox m_ShowRowTotalsAfterDetails = SwingFactory.newCheckBox("show-row-totals-after");

      private JCheckBox m_ShowColumnTotalsAfterDetails = SwingFactory.newCheckBox("show-col-totals-after");

      /**
       * Added, filled and written back only when both canControlTotals and canShowRowHeaderLabels
       * are true.
       */
      private JCheckBox m_ShowRowHeaderLabels = SwingFactory.newCheckBox("show-row-header-labels");
   }
