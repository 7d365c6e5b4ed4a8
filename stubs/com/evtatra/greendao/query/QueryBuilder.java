// Stand-in for the greenDAO query builder: builds a parameterised SELECT over the DAO's table.
package com.evtatra.greendao.query;

import android.database.Cursor;

import com.evtatra.greendao.AbstractDao;
import com.evtatra.greendao.Property;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final AbstractDao<T, ?> dao;
    private final List<WhereCondition> where = new ArrayList<WhereCondition>();
    private final StringBuilder orderBy = new StringBuilder();

    public QueryBuilder(AbstractDao<T, ?> dao) {
        this.dao = dao;
    }

    public QueryBuilder<T> where(WhereCondition cond, WhereCondition... more) {
        where.add(cond);
        for (WhereCondition c : more) {
            where.add(c);
        }
        return this;
    }

    public WhereCondition or(WhereCondition cond1, WhereCondition cond2, WhereCondition... more) {
        return combine(" OR ", cond1, cond2, more);
    }

    public WhereCondition and(WhereCondition cond1, WhereCondition cond2, WhereCondition... more) {
        return combine(" AND ", cond1, cond2, more);
    }

    private static WhereCondition combine(String op, WhereCondition cond1, WhereCondition cond2, WhereCondition[] more) {
        WhereCondition[] all = new WhereCondition[2 + more.length];
        all[0] = cond1;
        all[1] = cond2;
        System.arraycopy(more, 0, all, 2, more.length);
        return new WhereCondition.CombinedCondition(op, all);
    }

    public QueryBuilder<T> orderDesc(Property... properties) {
        for (Property p : properties) {
            orderBy.append(orderBy.length() == 0 ? "" : ",").append('"').append(p.columnName).append("\" DESC");
        }
        return this;
    }

    private Cursor query(String columns) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM \"").append(dao.getTablename()).append('"');
        List<Object> args = new ArrayList<Object>();
        if (!where.isEmpty()) {
            sql.append(" WHERE ");
            for (int i = 0; i < where.size(); i++) {
                if (i > 0) {
                    sql.append(" AND ");
                }
                where.get(i).appendTo(sql, args);
            }
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        String[] bound = new String[args.size()];
        for (int i = 0; i < bound.length; i++) {
            Object v = args.get(i);
            bound[i] = v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : String.valueOf(v);
        }
        return dao.getDatabase().rawQuery(sql.toString(), bound);
    }

    public List<T> list() {
        List<T> result = new ArrayList<T>();
        Cursor cursor = query("*");
        try {
            while (cursor.moveToNext()) {
                result.add(dao.readEntity(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public long count() {
        Cursor cursor = query("COUNT(*)");
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The single match, or null; more than one match is an error. */
    public T unique() {
        List<T> list = list();
        if (list.size() > 1) {
            throw new IllegalStateException("Expected unique result, but count was " + list.size());
        }
        return list.isEmpty() ? null : list.get(0);
    }
}
