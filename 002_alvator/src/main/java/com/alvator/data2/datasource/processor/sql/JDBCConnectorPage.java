/*
 * Wizard page where the user picks a connection pool for an SQL processor node. setWizard builds
 * the pool dropdown and preselects the pool saved on the node's connector. isPageComplete and
 * canFlipToNextPage hold the user back until a pool is selected. doFinish stores the choice in an
 * SQLPoolNode on the wizard's SQLNode and then calls SQLScriptsPage.doFinish, so finishing from
 * here commits both pages.
 */
package com.alvator.data2.datasource.processor.sql;

import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.datastore.ConnectionPoolHelper;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.RelativeLayoutWizardPage;
import com.alvator.util.StringUtil;

import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class JDBCConnectorPage extends RelativeLayoutWizardPage implements IFinishPage {
    
    public JDBCConnectorPage() {
        // Passes the scripts page's name along with this page's own, which ties the two pages
        // together by name.
        super(PAGE_NAME, SQLScriptsPage.PAGE_NAME);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "JDBCConnectorPage");
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        // The controls are built here rather than in the constructor because both the watcher and
        // the stored node need the wizard. The watcher receives every item event from the
        // dropdown.
        final FieldWatcher watcher = new FieldWatcher(getWizard());
        JLabel poolLabel = SwingFactory.newLabel("pool-label");
        poolDropdown = new JComboBox<String>(ConnectionPoolHelper.getPool());
        poolDropdown.setName("pool");
        poolDropdown.addItemListener(watcher);

        m_Component.add(poolLabel);
        m_Component.add(poolDropdown);

        // This runs after both controls are added, so both are already inside m_Component when the
        // prefixed keys are applied.
        I18N.ENSEMBLE_MAP.injectComponents("DS.JDBCPage.", m_Component);

        stickTop("pool");

        stickLeft("pool-label");
        vCenter("pool-label", "pool");
        stickRight("pool");
        // The label is pinned left and the dropdown right. The dropdown sits 10 units to the right
        // of the label, and the two are vertically centred on each other.
        putRight("pool", "pool-label", 10);

        ProcessorNode nd = ((ProcessorWizard) m_Wizard).getProcessorNode();
        // A node of another type is swapped for a blank SQLNode only for reading here. The
        // wizard's node stays unchanged until doFinish.
        if (!(nd instanceof SQLNode)) {
            nd = new SQLNode();
        }
        SQLNode sqlNode = (SQLNode) nd;
        ConnectorNode conn = sqlNode.getConnectorNode();
        if (conn != null) {
            String pool = conn.getUserProperty("pool");
            if (!StringUtil.isEmpty(pool)) {
                // On a non-editable JComboBox, a saved pool that is not in the current list leaves
                // the default selection in place.
                poolDropdown.setSelectedItem(pool);
            }
        }
    }
    
    @Override
    public boolean isPageComplete() {
        boolean isComplete = true;
        // Clearing first removes a message left by an earlier check. A null selection becomes ""
        // and fails the check. For example, an empty pool list gives an error and a return of
        // false.
        setError(null);
        String poolName = Objects.toString(poolDropdown.getSelectedItem(), "");
        if (StringUtil.isEmpty(poolName)) {
            setError(I18N.ENSEMBLE.getString("DataStore.POOL_REQUIRED"));
            isComplete = false;
        }
        // Refreshes the container's message so the error set or cleared above is shown.
        m_Wizard.getContainer().updateMessage();
        return isComplete;
    }
    
    @Override
    public boolean canFlipToNextPage() {
        return isPageComplete();
    }

    @Override
    public void doFinish() {
        ProcessorNode nd = ((ProcessorWizard) m_Wizard).getProcessorNode();
        String pool = Objects.toString(poolDropdown.getSelectedItem(), "");
        // Unlike setWizard, this replaces a non-SQL node on the wizard itself, so the unchecked
        // cast in SQLScriptsPage.doFinish gets an SQLNode.
        if (!(nd instanceof SQLNode)) {
            nd = new SQLNode();
            ((ProcessorWizard) m_Wizard).setProcessorNode(nd);
        }
        SQLNode sqlNode = (SQLNode) nd;
        // An empty pool leaves any connector already on the node untouched.
        if (!StringUtil.isEmpty(pool)) {
            SQLPoolNode connNode = new SQLPoolNode();
            connNode.setUserProperty("pool", pool);
            sqlNode.setConnectorNode(connNode);
        }

        ((SQLScriptsPage) m_Wizard.getPage(SQLScriptsPage.PAGE_NAME)).doFinish();
    }

    private JComboBox<String> poolDropdown;

    public static final String PAGE_NAME = "SQL";
}
