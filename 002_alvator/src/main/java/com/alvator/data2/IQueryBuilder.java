package com.alvator.data2;

import com.alvator.data2.datasource.jdbc.JDBCConnector;
import org.jdom.Element;

import javax.swing.JFrame;

/**
 * A query builder UI. The host supplies the owner frame, the JDBC connection pool and the starting
 * query model, and says whether the dialog is modal and whether file operations are shown. The
 * builder reports the result by calling queryBuilt with the model and SQL text, or queryCancelled.
 */
public interface IQueryBuilder
{
    /***************************************************************************
    *
    * The host interface.
    *
    **************************************************************************/
    public interface IQBHost
    {
        /***********************************************************************
        *
        * Returns the host owner.
        *
        **********************************************************************/
        public JFrame getOwner();

        /***********************************************************************
        *
        * Returns the data source.
        *
        **********************************************************************/
        public JDBCConnector.Pool getConnector();

        /***********************************************************************
        *
        * Returns the query model.
        *
        **********************************************************************/
        public Element getModel();

        /***********************************************************************
        *
        * Returns true if we're a modal dialog.
        *
        **********************************************************************/
        public boolean isModal();

        /***********************************************************************
        *
        * Returns true if we should show file operations.
        *
        **********************************************************************/
        public boolean showFileOperations();

        /***********************************************************************
        *
        * Called when the query is built.
        *
        * @param model the query model
        * @param query the SQL query
        *
        **********************************************************************/
        public void queryBuilt(Element model, String query);

        /***********************************************************************
        *
        * Called when the query is cancelled.
        *
        **********************************************************************/
        public void queryCancelled();
    }

    /***************************************************************************
    *
    * Shows the dialog.
    *
    * @param host the host interface.
    *
    **************************************************************************/
    public void show(IQBHost host);
}
