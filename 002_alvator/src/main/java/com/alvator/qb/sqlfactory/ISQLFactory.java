/*
 * Contract for SQL builders: offered join types and full statement text.
 */
package com.alvator.qb.sqlfactory;

public interface ISQLFactory {
    final static String INNER_JOIN = "Inner Join";
    public String[] getJoinTypes();
    public String buildStatement();
}
