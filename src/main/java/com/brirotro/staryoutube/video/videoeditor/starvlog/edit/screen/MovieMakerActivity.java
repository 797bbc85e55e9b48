/*
 * Shows the .mp4 files of two storage folders as a list, rebuilt on every resume so new exports
 * and outside deletions appear. Play and share hand other apps a FileProvider content URI with
 * read access granted, and delete asks first, then leaves the file removal and the reload to
 * MovieMakerDeleteListener. An empty-state text replaces the list when no file is found.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.StorageDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * My Studio: the videos that export saved (the app's folder and its gallery folder), newest
 * first, each played, shared or deleted.
 */
public class MovieMakerActivity extends AppCompatActivity implements MyVideoAdapter.onMyVideoAdapterInterface {

    /**
     * Must equal the authority of the FileProvider declared in the manifest, whose paths must
     * cover both folders, or getUriForFile throws.
     */
    static final String AUTHORITY = "com.brirotro.staryoutube.video.videoeditor.starvlog.provider";

    private MyVideoAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_maker);
        findViewById(R.id.movie_maker_back_button).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.movie_maker_empty_text_view);
        RecyclerView list = findViewById(R.id.movie_maker_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; onResume fills it.
        adapter = new MyVideoAdapter(this, new ArrayList<ObjectVideo>(), this);
        list.setAdapter(adapter);
        ActionMain.createBanner(this, (ViewGroup) findViewById(R.id.movie_maker_ad_container));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadVideos();
    }

    /**
     * Lists the .mp4 files of both export folders, newest first.
     */
    void loadVideos() {
        List<File> files = new ArrayList<>();
        for (String dir : new String[]{StorageDirs.rootDir, StorageDirs.dcimDir}) {
            // listFiles returns null for a folder that is missing or unreadable, which is then
            // skipped; the lowercase check also matches .MP4.
            File[] found = new File(dir).listFiles((d, name) -> name.toLowerCase().endsWith(".mp4"));
            if (found != null) Collections.addAll(files, found);
        }
        // b before a sorts descending: files modified at 200 and 100 list as 200 first.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ArrayList<ObjectVideo> videos = new ArrayList<>();
        for (File file : files) {
            videos.add(new ObjectVideo(file.getAbsolutePath(), file.getName()));
        }
        adapter.updateData(videos);
        // Visibility follows each reload, so deleting the last video shows the empty text.
        emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private Uri uriFor(String path) {
        return FileProvider.getUriForFile(this, AUTHORITY, new File(path));
    }

    @Override
    public void onClickItem(ObjectVideo item) {
        // A row tap plays the video; clickPlay ignores the position.
        clickPlay(item, 0);
    }

    @Override
    public void clickPlay(ObjectVideo item, int position) {
        // The read grant lets the chosen player open the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uriFor(item.getPathFile()), "video/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.my_studio_no_player, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void clickDelete(String path, int position) {
        // Nothing is deleted unless the positive button is pressed.
        new AlertDialog.Builder(this)
                .setTitle(R.string.my_studio_delete_title)
                .setMessage(new File(path).getName())
                .setPositiveButton(R.string.edit_toolbar_item_delete, new MovieMakerDeleteListener(this, path))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void clickShare(String path, int position) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, uriFor(path))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The stream URI carries the same read grant for whichever app is picked.
        startActivity(Intent.createChooser(intent, getString(R.string.my_studio_share)));
    }
}
