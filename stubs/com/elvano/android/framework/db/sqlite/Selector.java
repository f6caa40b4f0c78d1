/*
 * Stand-in for the maker's utility library (com.elvano.android.framework): a query on one entity
 * table, read by DbUtils.findAll.
 */
package com.elvano.android.framework.db.sqlite;

public class Selector {

    final Class<?> entityType;
    String whereColumn;
    Object whereValue;
    String orderBy;
    boolean desc;
    int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Only "=" is supported; the value goes to SQLite as a parameter. */
    public Selector where(String columnName, String op, Object value) {
        if (!"=".equals(op)) {
            throw new IllegalArgumentException("unsupported op " + op);
        }
        this.whereColumn = columnName;
        this.whereValue = value;
        return this;
    }

    public String[] getWhereArgs() {
        return whereColumn == null ? null : new String[]{String.valueOf(whereValue)};
    }

    public Selector orderBy(String columnName, boolean desc) {
        this.orderBy = columnName;
        this.desc = desc;
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** SQL after the table name; the column name is checked against the entity's fields. */
    public String toSqlTail(java.util.Set<String> columns) {
        StringBuilder sb = new StringBuilder();
        if (whereColumn != null) {
            if (!columns.contains(whereColumn)) {
                throw new IllegalArgumentException("no column " + whereColumn);
            }
            sb.append(" WHERE ").append(whereColumn).append(" = ?");
        }
        if (orderBy != null) {
            if (!columns.contains(orderBy)) {
                throw new IllegalArgumentException("no column " + orderBy);
            }
            sb.append(" ORDER BY ").append(orderBy).append(desc ? " DESC" : " ASC");
        }
        if (limit >= 0) {
            sb.append(" LIMIT ").append(limit);
        }
        return sb.toString();
    }
}
