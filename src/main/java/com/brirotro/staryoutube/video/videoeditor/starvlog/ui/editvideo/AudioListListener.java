/*
 * Forwards audio list updates from the music sorter to the activity's player view, both the
 * unsorted collection and the sorted list.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;

import java.util.Collection;
import java.util.List;

import unnamed.MusicSorter;

class AudioListListener implements MusicSorter.SortListener {

    final EditVideoActivity activity;

    AudioListListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioListUpdated(Collection<AudioData> collection) {
        // When the player view is null the update is dropped; nothing keeps it for later delivery.
        if (activity.videoPlayerView != null) {
            activity.videoPlayerView.setAudioList(collection);
        }
    }

    @Override
    public void onSortedListUpdated(List<AudioData> list) {
        if (activity.videoPlayerView != null) {
            activity.videoPlayerView.setSortedMusicList(list);
        }
    }

}
