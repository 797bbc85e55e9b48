/*
 * Screen for choosing recipients of a share. onCreate fills a list view from the friend manager
 * and attaches one checked-change listener to both the My Story checkbox and the list adapter. It
 * also reads the media id from the intent and, for a non-zero video id, loads that project from
 * the database. Done posts a share task to the main thread, but only while selectedFriends is not
 * empty; Cancel just finishes.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SnapchatFriend;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SnapchatFriendManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.FriendListAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.MainThreadPoster;

public class SnapchatShareToActivity extends AppBaseActivity {

    VideoProject project;
    String mediaId;
    private List<SnapchatFriend> friends = new ArrayList<>();
    private FriendListAdapter friendsAdapter;
    private ListView friendsListView;
    /**
     * Checked recipients; the share step returns at once while this is empty.
     */
    List<String> selectedFriends = new ArrayList<>();

    /**
     * A single instance is shared by the My Story box and the adapter, so both report checks
     * through the same object.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new ShareCheckedListener(this);

    protected void getProgressDialog() {
        if (selectedFriends.size() == 0)
            return;

        MainThreadPoster.post(new ShareVideoTask(this, this));
    }


    public void onClickCancel() {
        finish();
    }


    void onClickDone() {
        getProgressDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapchat_shareto);
        ButterKnife.bind(this);
        showMessageRes(R.string.share_snapchat_send_to);

        friendsListView = findViewById(R.id.lvSnapchatFriends);

        friends = SnapchatFriendManager.getFriends();
        friendsAdapter = new FriendListAdapter(friends);

        CheckBox myStoryCheckBox = findViewById(R.id.cbSnapchatMyStory);
        myStoryCheckBox.setOnCheckedChangeListener(checkedListener);

        friendsAdapter.setCheckedListener(checkedListener);

        friendsListView.setAdapter(friendsAdapter);

        mediaId = getIntent().getStringExtra("media_id");

        // 0 is both the default for a missing extra and the value that skips loading, so project
        // stays null then; a failed query is only logged and also leaves it null.
        int videoId = getIntent().getIntExtra("video_id", 0);

        Logger.logDebug("video id " + videoId);

        if (videoId != 0) {
            try {
                project = getDatabaseHelper().videoProjectDao().findById(videoId);
            } catch (Exception ex) {
                Logger.logException(ex);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
