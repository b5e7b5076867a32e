package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DimensionNode;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.wizard.EnsembleUI;
import com.alvator.icons.EnsembleIcons;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.GOWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * The HierarchyPage wizard page configures the dimensions of a cube.
 * Each dimension is a named path of levels taken from the cube's data
 * schema.  When the cube has an identifier, its name and fill color are
 * edited here as well.
 */
public class HierarchyPage extends RelativeLayoutWizardPage implements ActionListener {

    public HierarchyPage() {
        super(NAME, "Axis");

        I18N.ENSEMBLE_MAP.injectObject(null, this, "HierarchyPage");
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        // The wizard must implement ICubeWizard or this cast throws. The cube has to be set before
        // buildComponent, which reads it throughout.
        m_ICube = ((ICubeWizard) wizard).getCube();
        // Components are built here, not in the constructor, because the cube is only reachable
        // once the wizard is known.
        buildComponent();
    }

    /**
     * On display, load the cube schema
     */
    public void setVisible(boolean visible) {
        if (visible) {
            DataSchema schema = m_ICube.getDataSchema();
            // With no schema the panel stays without one, so canFlipToNextPage stays false.
            if (schema != null) {
                m_HierarchyPanel.setSchema(schema);
                m_HierarchyPanel.setEnabled(!m_ICube.isReadOnly());
            } else {
                setError(I18N.ENSEMBLE.getString("HierarchyPage.CANT_READ_SCHEMA"));
                m_HierarchyPanel.setEnabled(false);
            }
        }
    }

    /**
     * Update the iCube with the name, fill color and dimensions
     */
    public void performFinish() {
        // m_Name exists only when the cube has an identifier, so this guard must match the one in
        // buildComponent.
        if (m_ICube.hasIdentifier()) {
            m_ICube.setText(m_Name.getText());
            // The chosen color is kept as the name field's background, which buildComponent seeded
            // from the cube.
            m_ICube.setFillColor(m_Name.getBackground());
        }

        // Dimensions are replaced wholesale, so the cube ends up with the panel's dimensions in
        // the panel's order.
        m_ICube.removeAllDimensions();

        int hierarchyCount = m_HierarchyPanel.getDimensionCount();
        for (int i = 0; i < hierarchyCount; i++) {
            HierarchyPanel.Dimension hierarchy = m_HierarchyPanel.getDimension(i);
            m_ICube.addDimension(hierarchy.name, hierarchy.path);
        }
    }

    /**
     * The user may move on once a schema has been loaded
     */
    public boolean canFlipToNextPage() {
        return m_HierarchyPanel.getSchema() != null;
    }

    /**
     * The page is complete if one or more measures have been selected
     */
    public boolean isPageComplete() {
        // Completion depends on the measure page. If the wizard has no such page, this page counts
        // as complete.
        MeasurePage page = (MeasurePage) m_Wizard.getPage(MeasurePage.NAME);
        if (page != null) {
            return page.getMeasureCount() > 0;
        } else {
            return true;
        }
    }

    public void actionPerformed(ActionEvent e) {
        GOWizard.colorAction(m_Component, m_Name);
    }

    /**
     * Get the list of hierarchy names
     */
    public String[] getHierarchyNames() {
        int hierarchyCount = m_HierarchyPanel.getDimensionCount();
        String[] hierarchyNames = new String[hierarchyCount];
        for (int i = 0; i < hierarchyCount; i++) {
            hierarchyNames[i] = m_HierarchyPanel.getDimension(i).name;
        }
        return hierarchyNames;
    }

    /**
     * Return whether this name corresponds to a hierarchy
     */
    protected boolean isHierarchy(String name) {
        return m_HierarchyPanel.isHierarchy(name);
    }

    /**
     * Return a specified dimension
     */
    protected HierarchyPanel.Dimension getHierarchy(String name) {
        return m_HierarchyPanel.getDimension(name);
    }

    protected void buildComponent() {
        m_Component.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        m_Component.setLayout(m_Layout);

        //  the cube name and fill color
        if (m_ICube.hasIdentifier()) {
            m_Name = SwingFactory.newTextField("name");
            m_Name.setBackground(m_ICube.getFillColor());
            m_Name.setText(m_ICube.getText());
            m_Color = EnsembleUI.newColorDots(this);
        }

        //  add the hierarchy panel
        m_HierarchyPanel = new HierarchyPanel(m_ICube);
        int entryCount = m_ICube.getDimensionCount();
        for (int i = 0; i < entryCount; i++) {
            DimensionNode node = m_ICube.getDimension(i);

            // Each stored level is copied into a LevelChoice with the FIELD icon, so isHierarchy
            // is false for all of them.
            SortNode []sorted = node.getPath();
            LevelChoice []path = new LevelChoice[sorted.length];
            for (int j = 0; j < path.length; j++) {
                path[j] = new LevelChoice(sorted[j], EnsembleIcons.FIELD);
            }
            m_HierarchyPanel.addDimension(node.getName(), path);
        }
        // Layout must follow creation, since it adds m_Name, m_Color and the panel to the
        // component.
        layoutComponents();

        // disable editing when the cube is read only
        if (m_ICube.isReadOnly()) {
            // The name field and color button are null when the cube has no identifier.
            if (m_Name != null) {
                m_Name.setEnabled(false);
            }
            if (m_Color != null) {
                m_Color.setEnabled(false);
            }
            m_HierarchyPanel.setEnabled(false);
        }

        //  internationalize
        I18N.ENSEMBLE_MAP.injectComponents("HierarchyPage.", m_Component);
    }

    private void layoutComponents() {
        if (m_ICube.hasIdentifier()) {
            //  add the cube name and color
            m_Component.add(SwingFactory.newLabel("name-label"));
            m_Component.add("name", m_Name);
            m_Component.add(m_Color);
        }

        //  add table panel
        m_Component.add(m_HierarchyPanel);

        if (m_ICube.hasIdentifier()) {
            // name row at the top, hierarchy table beneath it
            stickLeft("name-label");
            vCenter("name-label","name");
            stickTop("name");
            putRight("name","name-label",10);

            stickTop("color");
            stickRight("color");
            setHeight("color","name");
            // The name field stretches between the label and the color button.
            putLeft("name","color");

            // "hier" is the name HierarchyPanel gives itself in its constructor.
            putBelow("hier","name",5);
        } else {
            stickTop("hier");
        }
        stickLeft("hier");
        stickRight("hier");
        stickBottom("hier");
    }

    private JTextField m_Name;
    private JButton    m_Color;
    private ICubeWrapper m_ICube;
    private HierarchyPanel m_HierarchyPanel;

    // label name
    public static final String NAME = "Dimension";
}
