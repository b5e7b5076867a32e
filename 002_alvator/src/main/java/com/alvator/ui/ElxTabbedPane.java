/*
 * Keeps the selected tab's component flagged as current through the CurrentTab interface.
 * m_CurrentTab remembers the last flagged component. stateChanged is reached from the change
 * listener and from the overridden selection setters, and it clears the old flag before setting
 * the new one. addTab replaces any tab with the same title, and showUINavigator walks a path of
 * tab titles.
 */
package com.alvator.ui;

import com.alvator.arch.IUINavigator;
import com.alvator.arch.UINavigatorPath;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A tabbed pane that tells its tabs, as CurrentTab, whether they are the selected one.
 */
public class ElxTabbedPane extends JTabbedPane implements ChangeListener, CurrentTab, IUINavigator {
    public static class TabLabel extends JLabel {
        public TabLabel( String title, Icon icon) {
            super();
            this.setText( title);
            this.setIcon( icon);
            this.setIconTextGap( 5); // TODO !!! modifiable
            this.setHorizontalTextPosition( RIGHT);
        }
    }

    /**
     * Every tab component is cast to CurrentTab, so each tab must implement it.
     */
    protected CurrentTab m_CurrentTab;

    public ElxTabbedPane() {
        super();
        this.addChangeListener( this);
    }

    public ElxTabbedPane(int placement) {
        super( placement);
        this.addChangeListener( this);
    }

    public ElxTabbedPane(int placement, int tabLayoutPolicy) {
        super( placement, tabLayoutPolicy);
        this.addChangeListener( this);
    }

    /**
     * Passes this pane's own current state down to its current tab, so nested panes forward the
     * flag.
     */
    public void setCurrent( boolean b) {
        if( m_CurrentTab!=null) m_CurrentTab.setCurrent( b);
    }

    public CurrentTab getCurrentTab() {
        return( m_CurrentTab);
    }

    public void addTab( String title, Component c) {
        addTab( title, null, c, null);
    }

    public void addTab( String title, Icon icon, Component c, String tip) {
        // ic is taken before remove, because removing the selected tab moves the selection and can
        // reassign m_CurrentTab through stateChanged. When no tab matches and no tab is current,
        // both sides are null, so ic is true.
        Component ac = title==null ? null : getTab( title);
        boolean ic = ac==m_CurrentTab;
        if( ac!=null) this.remove( ac);
        // Flags the new component before insertTab, so the selection made when the first tab is
        // inserted finds it already current.
        if( ic||getTabCount()==0) {
            if( m_CurrentTab!=null) m_CurrentTab.setCurrent( false);
            m_CurrentTab = (CurrentTab)c;
            m_CurrentTab.setCurrent( true);
        }        
        this.insertTab(title, icon, c, tip, getTabCount());
        if( ic) setSelectedComponent( c);
    }

    public void addTab( String title, Icon icon, Component c) {
        addTab( title, icon, c, null);
    }

    public void showUINavigator(UINavigatorPath path) {
        Component c;
        // Uses one path element as a tab title. An empty path or an unknown title leaves the
        // selection as it was; otherwise the rest of the path goes to the tab if it is a
        // navigator.
        if( (path.hasNext()) && ((c=getTab(path.next()))!=null) ) {
            this.setSelectedComponent(c);
            if (c instanceof IUINavigator) {
                ((IUINavigator)c).showUINavigator(path);
            }
        }
    }
    
    public void removeAll() {
        // Clears the current tab's flag before its tab is removed.
        if( m_CurrentTab!=null) m_CurrentTab.setCurrent( false);
        super.removeAll();
    }

    public void setSelectedIndex( int i) {
        super.setSelectedIndex( i);
        stateChanged( null);
    }

    public void setSelectedComponent( Component c) {
        super.setSelectedComponent( c);
        stateChanged(null);
    }
    
    // impl of ChangeListener
    public void stateChanged( ChangeEvent e) {
        CurrentTab c = (CurrentTab)getSelectedComponent();
        if( m_CurrentTab!=c) {
            if( m_CurrentTab!=null) m_CurrentTab.setCurrent( false);
            m_CurrentTab = c;
            if( m_CurrentTab!=null) m_CurrentTab.setCurrent( true);
        }
    }

    /**
     * Linear search: the first tab with an equal title wins, and a null title matches nothing.
     */
    private Component getTab( String title) {
        if( title==null) return null;
        int c = getTabCount();
        for( int i=0; i<c; i++) {
            if( title.equals(getTitleAt(i)) ) return( getComponentAt( i));
        }
        return null;
    }
}
