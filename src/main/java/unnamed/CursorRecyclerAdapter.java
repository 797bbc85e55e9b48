package unnamed;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

/**
 * Adapter backed by a Cursor whose "_id" column supplies item ids. cursorValid follows the
 * cursor's observer callbacks, and while it is false the list reports no items.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Cursor cursor;
    private boolean cursorValid;
    private int idColumn;
    private DataSetObserver observer;


    /**
     * Create a new cursor adapter to fetch data from a @link android.database.Cursor
     *
     * @param cursor a Cursor to query the database
     */
    public CursorRecyclerAdapter(Cursor cursor) {
        this.cursor = cursor;
        this.cursorValid = (cursor != null);
        // getColumnIndex yields -1 when "_id" is missing, whereas swapCursor throws in that case.
        this.idColumn = cursorValid ? this.cursor.getColumnIndex("_id") : -1;
        this.observer = new ChangeObserver();
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(observer);
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for a null or invalidated cursor, or for a position the cursor cannot reach.
        if (cursorValid && (cursor != null) && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        } else {
            return 0;
        }
    }

    public abstract void bindView(VH holder, Cursor c);

    /**
     * Returns the shared cursor moved to pos, so read from it before anything else moves it.
     */
    public Cursor getCursorAt(int pos) {
        if (!this.cursor.moveToPosition(pos)) {
            throw new IllegalStateException("couldn't move cursor to position " + pos);
        }
        return cursor;
    }

    @Override
    public int getItemCount() {
        if (cursorValid && (cursor != null)) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        bindView(holder, cursor);
    }

    /**
     * Change the underlying cursor to a new cursor. If there is an existing cursor it will be
     * closed.
     *
     * @param cursor the new cursor to be used
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * Swap in a new Cursor, returning the old Cursor. Unlike @link #changeCursor(Cursor), the
     * returned old Cursor is not closed.
     *
     * @param newCursor the new cursor to be used.
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance is the previously set
     * Cursor, null is also returned.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // For the same instance nothing changes and no notification is sent. Null is returned so
        // changeCursor will not close the cursor still in use.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        // The observer follows the current cursor, so callbacks from a replaced cursor stop
        // reaching this adapter.
        if (oldCursor != null && observer != null) {
            oldCursor.unregisterDataSetObserver(observer);
        }
        cursor = newCursor;
        if (cursor != null) {
            if (observer != null) {
                cursor.registerDataSetObserver(observer);
            }
            idColumn = newCursor.getColumnIndexOrThrow("_id");
            cursorValid = true;
            notifyDataSetChanged();
        } else {
            idColumn = -1;
            cursorValid = false;
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    /**
     * onChanged marks the data usable again. onInvalidated makes getItemCount report 0 until the
     * next change.
     */
    private class ChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            cursorValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            cursorValid = false;
            notifyDataSetChanged();
        }
    }
}
