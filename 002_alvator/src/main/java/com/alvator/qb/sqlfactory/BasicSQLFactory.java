/*
 * Turns a QBModel's selected columns and links into SELECT statement text. buildStatement
 * concatenates the clause builders in SQL order; each builder returns an empty string when nothing
 * applies and starts its keyword on a new line. A primary table is picked from the links, and both
 * buildFrom, through innerJoinTables, and buildJoin walk the links outward from it, so tables
 * reached by a join go in the JOIN part and the rest go in FROM. Identifiers are quoted with the
 * model's quote string when they hold any non-letter, and a schema prefix is written only when it
 * differs from the model's default schema.
 */
package com.alvator.qb.sqlfactory;

import com.alvator.util.StringUtil;
import com.alvator.qb.model.QBColumn;
import com.alvator.qb.model.QBLink;
import com.alvator.qb.model.QBModel;
import com.alvator.qb.model.QBTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class BasicSQLFactory implements ISQLFactory {
    /**
     * Properties key; only the value "Yes" makes the SELECT list prefix tables with their schema.
     */
    public final static String SCHEMAS_IN_SELECT = "SchemasInSelect";

    public BasicSQLFactory(QBModel model, Properties properties) {
        m_Model = model;
        m_Properties = properties;
    }

    @Override
    public String[] getJoinTypes() {
        // Only inner joins are offered.
        return new String[] {INNER_JOIN};
    }

    @Override
    public String buildStatement() {
        StringBuffer buff = new StringBuffer();

        buff.append(buildSelect());
        buff.append(buildFrom());
        buff.append(buildJoin());
        buff.append(buildWhere());
        // GROUP BY is added only when some column has an aggregate; HAVING and ORDER BY are built
        // regardless.
        if (hasAggregate())
            buff.append(buildGroupBy());
        buff.append(buildHaving());
        buff.append(buildOrder());

        return buff.toString();
    }

    protected String buildSelect() {
        StringBuffer buff = new StringBuffer();

        if (m_Model.isSelectDistinct()) {
            buff.append("SELECT DISTINCT\n");
        } else {
            buff.append("SELECT\n");
        }
        // Columns are listed in selection order with ", " between them; with none selected the
        // clause is just the keyword line.
        int currentColumnCount = m_Model.getSelectedColumnCount();
        for (int col_idx = 0; col_idx < currentColumnCount; col_idx++) {
            QBColumn col = m_Model.getSelectedColumn(col_idx);
            String aggregate = col.getAggregate();
            // A blank or whitespace-only aggregate counts as none, so no parentheses are written.
            boolean isAggregateVisible =
                aggregate != null && aggregate.trim().length() > 0;
            if (isAggregateVisible) {
                buff.append(aggregate).append('(');
            }
            QBTable table = col.getTable();
            // Example: aggregate SUM, table ORDERS, column AMOUNT and alias Total give
            // SUM(ORDERS.AMOUNT) AS Total; with the switch on and schema sales not the default,
            // this becomes SUM(sales.ORDERS.AMOUNT) AS Total.
            if (isSchemasInSelect())
                buff.append(identityName(table));
            else
                buff.append(identityName(table.getName()));
            buff.append('.').append(identityName(col.getName()));
            if (isAggregateVisible) {
                buff.append(')');
            }
            String alias = col.getColumnAlias();
            if (StringUtil.notEmpty(alias))
                buff.append(" AS ").append(identityName(alias));
            if (col_idx < currentColumnCount - 1) {
                buff.append(", ");
            }
        }

        return buff.toString();
    }

    protected String buildFrom() {
        StringBuffer buff = new StringBuffer();

        int columnCount = m_Model.getSelectedColumnCount();
        // A TreeSet drops repeated tables and orders the FROM list by table name.
        Set<QBTable> tables = new TreeSet<QBTable>();
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            QBColumn column = m_Model.getSelectedColumn(columnIndex);
            tables.add(column.getTable());
        }

        Set<QBTable> innerJoinTables = innerJoinTables(m_Model);
        // Tables reached by inner joins are written in the JOIN part instead; the primary table is
        // never in that set.
        tables.removeAll(innerJoinTables);
        Iterator<QBTable> tableIterator = tables.iterator();
        while (tableIterator.hasNext()) {
            QBTable table = tableIterator.next();
            // The first table opens the clause; if every table was removed, no FROM is written.
            if (buff.length() == 0)
                buff.append("\nFROM ");
            else
                buff.append(", ");
            buff.append(identityName(table));
        }

        return buff.toString();
    }

    protected String buildJoin() {
        // No JOIN without selected columns; getPrimaryTable also needs selected column 0.
        if (m_Model.getSelectedColumnCount() == 0) return "";
        Set<QBTable> tables = new HashSet<QBTable>();
        // Links are grouped under the other end's table name when one end is the primary table
        // or a table reached by an earlier link. The loop grows the set as tables are reached.
        tables.add(getPrimaryTable(m_Model));
        // buildInnerJoin grows its own set, again from the primary table alone.
        Set<QBTable> primaryTables = new HashSet<QBTable>(tables);
        StringBuffer buff = new StringBuffer();
        Set<QBTable> selectedColumnsTables = m_Model.getSelectedColumnsTableSet();
        QBLink[] links = m_Model.getLinks();
        Map<String, List<QBLink>> innerJoinTableToColumnsMap =
            new LinkedHashMap<String, List<QBLink>>();
        for (int i = 0; i < links.length; i++) {
            QBColumn column1 = links[i].getColumn1();
            QBColumn column2 = links[i].getColumn2();
            // Column1's end is checked first, so a link whose ends are both reached is filed under
            // column2's table. Links are read once in getLinks order: with primary A, a link B-C
            // listed before A-B is skipped because B is not reached yet. Example: A.id=B.aid then
            // B.id=C.bid gives keys B then C.
            if (tables.contains(column1.getTable())) {
                String tableName = column2.getTable().getName();
                tables.add(column2.getTable());
                // Keys are table names, so two tables with the same name share one list.
                List<QBLink> tableColumns =
                    innerJoinTableToColumnsMap.get(tableName);
                if (tableColumns == null) {
                    tableColumns = new ArrayList<QBLink>();
                    innerJoinTableToColumnsMap.put(tableName, tableColumns);
                }
                tableColumns.add(links[i]);
            } else if (tables.contains(column2.getTable())) {
                String tableName = column1.getTable().getName();
                tables.add(column1.getTable());
                List<QBLink> tableColumns =
                    innerJoinTableToColumnsMap.get(tableName);
                if (tableColumns == null) {
                    tableColumns = new ArrayList<QBLink>();
                    innerJoinTableToColumnsMap.put(tableName, tableColumns);
                }
                tableColumns.add(links[i]);
            }
        }
        buff.append(
            buildInnerJoin(primaryTables, selectedColumnsTables, innerJoinTableToColumnsMap));
        return buff.toString();
    }

    private String buildInnerJoin(
        Set<QBTable> tables,
        Set<QBTable> selectedColumnsTables,
        Map<String, List<QBLink>> innerJoinTableToColumnsMap) {
        StringBuffer buff = new StringBuffer();
        // Keys are visited in the order their tables were reached, so each JOIN can refer to
        // tables joined before it.
        for (String joinedTableName : innerJoinTableToColumnsMap.keySet()) {
            List<QBLink> links = innerJoinTableToColumnsMap.get(joinedTableName);
            boolean isFirstInnerJoin = true;
            for (int keyIndex = 0; keyIndex < links.size(); keyIndex++) {
                QBLink link = links.get(keyIndex);
                QBColumn column1 = link.getColumn1();
                QBColumn column2 = link.getColumn2();
                // Links with an end outside the tables of selected columns add no condition.
                if (
                    selectedColumnsTables.contains(column1.getTable()) &&
                        selectedColumnsTables.contains(column2.getTable())) {
                    // isPotentialLink adds the newly reached table to the set, so later links in
                    // the same or a later group can attach to it.
                    Linked linked = isPotentialLink(tables, column1, column2);
                    if (linked.linked) {
                        // The first usable link of a group opens INNER JOIN with the left end's
                        // table; further links of the group add AND conditions.
                        if (isFirstInnerJoin) {
                            buff.append("\nINNER JOIN ");
                            buff.append(identityName(linked.left.getTable()));
                            buff.append(" ON ");
                            isFirstInnerJoin = false;
                        } else {
                            buff.append(" AND ");
                        }
                        // Each end is written as its qualified column name, never a select alias.
                        buff.append(getColumnName(linked.left));
                        buff.append('=');
                        buff.append(getColumnName(linked.right));
                    }
                    // A space follows every link whose ends are both selected, whether or not it
                    // wrote a condition.
                    buff.append(' ');
                }
            }
        }
        return buff.toString();
    }

    /**
     * left is the end whose table is not yet reached, and right is the end already reached.
     * Example: set {A} and link A.id=B.aid give left B.aid and right A.id, add B, and produce
     * INNER JOIN B ON B.aid=A.id. If both tables are already in the set, column1's branch wins; if
     * neither is, nothing changes and linked is false.
     */
    private Linked isPotentialLink(Set<QBTable> tables, QBColumn column1, QBColumn column2) {
        Linked linked = new Linked();
        if (tables.contains(column1.getTable())) {
            linked.left = column2;
            linked.right = column1;
            tables.add(column2.getTable());
            linked.linked = true;
        } else if (tables.contains(column2.getTable())) {
            linked.left = column1;
            linked.right = column2;
            tables.add(column1.getTable());
            linked.linked = true;
        } else {
            linked.linked = false;
        }
        return linked;
    }


    protected String buildWhere() {
        StringBuffer buff = new StringBuffer();

        int currentColumnCount = m_Model.getSelectedColumnCount();
        for (int col_idx = 0; col_idx < currentColumnCount; col_idx++) {
            QBColumn col = m_Model.getSelectedColumn(col_idx);
            String where = col.getWhere();
            if (StringUtil.notEmpty(where)) {
                // Conditions of several columns are joined with AND.
                if (buff.length() == 0) {
                    buff.append("\nWHERE ");
                } else {
                    buff.append(" AND ");
                }
                // A condition with no $c placeholder gets the column prefixed; for example "> 5"
                // on ORDERS.AMOUNT becomes "$c> 5" and then "ORDERS.AMOUNT> 5".
                if (where.indexOf("$c") < 0) {
                    where = "$c" + where;
                }
                buff.append(format(where, col));
            }
        }

        return buff.toString();
    }

    protected String buildGroupBy() {
        StringBuffer buff = new StringBuffer();

        int currentColumnCount = m_Model.getSelectedColumnCount();
        for (int col_idx = 0; col_idx < currentColumnCount; col_idx++) {
            QBColumn col = m_Model.getSelectedColumn(col_idx);
            String aggregate = col.getAggregate();
            // Every column without an aggregate is grouped, using its full qualified name.
            if (aggregate == null || aggregate.trim().length() == 0) {
                if (buff.length() == 0) {
                    buff.append("\nGROUP BY ");
                } else {
                    buff.append(", ");
                }
                buff.append(getColumnName(col));
            }
        }

        return buff.toString();
    }

    protected String buildOrder() {
        StringBuffer buff = new StringBuffer();

        int currentColumnCount = m_Model.getSelectedColumnCount();
        for (int col_idx = 0; col_idx < currentColumnCount; col_idx++) {
            QBColumn col = m_Model.getSelectedColumn(col_idx);
            // 0 means unsorted, 1 ascending, and any other value descending.
            int order = col.getSort();
            if (order != 0) {
                if (buff.length() == 0) {
                    buff.append("\nORDER BY ");
                } else {
                    buff.append(", ");
                }
                buff.append(getColumnName(col));
                if (order == 1) {
                    buff.append(" ASC");
                } else {
                    buff.append(" DESC");
                }
            }
        }

        return buff.toString();
    }

    protected String buildHaving() {
        StringBuffer buff = new StringBuffer();

        int currentColumnCount = m_Model.getSelectedColumnCount();
        for (int col_idx = 0; col_idx < currentColumnCount; col_idx++) {
            QBColumn col = m_Model.getSelectedColumn(col_idx);
            String having = col.getHaving();
            if (having != null && having.trim().length() > 0) {
                if (buff.length() == 0) {
                    buff.append("\nHAVING ");
                } else {
                    buff.append(" AND ");
                }
                // Same placeholder rule as WHERE; conditions are joined with AND.
                if (having.indexOf("$c") < 0) {
                    having = "$c" + having;
                }
                buff.append(format(having, col));
            }
        }

        return buff.toString();
    }

    protected String identityName(String name) {
        // The name is trimmed before the check, so surrounding spaces never force quotes.
        String maybeTrimmed = name.trim();
        if (needsQuoting(maybeTrimmed)) {
            String quoteString = m_Model.getQuoteString();
            return quoteString + maybeTrimmed + quoteString;
        } else {
            return maybeTrimmed;
        }
    }

    /**
     * True as soon as one character is not a letter: ORDER_ID or Order Items are quoted, Orders is
     * not, and an empty name needs no quotes.
     */
    protected boolean needsQuoting(String name) {
        String value = name.trim();
        int valueLength = value.length();
        for (int i = 0; i < valueLength; i++) {
            char current = value.charAt(i);
            if (!Character.isLetter(current))
                return true;
        }
        return false;
    }

    protected String identityName(QBTable table) {
        StringBuilder buff = new StringBuilder();
        String schema = table.getSchema();
        // Example: schema sales with default dbo gives sales.ORDERS; schema dbo or an empty schema
        // gives ORDERS.
        if (StringUtil.notEmpty(schema) && !schema.equals(m_Model.getDefaultSchema())) {
            buff.append(identityName(schema)).append(".");
        }
        buff.append(identityName(table.getName()));
        return buff.toString();
    }

    protected String format(String where, QBColumn col) {
        // Only the first $c is replaced; for example "$c BETWEEN 1 AND $c" keeps the second one
        // literally.
        int sign_idx = where.indexOf("$c");
        if (sign_idx < 0) {
            return where;
        } else {
            return where.substring(0, sign_idx) + getColumnName(col) + where.substring(sign_idx + 2);
        }
    }

    /**
     * The alias is returned as written, without quoting; otherwise the qualified column name is
     * returned.
     */
    protected String getColumnNameOrAlias(QBColumn column) {
        String alias = column.getColumnAlias();
        if (StringUtil.notEmpty(alias))
            return alias;
        return getColumnName(column);
    }

    protected String getColumnName(QBColumn col) {
        // Always schema-aware, independent of SchemasInSelect; JOIN, WHERE, GROUP BY, HAVING and
        // ORDER BY all use this form.
        return identityName(col.getTable()) + "." + identityName(col.getName());
    }

    /**
     * True if any selected column has an aggregate that StringUtil.notEmpty accepts.
     */
    protected boolean hasAggregate() {
        int selectedColumnCount = m_Model.getSelectedColumnCount();
        for (int columnIndex = 0; columnIndex < selectedColumnCount; columnIndex++) {
            QBColumn column = m_Model.getSelectedColumn(columnIndex);
            if (StringUtil.notEmpty(column.getAggregate()))
                return true;
        }
        return false;
    }

    /**
     * Walks the links from the primary table, like the JOIN builder: links are read once in order,
     * only those joining two tables of selected columns count, and the end not yet processed is
     * added when the other end is. Links with both ends or neither end processed add nothing, and
     * the primary table itself is never returned.
     */
    protected Set<QBTable> innerJoinTables(QBModel model) {
        Set<QBTable> innerJoinTables = new HashSet<QBTable>();

        if (model.getSelectedColumnCount() == 0) {
            return innerJoinTables;
        }

        QBTable primaryTable = getPrimaryTable(model);

        Set<QBTable> processedTables = new HashSet<QBTable>();
        processedTables.add(primaryTable);

        Set<QBTable> tables = model.getSelectedColumnsTableSet();
        QBLink[] links = model.getLinks();
        for (int i = 0; i < links.length; i++) {
            QBColumn column1 = links[i].getColumn1();
            QBColumn column2 = links[i].getColumn2();
            if (!tables.contains(column1.getTable()) ||
                    !tables.contains(column2.getTable())) {
                continue;
            }

            boolean table1Present = processedTables.contains(column1.getTable());
            boolean table2Present = processedTables.contains(column2.getTable());

            if (table1Present && !table2Present) {
                innerJoinTables.add(column2.getTable());
                processedTables.add(column2.getTable());
            } else if (table2Present && !table1Present) {
                innerJoinTables.add(column1.getTable());
                processedTables.add(column1.getTable());
            }
        }

        return innerJoinTables;

    }

    /**
     * Collects the selected tables seen as a link's first end and those seen as its second end.
     * Example: links A.id=B.aid and B.id=C.bid give first ends {A,B} and second ends {B,C},
     * leaving C as primary. With no links, or no table that is only a second end, the first
     * selected column's table is used.
     */
    private QBTable getPrimaryTable(QBModel model) {
        Set<QBTable> tables = model.getSelectedColumnsTableSet();
        QBLink[] links = model.getLinks();
        Set<QBTable> columnTables = new HashSet<QBTable>();
        Set<QBTable> potentialPrimaryTables = new HashSet<QBTable>();
        for (int i = 0; i < links.length; i++) {
            QBColumn column1 = links[i].getColumn1();
            QBColumn column2 = links[i].getColumn2();
            QBTable table1 = column1.getTable();
            QBTable table2 = column2.getTable();
            if (tables.contains(table1)) {
                columnTables.add(table1);
            }
            if (tables.contains(table2)) {
                potentialPrimaryTables.add(table2);
            }
        }

        QBTable primaryTable;
        // Heuristic: prefer a table that is only ever the second end of a link.
        Set<QBTable> tablesWithNoLinks = new HashSet<QBTable>(potentialPrimaryTables);
        tablesWithNoLinks.removeAll(columnTables);

        if (tablesWithNoLinks.size() == 1) {
            primaryTable = tablesWithNoLinks.iterator().next();
        } else if (tablesWithNoLinks.isEmpty()) {
            primaryTable = model.getSelectedColumn(0).getTable();
        } else {
            QBTable[] tableArray = tablesWithNoLinks.toArray(new QBTable[0]);
            // With several candidates, the one first by table name wins.
            Arrays.sort(tableArray);
            primaryTable = tableArray[0];
        }
        return primaryTable;
    }

    private boolean isSchemasInSelect() {
        // A missing property or any text other than exactly "Yes" leaves the switch off.
        return "Yes".equals(m_Properties.get(SCHEMAS_IN_SELECT));
    }

    private QBModel m_Model;
    private Properties m_Properties;

    /**
     * Result of isPotentialLink; left and right are meaningful only when linked is true.
     */
    private static class Linked {
        public QBColumn left;
        public QBColumn right;
        public boolean linked;

    }
}
