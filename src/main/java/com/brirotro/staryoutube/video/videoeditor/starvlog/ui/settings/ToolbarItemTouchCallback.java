/*
 * Configures ItemTouchHelper for the toolbar list. Rows can be dragged but never swiped, and a
 * drag starts only when code requests it, not on a long press. Each move step is handed to the
 * adapter as a pair of source and target adapter positions.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.support.v7.widget.RecyclerView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.ItemTouchCallback;

import android.support.v7.widget.helper.ItemTouchHelper;

public class ToolbarItemTouchCallback extends ItemTouchHelper.Callback{
    private final ItemTouchCallback adapter;

    public ToolbarItemTouchCallback(ItemTouchCallback adapter){
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled(){
        // With long-press drag off, a drag begins only through an explicit
        // ItemTouchHelper.startDrag call.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled(){
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState){
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target){
        // Returning true accepts the move, so the helper continues the drag from the target
        // position.
        adapter.onItemRangeChanged(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction){

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder){
        // 3 is ItemTouchHelper.UP (1) | DOWN (2), so rows move vertically only. Swipe flags of 0
        // disable swiping.
        int dragFlags = 3;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder){
        super.clearView(recyclerView, viewHolder);
    }
}
