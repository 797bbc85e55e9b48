/*
 * ORMLite entity for the video_project_info table, holding error text and log text for one video
 * project linked through the project_id foreign key. Because it extends BaseDaoEnabled, an
 * instance can create, update or refresh itself through the DAO it carries. That is why the copy
 * constructor takes over the source's DAO. With foreignAutoRefresh, reading a row also loads the
 * linked project's fields rather than only its id.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.models.data.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

@DatabaseTable(tableName = "video_project_info")
public class VideoProjectInfo extends BaseDaoEnabled<VideoProjectInfo, Integer>
{
    /**
     * Assigned by the database on insert; it stays 0 on an instance that has not been saved.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * Stored as the project's id in project_id; the whole VideoProject is filled in when the row
     * is read.
     */
    @DatabaseField(columnName = "project_id", foreign = true, foreignAutoRefresh = true)
    private VideoProject videoProject;

    @DatabaseField(columnName = "error_data", dataType = DataType.STRING)
    private String errorData;

    @DatabaseField(columnName = "log_data", dataType = DataType.STRING)
    private String logData;

    public String getErrorData()
    {
        return errorData;
    }

    public String getLogData()
    {
        return logData;
    }

    public void setErrorData(String errorData)
    {
        this.errorData = errorData;
    }

    public void setLogData(String LogData)
    {
        this.logData = LogData;
    }

    public void setVideoProject(VideoProject project)
    {
        videoProject = project;
    }

    /**
     * Copies only the DAO and the log text. errorData stays null and id stays 0, so the copy is a
     * new, unsaved row tied to the given project. The source must not be null.
     */
    public VideoProjectInfo(VideoProjectInfo versionInfo, VideoProject videoProject)
    {
        setDao(versionInfo.getDao());
        this.videoProject = videoProject;
        this.logData = versionInfo.getLogData();
    }

    /**
     * No-argument constructor that ORMLite needs in order to build instances for rows it reads.
     */
    public VideoProjectInfo()
    {
    }
}
