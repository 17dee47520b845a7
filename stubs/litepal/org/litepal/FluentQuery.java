// stand-in for LitePal: FluentQuery, the result of LitePal.where().
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private final String where;
    private final String[] whereArgs;

    FluentQuery(String where, String[] whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
    }

    /**
     * All matching rows in id order; an empty list when nothing matches.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    /**
     * The first matching row in id order, or null when nothing matches.
     */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = query(modelClass, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = LitePal.database().query(LitePal.tableName(modelClass), null, where,
                whereArgs, null, null, "id", limit);
        try {
            while (cursor.moveToNext()) {
                rows.add(LitePal.readRow(cursor, modelClass));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
