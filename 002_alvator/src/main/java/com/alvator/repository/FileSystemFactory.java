/*
 * A static registry that maps type strings to file system classes and creates new instances by
 * type. The local file system is registered in the static initializer; any other type must be
 * passed to register before newFileSystem can build it.
 */
package com.alvator.repository;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.repository.local.LocalFileSystem;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements the FileSystem Factory framework.
 * In order to create a new AbstractFileSystem implementation,
 * call newFileSystem().
 *
 */
public class FileSystemFactory {
    public static void register(String type, Class<? extends AbstractFileSystem> fsClass) {
        // Registering a type a second time replaces the earlier class.
        m_Map.put(type, fsClass);
    }

    public static AbstractFileSystem newFileSystem(String type) {
        Class cls = m_Map.get(type);
        if (cls != null) {
            try {
                // The class needs an accessible no-argument constructor; any failure is logged and
                // the method returns null, exactly as for an unknown type.
                return (AbstractFileSystem) (cls.newInstance());
            } catch (Exception e) {
                m_Log.error("Can't load filesystem type " + type + ": " + e);
            }
        }

        return null;
    }

    private static Map<String, Class<? extends AbstractFileSystem>> m_Map = new HashMap<String, Class<? extends AbstractFileSystem>>();
    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(FileSystemFactory.class);

    static {
        register(LocalFileSystem.TYPE(), LocalFileSystem.class);
    }
}
