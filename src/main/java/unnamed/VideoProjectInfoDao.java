package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.models.data.db.VideoProjectInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

/**
 * Access to the video_project_info table: one row per project with its edit log and its error log.
 * Both logs only grow: each call appends its text to what the row already holds, and the first
 * call for a project creates the row. Failures are logged, never thrown, so a log write can't
 * break the edit it records.
 */
public class VideoProjectInfoDao {

    private final Dao<VideoProjectInfo, Integer> dao;

    public VideoProjectInfoDao(DatabaseHelper helper) throws SQLException {
        dao = helper.getDao(VideoProjectInfo.class);
    }

    /**
     * The project's row, or null when it has none or the query fails.
     */
    public VideoProjectInfo findInfo(VideoProject project) {
        try {
            return queryInfo(project);
        } catch (SQLException e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Appends an entry such as " TRIM[12]" to the project's edit log. A null text adds nothing.
     */
    public void appendLog(VideoProject project, String text) {
        append(project, text, false);
    }

    /**
     * Appends a stack trace or other error text to the project's error log. A null text adds
     * nothing.
     */
    public void logError(VideoProject project, String text) {
        append(project, text, true);
    }

    private VideoProjectInfo queryInfo(VideoProject project) throws SQLException {
        return dao.queryBuilder().where().eq("project_id", new SelectArg(project.getId())).queryForFirst();
    }

    private synchronized void append(VideoProject project, String text, boolean error) {
        if (text == null) {
            return;
        }
        try {
            VideoProjectInfo info = queryInfo(project);
            boolean isNew = info == null;
            if (isNew) {
                info = new VideoProjectInfo();
                info.setVideoProject(project);
            }
            if (error) {
                info.setErrorData(info.getErrorData() == null ? text : info.getErrorData() + text);
            } else {
                info.setLogData(info.getLogData() == null ? text : info.getLogData() + text);
            }
            if (isNew) {
                dao.create(info);
            } else {
                dao.update(info);
            }
        } catch (SQLException e) {
            Logger.error(e);
        }
    }
}
