/*
 * Wraps a Cursor so that asking for the "_id" column, which Android cursor adapters expect,
 * resolves to another column's index when the cursor has no "_id" of its own.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.db;

import android.database.Cursor;
import android.database.CursorWrapper;

public class NoIdCursorWrapper extends CursorWrapper {
    private int idColumnIndex;

    public NoIdCursorWrapper(Cursor cursor, int idColumnIndex) {
        super(cursor);

        this.idColumnIndex = idColumnIndex;
    }

    public NoIdCursorWrapper(Cursor cursor, String idColumn) {
        super(cursor);

        idColumnIndex = cursor.getColumnIndex(idColumn);
    }

    /**
     * A real "_id" column wins; only a miss on "_id" uses the stored index, which may itself be
     * -1.
     */
    @Override
    public int getColumnIndex(String columnName) {
        int columnIndex = super.getColumnIndex(columnName);
        if (columnIndex < 0) {
            if ("_id".equals(columnName)) {
                columnIndex = idColumnIndex;
            }
        }
        return columnIndex;
    }

    /**
     * Goes through the overridden lookup first, so "_id" resolves without throwing; for other
     * missing names the base method throws.
     */
    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex >= 0) {
            return columnIndex;
        }
        return super.getColumnIndexOrThrow(columnName);
    }
}
