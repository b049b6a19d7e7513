package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter base for cs_DynamicGridView. It keeps the very list it is handed, so a move in the grid
 * reorders the caller's list.
 */
public abstract class cs_BaseCsDynamicGridAdapterCs extends BaseAdapter {

    private final Context mContext;
    private final List<Object> mItems;
    private final int mColumnCount;

    @SuppressWarnings("unchecked")
    protected cs_BaseCsDynamicGridAdapterCs(Context context, List<?> items, int columnCount) {
        mContext = context;
        mItems = (List<Object>) items;
        mColumnCount = columnCount;
    }

    public Context getContext() {
        return mContext;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void reorderItems(int from, int to) {
        mItems.add(to, mItems.remove(from));
        notifyDataSetChanged();
    }
}
