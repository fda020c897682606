/*
 * Shows search-history keywords as clickable text cells and hands each tap to a listener. Each
 * constructor and setItems copy the given strings into the adapter's own list. getItemCount trims
 * the visible rows to maxCount when that is positive. A bound cell's click reports its position
 * and its keyword.
 */
package com.lordelor.mall.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordelor.mall.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {

    private Context context;
    private List<String> items;
    //个数限制
    private int maxCount = Integer.MAX_VALUE;
    /**
     * Stays null until setOnItemClickListener is called; the click handler in onBindViewHolder
     * calls it directly.
     */
    private OnItemClickListener<R> itemClickListener;

    public SearchHistoryAdapter(Context context, List<String> list) {
        this.context = context;
        this.items = new ArrayList<>();
        if (list != null) {
            items.addAll(list);
        }
    }

    /**
     * A maxCount of zero or less turns the cap off (see getItemCount).
     */
    public SearchHistoryAdapter(Context context, List<String> list, int maxCount) {
        this.context = context;
        this.items = new ArrayList<>();
        if (list != null) {
            items.addAll(list);
        }
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // Example: with maxCount 10 and 14 items, 10 rows are shown. With maxCount 0, all 14 are
        // shown.
        if (maxCount > 0 && items.size() > maxCount) {
            return maxCount;
        }
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener<R> listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.common_text_item, parent, false);
        return new HistoryViewHolder(v);
    }

    /**
     * Copies into the existing list, so later changes to the caller's list do not reach the
     * adapter. notifyDataSetChanged then rebinds every row.
     */
    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, final int position) {
        if (items != null) {
            holder.textView.setText(items.get(position));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time and reads the keyword again from the
                    // list when the tap happens.
                    itemClickListener.onItemClick(position, items.get(position));
                }
            });
        }
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvText);
        }
    }

    public interface OnItemClickListener<R> {
        void onItemClick(int position, String str);
    }
}
