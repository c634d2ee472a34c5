// Stand-in for DBFlow's Where: a statement limited to the rows matching all its conditions.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Where<TModel> extends BaseModelQueriable<TModel> {

    private final BaseModelQueriable<TModel> statement;
    private final SQLOperator[] conditions;

    Where(BaseModelQueriable<TModel> statement, SQLOperator[] conditions) {
        super(statement.getTable());
        this.statement = statement;
        this.conditions = conditions;
    }

    @Override
    Kind kind() {
        return statement.kind();
    }

    @Override
    void appendQuery(StringBuilder query, List<Object> args) {
        statement.appendQuery(query, args);
        for (int i = 0; i < conditions.length; i++) {
            query.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendConditionToQuery(query, args);
        }
    }
}
