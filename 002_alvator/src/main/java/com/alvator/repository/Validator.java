/*
 * Walks every file system of the repository from its root, recursing through folders and handing
 * each data file to the validator registered for its extension. Files whose extension has no
 * validator are skipped, so register must be called before validate for any check to run. The
 * no-argument validate gathers every issue into a list and returns it.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nucleus.Elixir;

public class Validator {

    public static class ListCollector implements IValidator.IssueCollector {
        public void add(IValidator.Issue issue) {
            issues.add(issue);
        }

        public List<IValidator.Issue> issues = new ArrayList<IValidator.Issue>();
    }

    /**
     * Each extension holds one validator, and a later registration replaces the earlier one.
     */
    public void register(String extension, IValidator iv) {
        m_Map.put(extension, iv);
    }

    public List<IValidator.Issue> validate() {
        ListCollector ic = new ListCollector();
        validate(ic);
        return ic.issues;
    }

    public void validate(IValidator.IssueCollector ic) {
        // The repository is looked up on every call, so the file systems are those present at that
        // moment.
        Repository repo = Elixir.get(Repository.class);
        FileSystem[] fss = repo.getFileSystemsJ();
        for (FileSystem fs : fss) {
            validate(ic, fs.getRoot()); //TODO: should it be done in a separate thread?
        }
    }

    public void validate(IValidator.IssueCollector ic, FileObject fo) {
        if (fo.isFolder()) {
            FileObject[] childs = fo.getChildrenJ();
            for (FileObject child : childs) {
                validate(ic, child);
            }
        } else {
            // The lookup uses the extension exactly as returned, so "RML" and "rml" are different
            // keys.
            IValidator iv = m_Map.get(fo.getExtension());
            if (iv != null) {
                iv.validate(fo, ic);
            }
        }
    }

    private final Map<String, IValidator> m_Map = new HashMap<String, IValidator>();
}
