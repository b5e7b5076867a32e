/*
 * A contract for checking one file object and reporting each problem as an Issue into a collector;
 * an issue holds its file, a type constant from here, and a message pattern with string arguments.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

import java.text.MessageFormat;

public interface IValidator {
    /* Types of issues */
    public static final int ERROR = 1;
    public static final int IO_EXCEPTION = 2;
    public static final int FO_NOT_FOUND = 3;
    public static final int PART_NOT_FOUND = 4;

    public static class Issue {
        public Issue(FileObject fo, int type, String pattern, String... info) {
            this.fo = fo;
            this.type = type;
            this.pattern = pattern;
            this.info = info;
        }

        public String getMessage() {
            // Placeholders {0}, {1}, ... take info in order, e.g. "Missing {0}" with "x" gives
            // "Missing x"; the cast passes the array as the varargs.
            return MessageFormat.format(pattern, (Object[]) info);
        }

        public final FileObject fo;
        public final int type;
        public final String pattern;
        public final String[] info;
    }

    public static interface IssueCollector {
        void add(Issue issue);
    }

    public void validate(FileObject fo, IssueCollector ic);
}
