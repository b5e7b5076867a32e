package com.alvator.ui;

/**
 * Paged content driven by JNavigationPanel. Page numbers start at 1; previous, next and gotoPage
 * return false when the move is not possible.
 */
public interface INavigation {
    void first();
    boolean previous();
    boolean next();
    void last();
    boolean gotoPage(int pageNo);
    int getPageNo();
    int getPageCount();
}
