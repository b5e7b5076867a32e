/*
 * Registers maps as a repository file type with display name "Map", extension "map", an icon and a
 * transfer flavor. It gives no add or properties action and an empty popup menu. Opening a map
 * reports an error through the IErrorHandler obtained from Elixir and returns no view, so callers
 * get null.
 */
package com.alvator.map;

import com.alvator.arch.ElixirAction;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.icons.FileIcons;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;

import nucleus.Elixir;

/**
 * FileType for Maps
 */
public class MapFileType extends FileType {

    public MapFileType() {

        // MAP_FLAVOR is declared further down, but static fields are set when the class
        // initializes, before any constructor runs, so the value passed here is already set.
        super("Map", "map", FileIcons.MAP_FILE, MAP_FLAVOR);
    }

    /**
     * Returned by getMimeType; it is a different string from the MIME type inside MAP_FLAVOR.
     */
    public static final String MIME_TYPE = "text/x-map";

    /*
     * (non-Javadoc)
     * 
     * @see com.alvator.arch.repository.FileType#getMimeType()
     */

    @Override
    public String getMimeType() {

        return MIME_TYPE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alvator.arch.repository.FileType#getAddAction(com.alvator.v2.repository.FileObject)
     */

    @Override
    public Action getAddAction(FileObject folder) {

        // Null means maps offer no action for adding a new file to a folder.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alvator.arch.repository.FileType#getPropertiesAction(com.alvator.v2.repository.FileObject)
     */

    @Override
    public Action getPropertiesAction(FileObject file) {

        // Null means no properties action is offered for a map file.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alvator.arch.repository.FileType#getPopupActions(com.alvator.v2.repository.FileObject)
     */

    @Override
    public Action[] getPopupActions(FileObject file) {

        // An empty array rather than null, so code that loops over the popup actions just finds
        // none.
        return new ElixirAction[] {};

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alvator.arch.repository.FileType#createView(com.alvator.v2.repository.FileObject)
     */

    @Override
    public IPanelView createView(FileObject file) {

        // The user sees the error message first, then the caller gets null in place of a view and
        // must handle it.
        Elixir.get(IErrorHandler.class).error("Map editing is no longer supported");
        return null;
    }

    /**
     * Flavor used in transfers, with no human-readable name supplied.
     */
    public static final DataFlavor MAP_FLAVOR = new DataFlavor("application/x-repository-map", null);

    protected static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(MapFileType.class);
}
