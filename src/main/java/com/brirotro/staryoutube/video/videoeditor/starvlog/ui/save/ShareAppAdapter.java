/*
 * Supplies the rows for a list of share targets. Names and logos come from two parallel resource
 * arrays read once in the constructor, and a row's position indexes both. Positions in the locked
 * list are drawn at half opacity, and the badge image appears only on the selected position.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAppAdapter extends BaseAdapter {
  private TypedArray logos;
  private String[] names;
  private LayoutInflater inflater;
  private List<Integer> lockedOptions = new ArrayList<>();
  private int selectedPosition = -1;

  public ShareAppAdapter(Context context) {
    // getView reads both arrays at the same position, so the logo entries must line up with the
    // names.
    logos = context.getResources().obtainTypedArray(R.array.share_app_logos);
    names = context.getResources().getStringArray(R.array.share_app_names);
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return names.length;
  }

  @Override
  public Object getItem(int position) {
    // Rows carry no item object or stable id; callers work with positions only.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int index, View view, ViewGroup parent) {
    View itemView = view;
    // Reuses a recycled row when the list offers one and inflates a new row otherwise. Every field
    // is set below, so a recycled row keeps no stale state.
    if (itemView == null)
      itemView = inflater.inflate(R.layout.item_share_option, parent, false);
    TextView title = itemView.findViewById(R.id.item_share_appname);
    ImageView thumb = itemView.findViewById(R.id.item_share_logo);
    ImageView badge = itemView.findViewById(R.id.item_share_pro_badge);
    title.setText(names[index]);
    thumb.setImageResource(logos.getResourceId(index, -1));
    if (isLocked(index)) {
      thumb.setAlpha(0.5f);
      badge.setAlpha(0.5f);
    } else {
      thumb.setAlpha(1.0f);
      badge.setAlpha(1.0f);
    }
    // selectedPosition starts at -1, so no row shows the badge until setSelectedPosition is
    // called.
    badge.setVisibility(index == selectedPosition ? View.VISIBLE : View.GONE);
    return itemView;
  }

  public void setLockedOptions(List<Integer> options) {
    // The list is kept as given, and a null list makes isLocked return false for every option.
    lockedOptions = options;
  }

  public boolean isLocked(int option) {
    return lockedOptions != null && lockedOptions.contains(option);
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }
}
