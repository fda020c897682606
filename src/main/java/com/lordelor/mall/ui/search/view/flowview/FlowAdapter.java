/*
 * Holds a list of items and a layout per position for a flow layout, and binds each item to a view
 * that the layout inflates. notifyDataChanged tells the single registered listener to rebuild its
 * views. setItems copies into the list given at construction instead of keeping the new reference.
 */
package com.lordelor.mall.ui.search.view.flowview;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 提供流布局的适配器，不使用Holder机制
 */
public abstract class FlowAdapter<T> {

    protected Context context;
    private List<T> items;
    // 通过监听机制更新流布局
    private OnChangeListener listener;

    public FlowAdapter(Context context, List<T> items){
        this.context = context;
        this.items = items;
    }

    public void setListener(OnChangeListener listener){
        this.listener = listener;
    }

    public void notifyDataChanged(){
        if (listener != null){
            listener.onChange();
        }
    }

    public void setItems(List<T> items){
        // The adapter's own list already holds the items, and clearing it would empty both.
        if (this.items == items) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
    }

    public int getCount() {
        return items.size();
    }

    protected abstract int getItemLayout(int position);

    protected abstract void onBindItem(T item, View view);

    /**
     * Position must lie in the range given by getCount().
     */
    public void bindView(int position, View view){
        if (items != null){
            onBindItem(items.get(position), view);
        }
    }
}
