/*
 * Lets an ItemTouchHelper reorder a list by long-press drag and swipe the one selected item,
 * reporting to an ItemTouchCallback. onMove forwards each step of a drag. The first source and the
 * last target are kept and sent once to onItemMove when clearView ends the gesture.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.ItemTouchCallback;

public class ReorderCallback extends ItemTouchHelper.Callback {

    private final ItemTouchCallback adapter;
    /**
     * -1 means no drag is in progress; clearView puts both positions back to -1.
     */
    private int dragFromPosition = -1;
    private int dragToPosition = -1;
    private int selectedPosition = -1;

    public ReorderCallback(ItemTouchCallback adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // Drag uses flags 15 for every item, while swipe flag 1 is given only to the item at
        // selectedPosition, so no other item can be swiped.
        return ItemTouchHelper.Callback.makeMovementFlags(15,
                viewHolder.getAdapterPosition() == selectedPosition ? 1 : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Only the first step sets the source, so a drag over several steps ends with one
        // onItemMove from the original position to the last target.
        if (dragFromPosition == -1) {
            dragFromPosition = source.getAdapterPosition();
        }
        dragToPosition = target.getAdapterPosition();
        adapter.onItemRangeChanged(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A press that never moved leaves the positions at -1, so no move is reported.
        if (dragFromPosition != -1 && dragToPosition != -1) {
            adapter.onItemMove(dragFromPosition, dragToPosition);
        }
        dragFromPosition = -1;
        dragToPosition = -1;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any other state, including the idle one that ItemTouchHelper reports with a null holder,
        // only reaches super.
        if (actionState == 2) {
            adapter.onItemDismiss(viewHolder.getAdapterPosition());
        }
        else if (actionState == 1) {
            adapter.onStartDrag(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

}
