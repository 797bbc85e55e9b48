/*
 * Shows a list of friends as check boxes and records the checked ones in a set that lives apart
 * from the rows, so ticks survive scrolling and recycling. Each change to a box updates that set
 * first and is then passed on to the optional listener given to setCheckedListener.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SnapchatFriend;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FriendListAdapter extends BaseAdapter {

    private List<SnapchatFriend> friends;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * Membership relies on SnapchatFriend's equals and hashCode, so a friend equal to one already
     * checked is stored once.
     */
    private final Set<SnapchatFriend> checkedFriends = new HashSet<>();

    public FriendListAdapter(List<SnapchatFriend> friends) {
        super();
        this.friends = friends;
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view rather than an exception.
        return (friends != null) ? friends.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(BriroTroApp.getInstance()).inflate(R.layout.adapter_checkbox_item, parent, false);
        }
        // The row layout's root is cast to a CheckBox, so the layout must have one as its root.
        CheckBox cb = (CheckBox) convertView;
        final SnapchatFriend friend = friends.get(position);
        cb.setText(friend.getName());
        // The listener is removed before the state is restored. Otherwise setChecked on a recycled
        // row would fire the previous row's listener and add or remove the wrong friend.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(checkedFriends.contains(friend));
        // The same listener receives every row's changes, so it has to tell friends apart by the CheckBox
        // it receives.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedFriends.add(friend);
                } else {
                    checkedFriends.remove(friend);
                }
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        return convertView;
    }
}
