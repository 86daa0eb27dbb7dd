/*
 * RecyclerView adapter with a fixed item count and one view type for every position, handing both
 * holder creation and binding to an AdapterDrawData. Binding always passes a null item along with
 * the position and type. The default five-argument bindView forwards to the two-argument one, so
 * implementers override whichever form they need.
 */
package com.renrinex.tafser.adaptor;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LibraryAdaptor<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface AdapterDrawData {
        RecyclerView.ViewHolder getView(ViewGroup viewGroup);

        default void bindView(LibraryAdaptor<?> adapter, RecyclerView.ViewHolder holder, Object item, int position, int type) {
            bindView(holder, position);
        }

        default void bindView(RecyclerView.ViewHolder holder, int position) {
        }
    }

    private final int itemCount;
    private final AdapterDrawData drawData;
    private final int type;

    public LibraryAdaptor(Context context, int itemCount, AdapterDrawData drawData, int type) {
        this.itemCount = itemCount;
        this.drawData = drawData;
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return drawData.getView(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        drawData.bindView(this, holder, null, position, type);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so all holders come from the same getView.
        return type;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
