package com.alvator.ui.property;

import com.alvator.i18n.Bundle;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeListener;

/**
 * Allows editing of properties in multiple tabs.
 */
public class PropertyDialog extends EscapableDialog
{
    /**
     * Creates an initially invisible {@link PropertyDialog}.
     *
     * @param frame The window to use as the parent container.
     * @param readOnly {@code true} if this property dialog is read-only.
     * @param title The title for the dialog.
     * @param apply Optional callback method for applying changes.
     */
    public PropertyDialog(JFrame frame, boolean readOnly, String title, IApplyRepainter apply) {
        super(frame, true);
        
        m_ReadOnly = readOnly;
        
        // set title
        StringBuilder titleBuffer = new StringBuilder(title);
        // Read-only dialogs show the title followed by the localized read-only text in
        // parentheses.
        if (m_ReadOnly) {
            titleBuffer.append(" (");
            titleBuffer.append(Bundle.ARCH.getString("Wizard.READ_ONLY"));
            titleBuffer.append(")");
        }
        setTitle(titleBuffer.toString());
        
        m_Apply = apply;
        
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        
        // layout components
        initDialog();
    }
    
    /**
     * Adds a new tab to this dialog.
     *
     * @param panel The tab to add.
     */
    public void addTab(ITabComponent panel) {
        JComponent c = panel.getComponent();
        // In a read-only dialog, each tab component is disabled before it is added.
        if (m_ReadOnly) {
            c.setEnabled(false);
        }
        m_Tabs.addTab(panel.getName(), c);
        // A tab that implements ChangeListener is told whenever the selected tab changes.
        if (panel instanceof ChangeListener) {
            m_Tabs.addChangeListener((ChangeListener) panel);
        }
    }
    
    /**
     * Selects the tab where the given property is displayed.
     *
     * @param name The name of the property to show.
     */
    public void selectProperty(String name) {
        // Each tab component is cast back to ITabComponent. This means getComponent() must return
        // an object that itself implements ITabComponent, or the cast throws.
        Component[] comps = m_Tabs.getComponents();
        for (int i = 0; i < comps.length; i++) {
            ITabComponent tabPanel = (ITabComponent) comps[i];
            if (tabPanel.containsProperty(name)) {
                m_Tabs.setSelectedComponent(tabPanel.getComponent());
                // If several tabs contain the property, the first one is selected.
                break;
            }
        }
    }
    
    /**
     * Apply commits every tab and repaints through the callback, but keeps the dialog open. This
     * method is only wired to a button when a callback was given.
     */
    public void performApply() {
        Component[] comps = m_Tabs.getComponents();
        for (int i = 0; i < comps.length; i++) {
            ITabComponent tabPanel = (ITabComponent) comps[i];
            tabPanel.performFinish();
        }
        
        m_Apply.applyRepaint();
        
        m_IsFinished = true;
    }
    
    /**
     * OK commits every tab and then closes the dialog.
     */
    public void performFinish() {
        Component[] comps = m_Tabs.getComponents();
        for (int i = 0; i < comps.length; i++) {
            ITabComponent tabPanel = (ITabComponent) comps[i];
            tabPanel.performFinish();
        }
        
        m_IsFinished = true;
        dispose();
    }
    
    /**
     * Cancel closes without committing. It leaves m_IsFinished as it is, so the flag stays true if
     * Apply was pressed earlier.
     */
    public void performCancel() {
        dispose();
    }
    
    /**
     * Was the dialog finished by the "OK" or "Apply" button.
     *
     * @return {@code true} if the dialog was finished by the "OK" or "Apply" button.
     */
    public boolean isFinished() {
        return m_IsFinished;
    }
    
    private void initDialog() {
        Container panel = getContentPane();
        panel.setLayout(new BorderLayout());
        panel.add(m_Tabs);
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton button;
        if (m_Apply != null) {
            // The action is named by a string, so these names must stay in step with the perform
            // methods above.
            button = SwingFactory.newApplyButton(new CodeBlock(this, "performApply"));
            if (m_ReadOnly) {
                button.setEnabled(false);
            }
            buttonPanel.add(button);
        }
        button = SwingFactory.newOkButton(new CodeBlock(this, "performFinish"));
        if (m_ReadOnly) {
            button.setEnabled(false);
        }
        buttonPanel.add(button);
        buttonPanel.add(SwingFactory.newCancelButton(new CodeBlock(this, "performCancel")));
        Bundle.ARCH_MAP.injectComponents("PropertyDialog.", buttonPanel);
        
        panel.add(buttonPanel, BorderLayout.SOUTH);
    }
    
    
    /**
     * Protected so that subclasses can reach the tabs. Every component in it must be an
     * ITabComponent.
     */
    protected JTabbedPane m_Tabs = new JTabbedPane();
    
    private boolean m_IsFinished;
    
    private IApplyRepainter m_Apply;
    
    private final boolean m_ReadOnly;
}
