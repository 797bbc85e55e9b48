/*
 * Wraps the ORMLite Dao for VideoProject rows, keyed by integer id: the constructor gets it once
 * from DatabaseHelper, findById reads one row, and getDao hands the same Dao out for other queries
 * and saves.
 */
package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Access to the video_projects table.
 */
public class VideoProjectDao {

    private final Dao<VideoProject, Integer> dao;

    public VideoProjectDao(DatabaseHelper helper) throws SQLException {
        // A SQLException from the helper leaves the constructor, so no instance exists without a
        // Dao.
        dao = helper.getDao(VideoProject.class);
    }

    public Dao<VideoProject, Integer> getDao() {
        return dao;
    }

    /**
     * Null when no project has the id.
     */
    public VideoProject findById(int id) throws SQLException {
        return dao.queryForId(id);
    }
}
