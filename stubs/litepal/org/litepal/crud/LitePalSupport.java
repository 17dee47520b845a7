// stand-in for LitePal: LitePalSupport, the base class of stored models.
package org.litepal.crud;

import org.litepal.LitePal;

/**
 * Fields of subclasses are the table's columns. The row id lives here and is not a column of its
 * own; it is set by save() and by the queries that read a row. It is transient so that Gson
 * (the models' toString) leaves it out.
 */
public class LitePalSupport {
    private transient long baseObjId;

    /**
     * Inserts a new row, or updates the row this object was saved to or read from before.
     * Returns false when the database refuses the row.
     */
    public boolean save() {
        long id = LitePal.saveRow(this, baseObjId);
        if (id <= 0) {
            return false;
        }
        baseObjId = id;
        return true;
    }
}
