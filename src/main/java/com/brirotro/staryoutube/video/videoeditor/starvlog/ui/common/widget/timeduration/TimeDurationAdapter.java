/*
 * Supplies a fixed-length horizontal list of duration labels in which each position is itself a
 * number of seconds, so no data list is kept. Each holder binds its views when it is built. It
 * labels durations under one minute in seconds only, and longer ones in minutes and seconds.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.timeduration;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.util.Locale;

@SuppressWarnings("WeakerAccess, FieldCanBeLocal")
public class TimeDurationAdapter extends RecyclerView.Adapter<TimeDurationAdapter.TimeDurationViewHolder> {

    /**
     * Ten hours of one-second items: 10 * 60 * 60 = 36000 positions, labelled 0s through 599m 59s,
     * because minutes are never rolled into hours.
     */
    private static final int ITEMS_COUNT = 10 * 60 * 60;

    TimeDurationAdapter() {}

    public static class TimeDurationViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView itemTextView;

        TimeDurationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindDuration(int duration) {
            // Below 60 the label is seconds only; for example, 45 gives "45s".
            if (duration < 60) {
                itemTextView.setText(String.format(Locale.US, "%ds", duration));
            } else {
                int minutes = duration / 60;
                // Seconds left after whole minutes: 125 gives 2 minutes and 125 - 120 = 5 seconds,
                // shown as "2m 5s".
                int seconds = duration - (minutes * 60);
                itemTextView.setText(String.format(Locale.US, "%dm %ds", minutes, seconds));
            }
        }
    }

    @Override
    public TimeDurationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent is passed so the item gets layout params from it, but attachToRoot is false
        // because the RecyclerView attaches item views itself.
        View itemView = inflater.inflate(R.layout.adapter_time_duration_item, parent, false);
        return createViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TimeDurationViewHolder holder, int position) {
        // The position is used directly as the duration in seconds.
        holder.bindDuration(position);
    }

    @Override
    public int getItemCount() {
        return ITEMS_COUNT;
    }

    private TimeDurationViewHolder createViewHolder(View itemView) {
        return new TimeDurationViewHolder(itemView);
    }
}
