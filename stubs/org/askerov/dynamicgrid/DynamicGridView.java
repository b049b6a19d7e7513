/*
 * Lets an edit-mode drag move items through BaseDynamicGridAdapter.reorderItems.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Stand-in for askerov's DynamicGrid (org.askerov.dynamicgrid), which no registry here serves: a
 * grid whose cells can be reordered. In edit mode a touch picks the cell under it and dragging it
 * over another cell moves the item to that cell's position in the adapter's list.
 */
public class DynamicGridView extends GridView {

    private boolean mEditMode;
    private int mDragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter) {
            setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
        }
    }

    /**
     * Only sets flags; DynamicGrid's also lifts the cell into a dragged, animated view.
     */
    public void startEditMode(int position) {
        mEditMode = true;
        mDragPosition = position;
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragPosition = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEditMode) {
            return super.onTouchEvent(ev);
        }
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragPosition = position;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition != INVALID_POSITION && position != INVALID_POSITION && position != mDragPosition) {
                    ((BaseDynamicGridAdapter) getAdapter()).reorderItems(mDragPosition, position);
                    mDragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                break;
        }
        return true;
    }
}
