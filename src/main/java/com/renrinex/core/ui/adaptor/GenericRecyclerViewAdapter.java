/*
 * Fixed-size RecyclerView adapter that hands holder creation and binding to an AdapterDrawData
 * supplied at construction.
 */
package com.renrinex.core.ui.adaptor;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class GenericRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface AdapterDrawData {
        RecyclerView.ViewHolder getView(ViewGroup viewGroup);

        /**
         * Receives the adapter, the holder and the position. item is passed as null here, so
         * implementers must find the content by position.
         */
        void bindView(GenericRecyclerViewAdapter<?> adapter, RecyclerView.ViewHolder holder, Object item, int position);
    }

    /**
     * itemCount is final, so a different number of rows needs a new adapter.
     */
    private final int itemCount;
    private final AdapterDrawData drawData;

    public GenericRecyclerViewAdapter(Context context, int itemCount, AdapterDrawData drawData) {
        this.itemCount = itemCount;
        this.drawData = drawData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not passed on, so every row is created by the same getView.
        return drawData.getView(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        drawData.bindView(this, holder, null, position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
