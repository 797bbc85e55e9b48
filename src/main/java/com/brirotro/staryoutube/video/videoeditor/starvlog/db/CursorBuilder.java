/*
 * Wraps a raw Cursor so lookups of "_id" fall back to its "id" column, and builds an OrmLite
 * cursor loader that runs a prepared video-project query through the shared database helper.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.db;

import android.database.Cursor;

import com.j256.ormlite.android.apptools.OrmLiteCursorLoader;
import com.j256.ormlite.stmt.PreparedQuery;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

public class CursorBuilder {

    public static Cursor getNoIdCursor(Cursor in) {
        // The "id" index is read once here; if the cursor has no "id" column it is -1, so "_id"
        // lookups stay unresolved too.
        return new NoIdCursorWrapper(in, in.getColumnIndex("id"));
    }

    public static OrmLiteCursorLoader<VideoProject> projects(PreparedQuery<VideoProject> preparedQuery) throws Exception {
        return new OrmLiteCursorLoader<>(BriroTroApp.getInstance(), DatabaseHelper.getInstance().videoProjectDao().getDao(), preparedQuery);
    }
}
