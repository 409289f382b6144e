/*
 * Shows float window entries as rows with a name and a value, and reports taps to the ItemListener
 * by position. The list passed in is held as the same object, so later changes to it appear once
 * the adapter is notified.
 */
package app.adapter;

import app.sdk.core.callback.ItemListener;
import app.sdk.core.helper.ItemHolder;
import app.download.ResourceUtil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brabevel.yysdk.bean.FloatWindowDataBean;

import java.util.ArrayList;

public class FloatWindowAdapter extends RecyclerView.Adapter<ItemHolder> {

    public final Activity activity;
    public final LayoutInflater inflater;
    public final ArrayList<FloatWindowDataBean> items;
    public ItemListener listener;

    public FloatWindowAdapter(Activity activity, ArrayList<FloatWindowDataBean> models, ItemListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = models;
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(
                ResourceUtil.getResourceId(
                        activity,
                        "layout",
                        "item_floating_window_detailed_layout"
                ), parent, false
        );
        return new ItemHolder(activity, itemView, 3);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never reads it.
        return this.items == null ? 0 : this.items.size();
    }

    private void onItemClick(int pos, View v) {
        // Only the index reaches the listener; the clicked view is not used.
        this.listener.onItemClick(pos);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int pos) {
        holder.clickView.setOnClickListener(v -> onItemClick(pos, v));

        // 设置界面
        holder.nameText.setText(items.get(pos).getName());
        // Name and value both come from the element at pos.
        holder.valueText.setText(items.get(pos).getValue());
    }
}
