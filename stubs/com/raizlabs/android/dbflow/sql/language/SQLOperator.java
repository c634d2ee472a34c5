// Stand-in for DBFlow's SQLOperator: a condition or assignment that writes itself into a query, its values as
// bind arguments.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
