/*
 * Static helpers over repository file objects: picking free child names, copying bytes and whole
 * trees, reading a file as bytes or text, writing bytes, and querying file system traits. deepCopy
 * walks a tree, asks getFreeName for a fresh name when copying into the source's own parent, and
 * streams each data file through copy. The stream helpers close what they open in finally blocks.
 */
package com.alvator.repository;

import com.alvator.arch.repository.RepositoryAttributes;
import com.alvator.i18n.Bundle;
import com.alvator.util.StrBuffer;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.MessageFormat;

public class FileUtil {
    /**
     * Returns a unique DATA child with given name in given parent FO
     * @param baseName
     * @param extension
     * @return a unique child file, like "baseName.extension" or "baseName1.extension"
     * @throws IOException
     */
    public static FileObject getUniqueChild(FileObject folder, String baseName, String extension) throws IOException {
        // Tries "base.ext" first, then inserts 1, 2, ... before the dot; e.g. if "r.rml" and
        // "r1.rml" exist, "r2.rml" is created.
        int count = 0;
        String fileName = baseName + "." + extension;
        while (folder.getChildJ(fileName) != null) {
            fileName = baseName + (++count) + "." + extension;
        }

        return folder.createData(fileName);
    }

    public static void copy(FileObject srcFo, FileObject dstFo) throws IOException {
        // The input is opened before the try, so a failure there leaves nothing to close, while a
        // failure opening the output still closes the input.
        InputStream in = srcFo.getInputStream();
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int read;
            out = dstFo.getOutputStream();

            // Copies in 8192-byte chunks until read reports no more bytes.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();

            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Copies a file or folder tree into a destination folder.
     *
     * @param srcFo
     * @param dstFo - this is the *parent* FO of the destination.
     * @throws IOException
     */
    public static void deepCopy(FileObject srcFo, FileObject dstFo) throws IOException {
        // Rejects a destination equal to the source or lying anywhere beneath it, since the
        // recursion would otherwise walk into the copies it creates.
        if (isParentChild(srcFo, dstFo)) {
            throw new IOException("Can't copy a folder to its own child");
        }

        // Copying into the source's own parent would collide with the source itself, so a
        // localized copy name is chosen; the children are then copied into the new folder, and
        // because their parent is not that folder, the merging branch below applies to them.
        if (srcFo.getParent().equals(dstFo)) {
            if (srcFo.isData()) {
                FileObject newFo = dstFo.createData(getFreeName(dstFo, srcFo.getName()));
                copy(srcFo, newFo);
            } else {
                FileObject newFo = dstFo.createFolder(getFreeName(dstFo, srcFo.getName()));
                FileObject[] children = srcFo.getChildrenJ();
                for (FileObject child : children) {
                    deepCopy(child, newFo);
                }
            }
        } else {
            // When copying elsewhere, a data file merges by name: a missing target is created, an
            // existing data file receives the bytes, and a folder with that name aborts.
            if (srcFo.isData()) {
                FileObject destInside = dstFo.getChildJ(srcFo.getName());

                if (destInside == null) {
                    destInside = dstFo.createData(srcFo.getName());
                } 

                if (destInside.isFolder()) {
                    throw new IOException("Target already exists as a folder");
                }
                copy(srcFo, destInside);
            } else { // FOLDER
                // FIXME: what happens if there are 'wrong' DATA files inside?
                FileObject destInside = dstFo.getChildJ(srcFo.getName());

                // Existing folders are reused and merged recursively. A data file in the way
                // aborts, and anything copied before the exception stays in place.
                if (destInside == null) {
                    destInside = dstFo.createFolder(srcFo.getName());
                } 

                if (destInside.isData()) {
                    throw new IOException("Target already exists as a file");
                }
                FileObject[] children = srcFo.getChildrenJ();
                for (FileObject child : children) {
                    deepCopy(child, destInside);
                }
            }
        }
    }

    /**
     * Choose free name in folder
     * @param folder the folder where the copy has to be made
     * @param name   the name of the file/folder to copy
     */
    public static String getFreeName(FileObject folder, String name) {
        // Both patterns come from the ARCH bundle; the first takes the name as {0}, and the second
        // takes the counter as {0} and the name as {1}. The plain copy name is tried first, then
        // counters 2, 3, ... until no child has that name.
        String copyFormat = Bundle.ARCH.getString("FileUtil.Copy");
        String copyFormat2 = Bundle.ARCH.getString("FileUtil.Copy2");

        String stdName = MessageFormat.format(copyFormat, name);
        if (folder.getChildJ(stdName) == null) {
            return stdName;
        }

        int counter = 2;
        while(true) {
            // The counter is passed as a String so MessageFormat applies no number formatting,
            // such as grouping 1000 into "1,000".
            String name2 = MessageFormat.format(copyFormat2, String.valueOf(counter), name);
            if (folder.getChildJ(name2) == null) {
                return name2;
            }
            counter++;
        }
    }

    /**
     * Walks up from child through getParent until null; a node counts as its own child, so
     * isParentChild(x, x) is true.
     */
    public static boolean isParentChild(FileObject parent, FileObject child) {
        FileObject tmp = child;

        while (tmp != null) {
            if (parent.equals(tmp)) {
                return true;
            }

            tmp = tmp.getParent();
        }

        return false;
    }

    /**
     * Reads the whole content into memory in 8192-byte chunks; the input is closed in finally even
     * if reading fails.
     */
    public static byte[] getBytes(FileObject fo) throws IOException {
        InputStream in = null;

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;

            in = fo.getInputStream();
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            return out.toByteArray();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Decodes with the platform default charset and rejoins lines with '\n', so "\r\n" endings
     * become "\n" and a final newline is always added; an empty file gives "".
     */
    public static String getString(FileObject fo) throws IOException {
        BufferedReader reader = null;

        try {
            StrBuffer sb = new StrBuffer();
            InputStreamReader isr = new InputStreamReader(fo.getInputStream());
            reader = new BufferedReader(isr);

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                sb.append(line).append('\n');
            }

            return sb.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Returns the text after the last '/': "a/b/c" gives "c", "a/" gives "", "abc" is returned
     * unchanged, and null gives "".
     */
    public static String getLastPath(String path) {
        if (path == null) {
            return "";
        }
        int lastIndex = path.lastIndexOf('/');
        if (lastIndex >= 0) {
            return path.substring(lastIndex + 1);
        } else {
            return path;
        }
    }

    /**
     * Writes the entire buffer in one call and closes the stream even if the write fails.
     */
    public static void putBytes(FileObject fo, byte[] buffer) throws IOException {
        OutputStream os = fo.getOutputStream();
        try {
            os.write(buffer);
        } finally {
            os.close();
        }
    }

    /**
     * Sets to null the one repository attribute tied to the extension, e.g. "DataSource" for "ds"
     * or "Job" for "job"; any other extension leaves attributes untouched.
     */
    public static void clearCachedAttributes(FileObject fo) {
        String ext = fo.getExtension();
        if ("ds".equals(ext)) {
            RepositoryAttributes.set(fo, "DataSource", null);
        } else if ("rml".equals(ext)) {
            RepositoryAttributes.set(fo, "RawReport", null);
        } else if ("pml".equals(ext)) {
            RepositoryAttributes.set(fo, "Perspective", null);
        } else if ("pool".equals(ext)) {
            RepositoryAttributes.set(fo, "ConnectionPool", null);
        } else if ("job".equals(ext)) {
             RepositoryAttributes.set(fo, "Job", null);
        } else if ("trigger".equals(ext)) {
             RepositoryAttributes.set(fo, "Trigger", null);
        }
    }

    /**
     * These helpers forward to AbstractFileSystem and otherwise use defaults: not read-only, type
     * "", and refresh does nothing.
     */
    public static boolean isReadOnly(FileSystem fs) {
        if (fs instanceof AbstractFileSystem) {
            return ((AbstractFileSystem)fs).isReadOnly();
        } else {
            return false;
        }
    }

    public static String getType(FileSystem fs) {
        if (fs instanceof AbstractFileSystem) {
            return ((AbstractFileSystem)fs).getType();
        } else {
            return "";
        }
    }

    public static void refresh(FileSystem fs) {
        if (fs instanceof AbstractFileSystem) {
            ((AbstractFileSystem)fs).refresh();
        }
    }
    
    /**
     * Unlike the other fallbacks, a file system of another kind is reported as having an ACL.
     */
    public static boolean hasACL(FileSystem fs) {
       if (fs instanceof AbstractFileSystem) {
            return ((AbstractFileSystem)fs).hasACL();
        } else {
            return true;
        }
    }
}
