package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.GalleryPickerActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoProjectEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery picker's logic: lists the device's media under the chosen filter, keeps the
 * selection (in the order it was made, across filters and reloads) and, on Done, imports the
 * selection into the editor's project and hands the new clips' ids back to the screen.
 */
public class GalleryPickerPresenter extends ProjectHolder<GalleryPickerActivity> implements VideoProjectEditor.ImportListener {

    /**
     * The longest a project may get, in milliseconds, as the editor's import allows.
     */
    private static final long MAX_PROJECT_DURATION = 360 * 10000;

    private final List<ImportItem> selection = new ArrayList<>();
    private ImportItem.ImportItemType filter = ImportItem.ImportItemType.ALL;
    private int clipPosition = -1;

    /**
     * Where the imported clips go in the project; -1 puts them after its last clip.
     */
    public void setClipPosition(int clipPosition) {
        this.clipPosition = clipPosition;
    }

    public void refreshItems() {
        List<ImportItem> items = load(filter);
        getView().setItems(items);
        getView().applyFilter(filter, items);
    }

    public void setFilter(ImportItem.ImportItemType filter) {
        this.filter = filter;
        getView().applyFilter(filter, load(filter));
    }

    public void toggleSelection(ImportItem item) {
        item.setSelected(!item.isSelected());
        int index = indexOf(item.getPath());
        if (item.isSelected() && index < 0) {
            selection.add(item);
        } else if (!item.isSelected() && index >= 0) {
            selection.remove(index);
        }
    }

    /**
     * Done: with nothing selected the screen returns no list, as a cancelled pick. Otherwise the
     * selection is imported, unless a file is gone or the project would get too long.
     */
    public void confirmSelection() {
        GalleryPickerActivity view = getView();
        if (selection.isEmpty()) {
            view.returnSelection(null, false);
            return;
        }
        VideoProject project = EditorSession.getInstance().getCurrentProject(view);
        if (project == null) {
            view.showProjectLostDialog();
            return;
        }
        long duration = project.getDuration();
        for (ImportItem item : new ArrayList<>(selection)) {
            if (!new File(item.getPath()).exists()) {
                item.setSelected(false);
                selection.remove(item);
                view.refreshGallery();
                view.showVideoNotFoundDialog();
                return;
            }
            duration += item.getType() == ImportItem.ImportItemType.PHOTOS ? project.getPhotoDuration() : item.getDuration();
        }
        if (duration > MAX_PROJECT_DURATION) {
            view.showDurationTooLongDialog();
            return;
        }
        int position = clipPosition < 0 ? project.getClipList().size() : clipPosition;
        VideoProjectEditor editor = new VideoProjectEditor(view, project);
        editor.setListener(this);
        editor.importMediaWithListener(new ArrayList<>(selection), position);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onImported(List<VideoClip> clips, boolean withVideos) {
        if (!isAttached()) {
            return;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        for (VideoClip clip : clips) {
            ids.add(clip.getId());
        }
        getView().returnSelection(ids, withVideos);
    }

    /**
     * The import has already told the user what went wrong; the selection stays for another try.
     */
    @Override
    public void onError(Exception e) {
    }

    /**
     * The items of the type, with those already selected marked and kept as the selection's
     * entries, so that toggling a shown item changes the selection.
     */
    private List<ImportItem> load(ImportItem.ImportItemType type) {
        List<ImportItem> items = new MediaLoader(getView()).load(type);
        for (ImportItem item : items) {
            int index = indexOf(item.getPath());
            if (index >= 0) {
                item.setSelected(true);
                selection.set(index, item);
            }
        }
        return items;
    }

    private int indexOf(String path) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }
}
