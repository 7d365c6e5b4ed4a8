// Stand-in for the greenDAO where condition: a piece of SQL with its bound values.
package com.evtatra.greendao.query;

import com.evtatra.greendao.Property;

import java.util.Collection;
import java.util.List;

public interface WhereCondition {
    void appendTo(StringBuilder sql, List<Object> values);

    class PropertyCondition implements WhereCondition {
        private final Property property;
        private final String op;
        private final Object[] values;
        private final boolean notIn;

        public PropertyCondition(Property property, String op, Object value) {
            this.property = property;
            this.op = op;
            this.values = new Object[]{value};
            this.notIn = false;
        }

        public PropertyCondition(Property property, Collection<?> values) {
            this.property = property;
            this.op = null;
            this.values = values.toArray();
            this.notIn = true;
        }

        @Override
        public void appendTo(StringBuilder sql, List<Object> args) {
            sql.append('"').append(property.columnName).append('"');
            if (notIn) {
                sql.append(" NOT IN (");
                for (int i = 0; i < values.length; i++) {
                    sql.append(i == 0 ? "?" : ",?");
                    args.add(values[i]);
                }
                sql.append(')');
            } else {
                sql.append(op);
                args.add(values[0]);
            }
        }
    }

    class CombinedCondition implements WhereCondition {
        private final String op;
        private final WhereCondition[] conditions;

        public CombinedCondition(String op, WhereCondition[] conditions) {
            this.op = op;
            this.conditions = conditions;
        }

        @Override
        public void appendTo(StringBuilder sql, List<Object> args) {
            sql.append('(');
            for (int i = 0; i < conditions.length; i++) {
                if (i > 0) {
                    sql.append(op);
                }
                conditions[i].appendTo(sql, args);
            }
            sql.append(')');
        }
    }
}
