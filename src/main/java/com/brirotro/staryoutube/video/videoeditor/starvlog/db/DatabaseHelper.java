/*
 * Opens the single SQLite database through OrmLite and hands out DAOs for each entity, creating
 * them lazily and caching them. On first install onCreate builds all tables; when the stored
 * schema is older than DATABASE_VERSION, onUpgrade passes the old and new numbers to DbMigration.
 * The DAO fields are shared state guarded by the instance lock, and close() clears them so the
 * next accessor call rebuilds them.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.models.data.db.VideoProjectInfo;

import java.sql.SQLException;

import unnamed.DaoProvider;
import unnamed.Logger;
import unnamed.VideoProjectDao;
import unnamed.VideoProjectInfoDao;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper implements DaoProvider {

    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built helper from
     * another thread.
     */
    private static volatile DatabaseHelper sInstance;

    private static final String DATABASE_NAME = "main.db";
    /**
     * Raising this makes Android call onUpgrade on existing installs, so each bump needs a
     * matching block in DbMigration.
     */
    private static final int DATABASE_VERSION = 4;

    private VideoProjectDao videoProjectDao;
    private Dao<VideoClip, Integer> videoClipDao;
    private Dao<VideoFrame, Integer> videoFrameDao;
    private Dao<SubtitleData, Integer> subtitleDao;
    private Dao<AudioData, Integer> audioDao;
    private VideoProjectInfoDao videoProjectInfoDao;

    private DatabaseHelper(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // an Activity alive.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Relies on the application singleton being ready, unlike the overload that takes an explicit
     * context.
     */
    @Deprecated
    public static DatabaseHelper getInstance() {
        return getInstance(BriroTroApp.getInstance());
    }

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized so two threads cannot both see null and build two DAOs.
     */
    public synchronized VideoProjectDao videoProjectDao() throws SQLException {
        if (videoProjectDao == null) {
            videoProjectDao = new VideoProjectDao(this);
        }
        return videoProjectDao;
    }

    public synchronized Dao<VideoClip, Integer> videoClipDao() throws SQLException {
        if (videoClipDao == null) {
            videoClipDao = getDao(VideoClip.class);
            // With the object cache on, queries for the same id return the same Java object, so
            // edits made through one reference show in others.
            videoClipDao.setObjectCache(true);
        }
        return videoClipDao;
    }

    public synchronized Dao<VideoFrame, Integer> videoFrameDao() throws SQLException {
        if (videoFrameDao == null) {
            videoFrameDao = getDao(VideoFrame.class);
            videoFrameDao.setObjectCache(true);
        }
        return videoFrameDao;
    }

    public synchronized Dao<SubtitleData, Integer> textDao() throws SQLException {
        if (subtitleDao == null) {
            subtitleDao = getDao(SubtitleData.class);
            subtitleDao.setObjectCache(true);
        }
        return subtitleDao;
    }

    public synchronized Dao<AudioData, Integer> audioDao() throws SQLException {
        if (audioDao == null) {
            audioDao = getDao(AudioData.class);
            audioDao.setObjectCache(true);
        }
        return audioDao;
    }

    /**
     * A SQLException is only logged, so this can return null; the field stays null and the next
     * call tries again.
     */
    @Override
    public synchronized VideoProjectInfoDao projectInfoDao() {
        if (videoProjectInfoDao == null) {
            try {
                videoProjectInfoDao = new VideoProjectInfoDao(this);
            } catch (SQLException e) {
                Logger.log(e);
            }
        }
        return videoProjectInfoDao;
    }

    /**
     * The DAOs are tied to the closed connection source, so they are dropped; sInstance itself is
     * kept and still returned by getInstance.
     */
    @Override
    public void close() {
        super.close();
        videoProjectDao = null;
        videoClipDao = null;
        videoFrameDao = null;
        subtitleDao = null;
        audioDao = null;
        videoProjectInfoDao = null;
    }

    /**
     * A failed table creation is rethrown unchecked, so the database open fails instead of leaving
     * a partial schema in place.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Logger.log("onCreate");
            TableUtils.createTable(connectionSource, VideoProject.class);
            TableUtils.createTable(connectionSource, VideoClip.class);
            TableUtils.createTable(connectionSource, VideoFrame.class);
            TableUtils.createTable(connectionSource, SubtitleData.class);
            TableUtils.createTable(connectionSource, AudioData.class);
            TableUtils.createTable(connectionSource, VideoProjectInfo.class);
        } catch (SQLException e) {
            Logger.log(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        DbMigration.migrate(this, connectionSource, oldVersion, newVersion);
    }
}
