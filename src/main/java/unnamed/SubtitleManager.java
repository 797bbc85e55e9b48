package unnamed;

import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.j256.ormlite.dao.ForeignCollection;

import java.sql.SQLException;

import io.reactivex.Single;

/**
 * Readies a project's subtitles for a screen that draws them and, in the editor, keeps the one
 * subtitle being edited: it creates, copies, changes and removes subtitles in the project and
 * writes each change to the database.
 */
public final class SubtitleManager {

    /**
     * How long a new caption shows, in ms.
     */
    static final int DEFAULT_DURATION = 3000;

    private final Context context;
    private final VideoProject project;
    private SubtitleData selected;

    public SubtitleManager(Context context, VideoProject project) {
        this.context = context.getApplicationContext();
        this.project = project;
    }

    /**
     * Points each subtitle at this project instance, so what is drawn and what is edited refer to
     * the one project the screen holds.
     */
    public static void setProject(VideoProject project) {
        if (project.getSubtitleList() == null) {
            return;
        }
        for (SubtitleData subtitle : project.getSubtitleList()) {
            subtitle.setProject(project);
        }
    }

    /**
     * Before a subtitle is added to the project.
     */
    public static void prepare(VideoProject project) {
        setProject(project);
    }

    /**
     * When the editor opens the project.
     */
    public static void prepareProject(VideoProject project) {
        setProject(project);
    }

    /**
     * A new caption with no text yet (it stays empty until its text is set), at the given time and
     * at the given place as parts of the frame's width and height. It is stored and selected.
     */
    public Single<SubtitleData> createSubtitle(long time, float x, float y) {
        return Single.fromCallable(() -> {
            SubtitleData subtitle = new SubtitleData();
            subtitle.setStartTime(time);
            subtitle.setDuration(DEFAULT_DURATION);
            subtitle.setPosX(x);
            subtitle.setPosY(y);
            subtitle.setEmpty(true);
            store(subtitle);
            selected = subtitle;
            return subtitle;
        });
    }

    /**
     * Adds a copy of the subtitle right after it, as sounds are copied, and selects the copy.
     */
    public void addSubtitle(SubtitleData subtitle) {
        SubtitleData copy = new SubtitleData(subtitle);
        copy.setId(0);
        copy.setStartTime(project.adjustBubbleStartTime(subtitle.getStartTime() + subtitle.getDuration()));
        try {
            store(copy);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        selected = copy;
    }

    /**
     * The project's subtitle collection read from the database writes a row itself when a subtitle
     * is added to it; a list built in memory doesn't, and VideoProject.addSubtitleData writes it.
     */
    private void store(SubtitleData subtitle) throws Exception {
        subtitle.setDao(DatabaseHelper.getInstance(context).textDao());
        if (project.getSubtitleList() instanceof ForeignCollection) {
            subtitle.setProject(project);
            project.getSubtitleList().add(subtitle);
        } else {
            project.addSubtitleData(subtitle);
        }
    }

    public SubtitleData getSelected() {
        return selected;
    }

    public void setSelected(SubtitleData subtitle) {
        selected = subtitle;
    }

    /**
     * The selected subtitle, with the text, colour and font that the text settings screen wrote to
     * its row read back first.
     */
    public SubtitleData getSubtitle() {
        if (selected != null && selected.getId() != 0) {
            try {
                SubtitleData stored = DatabaseHelper.getInstance(context).textDao().queryForId(selected.getId());
                if (stored != null) {
                    selected.setText(stored.getText());
                    selected.setEmpty(stored.isEmpty());
                    selected.setColor(stored.getColor());
                    selected.setFont(stored.getFont());
                }
            } catch (SQLException e) {
                Logger.error(e);
            }
        }
        return selected;
    }

    public boolean hasSubtitle() {
        return selected != null;
    }

    /**
     * The text, colour and font from the text settings screen.
     */
    public void update(String text, int color, int font) {
        if (selected == null) {
            return;
        }
        selected.setText(text);
        selected.setColor(color);
        selected.setFont(font);
        save(selected);
    }

    /**
     * The time span and style from the text page.
     */
    public void updateSubtitle(SubtitleData subtitle, long startTime, int duration, boolean fade, boolean outlined) {
        subtitle.setStartTime(startTime);
        subtitle.setDuration(duration);
        subtitle.setFadeFlag(fade);
        subtitle.setOutline(outlined);
        save(subtitle);
    }

    /**
     * Deletes the selected subtitle from the project and the database.
     */
    public void removeCurrent() throws Exception {
        if (selected == null) {
            return;
        }
        project.removeSubtitleData(selected);
        selected = null;
    }

    /**
     * Ends the editing of the selected subtitle, writing what it holds.
     */
    public void dismiss() {
        if (selected != null) {
            save(selected);
        }
    }

    private static void save(SubtitleData subtitle) {
        try {
            subtitle.update();
        } catch (SQLException e) {
            Logger.error(e);
        }
    }
}
