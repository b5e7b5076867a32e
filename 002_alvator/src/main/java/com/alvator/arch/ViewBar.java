/*
 * Builds the strip shown above the panel views. On the left it holds a row of view actions, the
 * address bar sits in the centre, and on the right are the close button and an optional throbber.
 * Every view-related action reads the current view, or the list of open views, from the shared
 * IViewModel, so what is enabled follows the model's state. The bar registers itself as a model
 * listener, and each viewChanged callback re-evaluates the save, save-as, properties and close
 * actions. A popup on the close button offers close this, close others and close all, and Ctrl+S
 * is bound to save across the whole frame.
 */
package com.alvator.arch;

import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryAttributes;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositorySaveWizard;
import com.alvator.i18n.Bundle;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import nucleus.Config;
import nucleus.Elixir;

public class ViewBar
    extends JToolBar
    implements IViewModel.ModelListener, IUINavigator
{
    /**
     * Default serial version ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Frame property key; when the frame returns any non-null value for it, the collapse button
     * and the separator after it are not added to the toolbar.
     */
    public static final String HIDE_COLLAPSE = "ViewBar.HideCollapse";

    /**
     * Shared with the address bar and all inner actions; getView and the close actions read the
     * current view and the list of open views from it.
     */
    public IViewModel m_Model;

    // view
    private CollapseAction m_CollapseAction;
    /**
     * Kept as fields so that viewChanged and setCollapsedState reach the same instances that were
     * added to the toolbar.
     */
    private SaveViewAction m_SaveViewAction;
    private SaveViewAsAction m_SaveViewAsAction;
    private PropertiesAction m_PropertiesAction;
    private GlobalPropertiesAction m_GlobalPropertiesAction;
    private HelpAction m_HelpAction;
    /**
     * Stays null when no IConsoleManager is registered, and then no console button is added.
     */
    private ConsoleAction m_ConsoleAction;
    private CloseViewAction m_CloseViewAction;

    /**
     * Main ViewBar constructor
     * @param frame The parent {@link ElixirFrame}.
     * @param model The view model.
     */
    public ViewBar(ElixirFrame frame, IViewModel model)
    {
        super();
        // BorderLayout lets the address bar in the centre take all width left between the west
        // action row and the east close row.
        setLayout(new BorderLayout());
        setFloatable(false);
        setMargin(new Insets(2, 2, 3, 2));

        m_Model = model;

        // Inner toolbars use rollover and no border so their buttons look flat inside the outer
        // bar.
        JToolBar view = new JToolBar();
        view.setRollover(true);
        view.setFloatable(false);
        view.setBorderPainted(false);

        // Constructors that call checkEnabled read the model through getView, so m_Model has to be
        // assigned before the actions are created.
        m_CollapseAction = new CollapseAction();
        m_SaveViewAction = new SaveViewAction();
        m_SaveViewAsAction = new SaveViewAsAction();
        m_PropertiesAction = new PropertiesAction();
        m_HelpAction = new HelpAction();

        IConsoleManager console = Elixir.get(IConsoleManager.class);
        if (console != null)
            m_ConsoleAction = new ConsoleAction();

        m_CloseViewAction = new CloseViewAction();

        // Any non-null value of the HIDE_COLLAPSE frame property hides the collapse control.
        if (frame.getFrameProperty(HIDE_COLLAPSE) == null)
        {
            view.add(m_CollapseAction);
            view.addSeparator();
        }
        view.add(m_SaveViewAction);
        view.add(m_SaveViewAsAction);
        view.add(m_PropertiesAction);
        view.addSeparator();
        
        m_GlobalPropertiesAction = new GlobalPropertiesAction();
        view.add(m_GlobalPropertiesAction);

        if (m_HelpAction != null)
            view.add(m_HelpAction);
        if (m_ConsoleAction != null)
            view.add(m_ConsoleAction);
        add(view, BorderLayout.WEST);

        // address bar
        AddressBar ab = new AddressBar(model);
        add(ab, BorderLayout.CENTER);

        // close
        JToolBar close = new JToolBar();
        close.setRollover(true);
        close.setFloatable(false);
        close.setBorderPainted(false);

        AbstractButton button;
        // JToolBar.add returns the button it created for the action, which is needed to attach the
        // popup listener.
        button = close.add(m_CloseViewAction);

        button.addMouseListener(new ClosePopupListener());

        // Throbber
        
        close.addSeparator();

        // The registered throbber is cast to JComponent, so it must be a Swing component to be
        // placed on the bar.
        IThrobber throbber = Elixir.get(IThrobber.class);
        if (throbber != null)
            close.add((JComponent)throbber);

        add(close, BorderLayout.EAST);

        // listeners
        m_Model.addModelListener(this);

        // The shortcut is installed on the frame's content pane rather than on this bar so it is
        // reachable from any focused component in the window.
        JComponent contentPane = (JComponent)frame.getFrame().getContentPane();

        // WHEN_IN_FOCUSED_WINDOW fires Ctrl+S wherever focus is in the frame; the action object
        // itself serves as the ActionMap key that links the keystroke to it.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK);
        contentPane.getActionMap().put(m_SaveViewAction, m_SaveViewAction);
        contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks,
            m_SaveViewAction);
    }

    /**
     * @see com.alvator.arch.IUINavigator#showUINavigator(
     * com.alvator.arch.UINavigatorPath)
     */
    public void showUINavigator(UINavigatorPath path)
    {
        // Consumes only the next element of the path and lets UINavigatorUtil apply it with this
        // bar as target; an exhausted path does nothing.
        if (path.hasNext())
            UINavigatorUtil.processAction(this, path.next());
    }

    /**
     * @see com.alvator.arch.IViewModel.ModelListener#viewChanged()
     */
    public void viewChanged()
    {
        // Only these four actions are re-evaluated here, because their enabled state depends on
        // the current view.
        m_SaveViewAction.checkEnabled();
        m_SaveViewAsAction.checkEnabled();
        m_PropertiesAction.checkEnabled();
        m_CloseViewAction.checkEnabled();
    }

    /**
     * Sets the collapsed state.
     * @param collapsed {@code true} the repository explorer is collapsed.
     */
    public void setCollapsedState(boolean collapsed)
    {
        // Only changes the button's icon and tooltip; the explorer itself is collapsed or expanded
        // through the designer.
        m_CollapseAction.setCollapsedState(collapsed);
    }

    /**
     * Gets the current panel view.
     * @return The current panel view.
     */
    protected IPanelView getView()
    {
        // Returns whatever the model reports, null when no view is open, which is why the
        // checkEnabled methods test for null.
        return m_Model.getCurrentView();
    }

    /**
     * The Help Action
     */
    private static class HelpAction
        extends ArchAction
    {
        /**
         * Default serial version ID.
         */
        private static final long serialVersionUID = 1L;

        public HelpAction()
        {
            super("Help.Open");
        }

        /**
         * Reads the help URL from the "ambience.gui.help" config key and opens it in the system
         * browser; any failure, such as a malformed URI or an unsupported desktop, is reported
         * through IErrorHandler with a fixed message and the exception is dropped.
         */
        public void actionPerformed(ActionEvent ev)
        {
            Config c = Elixir.get(Config.class);
            String url = c.getString("ambience.gui.help");

            Desktop d = Desktop.getDesktop();
            try
            {
                d.browse(new URI(url));
            }
            catch (Exception ex)
            {
                IErrorHandler e = Elixir.get(IErrorHandler.class);
                e.error("Can't load help url");
            }
        }
    }

    /**
     * Collapse/Expand repository explorer action.
     */
    private static class CollapseAction
        extends ArchAction
    {
        /**
         * Default serial version ID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Mirrors the explorer state as reported through setCollapsedState; it starts false, so
         * the constructor shows the Collapse icon.
         */
        private boolean m_Collapsed;

        public CollapseAction()
        {
            super("Repository.Collapse");
            updateState();
        }

        /**
         * Sets the collapsed state.
         * @param collapsed {@code true} the repository explorer is collapsed.
         */
        public void setCollapsedState(boolean collapsed)
        {
            m_Collapsed = collapsed;
            updateState();
        }

        /**
         * Does not flip m_Collapsed itself; the button changes only once setCollapsedState is
         * called with the new state.
         */
        public void actionPerformed(ActionEvent e)
        {
            IDesigner designer = Elixir.get(IDesigner.class);
            if (m_Collapsed)
                designer.expandRepositoryExplorer();
            else
                designer.collapseRepositoryExplorer();
        }

        /**
         * The icon shows what a click will do: with m_Collapsed true the button carries the
         * Repository.Expand icon and tooltip, since actionPerformed then expands.
         */
        protected void updateState()
        {
            if (m_Collapsed)
            {
                putValue(SMALL_ICON, getIcon(Bundle.ARCH, "Repository.Expand"));
                setTip(Bundle.ARCH, "Repository.Expand");
            }
            else
            {
                putValue(SMALL_ICON, getIcon(Bundle.ARCH, "Repository.Collapse"));
                setTip(Bundle.ARCH, "Repository.Collapse");
            }
        }
    }

    /**
     * Response to Save icon.
     */
    private class SaveViewAction
        extends ArchAction
    {
        /**
         * Default serial version ID.
         */
        private static final long serialVersionUID = 1L;

        public SaveViewAction()
        {
            super("File.Save");
            checkEnabled();
        }

        /**
         * Saves only when the view reports canSave, then refreshes the globally registered model
         * only if its current view is still the saved one; an IOException is shown with the
         * localized ViewBar.SAVE_ERROR text.
         */
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                IPanelView view = getView();
                if (view.canSave())
                {
                    view.save();
                    IViewModel model = Elixir.get(IViewModel.class);
                    if (model.getCurrentView() == view)
                        model.refreshView();
                }
            }
            catch (IOException ex)
            {
                ElixirJ.error(Bundle.ARCH.getString("ViewBar.SAVE_ERROR"), ex);
            }
        }

        protected void checkEnabled()
        {
            IPanelView view = getView();
            // Disabled both when no view is open and when the open view has nothing to save.
            setEnabled((view != null) && view.canSave());
        }
    }

    /**
     * Response to Save As icon.
     */
    private class SaveViewAsAction
        extends ArchAction
    {
        /**
         * Default serial version ID.
         */
        private static final long serialVersionUID = 1L;

        public SaveViewAsAction()
        {
            super("File.SaveAs");
            checkEnabled();
        }

        /**
         * The wizard title is the action's tooltip text; if the wizard does not report finished,
         * nothing is saved or changed.
         */
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                IPanelView view = getView();
                ElixirFrame frame = Elixir.get(ElixirFrame.class);
                String title = (String)getValue(Action.SHORT_DESCRIPTION);
                FileObject original = view.getFileObject(); 
                RepositorySaveWizard wizard = new RepositorySaveWizard(title, original);
                frame.showWizard(wizard);
                if (wizard.isFinished())
                {
                    // The PanelView repository attribute is moved from the original file object to
                    // the chosen one, so the view stays linked to the file it now writes to.
                    RepositoryAttributes.set(original, "PanelView", null);
                    FileObject fileobject = wizard.getSelection();
                    view.saveAs(fileobject);
                    RepositoryAttributes.set(fileobject, "PanelView", view);

                    // After saving, the view is refreshed and the new file is selected in the
                    // repository explorer.
                    Elixir.get(IViewModel.class).refreshView();
                    RepositoryExplorer explorer = Elixir.get(RepositoryExplorer.class);
                    explorer.select(fileobject);
                }
            }
            catch (IOException ex)
            {
                ElixirJ.error(Bundle.ARCH.getString("ViewBar.SAVE_ERROR"), ex);
            }
        }

        protected void checkEnabled()
        {
            IPanelView view = getView();
            setEnabled((view != null) && view.canSaveAs());
        }
    }

    private class PropertiesAction
        extends ArchAction
    {
        /**
         * Default serial version ID.
         */
        private static final long serialVersionUID = 1L;

        public PropertiesAction()
        {
            super("File.Properties");
            checkEnabled();
        }

        /**
         * Delegates to the properties action supplied by the file type, re-checking at click time
         * that it exists and is enabled.
         */
        public void actionPerformed(ActionEvent e)
        {
            Action a = getAction();
            if ((a != null) && a.isEnabled())
                a.actionPerformed(e);
        }

        /**
         * Example: a view whose file object is null yields no delegate action, so the button is
         * disabled; so does a file type that returns a disabled action.
         */
        protected void checkEnabled()
        {
            boolean enabled = false;
            IPanelView view = getView();
            if (view != null)
            {
                Action a = getAction();
                enabled = ((a != null) && a.isEnabled());
            }
            setEnabled(enabled);
        }

        /**
         * Resolves the file type through the repository explorer and returns null when the view
         * has no file object or no type is known; it expects a current view to exist.
         */
        protected Action getAction()
        {
            IPanelView view = getView();

            FileObject fileobject = view.getFileObject();
            if (fileobject != null)
            {
                RepositoryExplorer explorer = Elixir.get(RepositoryExplorer.class);
                FileType ft = explorer.getFileTypeJ(fileobject);
                if (ft != null)
                    return ft.getPropertiesAction(fileobject);
            }

            return null;
        }
    }

    /**
     * Response to Console icon.
     */
    private static class ConsoleAction
        extends ArchAction
    {
        /**
         * Default serial version ID.
         */
        private static final long serialVersionUID = 1L;

        public ConsoleAction()
        {
            super("Console.Open");
        }

        public void actionPerformed(ActionEvent e)
        {
            // The console manager is looked up again on each click rather than held from
            // construction.
            IConsoleManager console = Elixir.get(IConsoleManager.class);
            console.show();
        }
    }

    /**
     * Response to Close icon.
     */
    private class CloseViewAction
        extends ElixirAction
    {
        /**
         * Default serial version ID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * The protected constructor lets subclasses reuse the close behaviour under another
         * resource label.
         */
        protected CloseViewAction(ResourceBundle bundle, String key)
        {
            super(bundle, key);
            checkEnabled();
        }

        public CloseViewAction()
        {
            this(Bundle.ARCH, "File.Close");
        }

        /**
         * When the current view has unsaved changes, a SaveChanges dialog for that view alone is
         * shown; cancelling it keeps the view open, otherwise the view is removed from the model.
         */
        public void actionPerformed(ActionEvent e)
        {
            IPanelView view = m_Model.getCurrentView();
            if (view.canSave())
            {
                ElixirFrame frame = Elixir.get(ElixirFrame.class);
                List views = new ArrayList();
                views.add(view);
                SaveChanges changes = new SaveChanges(frame.getFrame(), views);
                changes.setLocationRelativeTo(frame.getFrame());
                frame.showModal(changes);
                if (changes.isCancelled())
                    return;
            }

            m_Model.removeView(view);
        }

        public void checkEnabled()
        {
            // Enabled whenever any view is current.
            setEnabled(getView() != null);
        }
    }

    /**
     * Popup menu item closing the current view.
     */
    private class CloseThisViewAction
        extends CloseViewAction
    {
        /**
         * Behaves exactly like the close button but carries the popup menu label.
         */
        public CloseThisViewAction()
        {
            super(Bundle.ARCH, "File.CloseThis");
        }
    }

    /**
     * Popup menu item closing all views but the current one.
     */
    private class CloseOtherViewsAction
        extends ArchAction
    {
        /**
         * Default serial version ID.
         */
        private static final long serialVersionUID = 1L;

        public CloseOtherViewsAction()
        {
            super("File.CloseOthers");
            checkEnabled();
        }

        /**
         * Works on a copy of the model's view list so removing the current view from it leaves the
         * model untouched; unsaved views among the others are collected into one SaveChanges
         * dialog, and cancelling it closes nothing.
         */
        public void actionPerformed(ActionEvent e)
        {
            List views = new ArrayList();
            views.addAll(m_Model.getPanelViews());

            IPanelView selection = m_Model.getCurrentView();
            views.remove(selection);

            Iterator it = views.iterator();
            List changes = new ArrayList();
            while (it.hasNext())
            {
                IPanelView view = (IPanelView)it.next();
                if (view.canSave())
                    changes.add(view);
            }

            if (changes.size() > 0)
            {
                ElixirFrame frame = Elixir.get(ElixirFrame.class);
                SaveChanges modal = new SaveChanges(frame.getFrame(), changes);
                modal.setLocationRelativeTo(frame.getFrame());
                frame.showModal(modal);
                if (modal.isCancelled())
                    return;
            }

            m_Model.removeViews(views);
            // Reselects the kept view after the others are removed.
            m_Model.setCurrentView(selection);
        }

        public void checkEnabled()
        {
            // Example: with two open views one can be closed, so the item is enabled; with one
            // view there are no others and it is disabled.
            setEnabled(m_Model.getPanelViews().size() > 1);
        }
    }

    public class CloseAllViewsAction
        extends ArchAction
    {
        /**
         * Default serial version ID.
         */
        private static final long serialVersionUID = 1L;

        public CloseAllViewsAction()
        {
            super("File.CloseAll");
            checkEnabled();
        }

        public void actionPerformed(ActionEvent e)
        {
            CloseViews.apply();
        }

        /**
         * Same flow as closing others but over every open view: a single SaveChanges dialog for
         * all unsaved views, nothing closed on cancel, otherwise all views removed.
         */
        public void close()
        {
            List views = new ArrayList();
            views.addAll(m_Model.getPanelViews());

            Iterator it = views.iterator();
            List changes = new ArrayList();
            while (it.hasNext())
            {
                IPanelView view = (IPanelView)it.next();
                if (view.canSave())
                    changes.add(view);
            }

            if (changes.size() > 0)
            {
                ElixirFrame frame = Elixir.get(ElixirFrame.class);
                SaveChanges modal = new SaveChanges(frame.getFrame(), changes);
                modal.setLocationRelativeTo(frame.getFrame());
                frame.showModal(modal);
                if (modal.isCancelled())
                    return;
            }

            m_Model.removeViews(views);
        }

        public void checkEnabled()
        {
            // Enabled as soon as at least one view is open.
            setEnabled(m_Model.getPanelViews().size() > 0);
        }
    }

    /**
     * Handles popup triggers on the close button
     */
    private class ClosePopupListener
        extends MouseAdapter
    {
        /**
         * The popup trigger is checked on both press and release because platforms differ in which
         * of the two events carries it.
         */
        public void mousePressed(MouseEvent e)
        {
            if (e.isPopupTrigger())
                doPopup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            if (e.isPopupTrigger())
                doPopup(e);
        }

        /**
         * The menu is built anew on each popup, so each item's constructor runs checkEnabled
         * against the model's state at that moment.
         */
        protected void doPopup(MouseEvent e)
        {
            JPopupMenu menu = new JPopupMenu();
            menu.add(new CloseThisViewAction());
            menu.add(new CloseOtherViewsAction());
            menu.add(new CloseAllViewsAction());

            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
