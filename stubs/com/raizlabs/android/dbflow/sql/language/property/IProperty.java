// Stand-in for DBFlow's IProperty: a column that can be selected.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /**
     * The quoted column name.
     */
    String getQuery();
}
