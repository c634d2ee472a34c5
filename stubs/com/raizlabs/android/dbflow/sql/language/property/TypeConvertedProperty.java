// Stand-in for DBFlow's TypeConvertedProperty: a column whose model values pass through the table's TypeConverter.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class TypeConvertedProperty<T, V> extends Property<V> {

    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    private final boolean convertToDB;
    private final TypeConverterGetter getter;

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter) {
        super(table, columnName);
        this.convertToDB = convertToDB;
        this.getter = getter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Operator<V> eq(V value) {
        Object dbValue = value;
        if (convertToDB && value != null) {
            dbValue = getter.getTypeConverter(getTable()).getDBValue(value);
        }
        return new Operator<>(getQuery(), dbValue);
    }
}
