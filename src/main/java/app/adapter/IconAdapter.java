/*
 * Shows payment options as rows with an icon and a name. Each icon is loaded from the item's pic
 * value through ImageLoader, and taps are reported to the ItemListener by position.
 */
package app.adapter;

import app.sdk.core.callback.ItemListener;
import app.sdk.core.helper.ItemHolder;
import app.download.ImageLoader;
import app.download.ResourceUtil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brabevel.yysdk.bean.IconDataBean;

import java.util.ArrayList;

public class IconAdapter extends RecyclerView.Adapter<ItemHolder> {

    public final Activity activity;
    public final LayoutInflater inflater;
    public final ArrayList<IconDataBean> icons;
    public ItemListener listener;

    public IconAdapter(Activity activity, ArrayList<IconDataBean> icons, ItemListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (icons == null) ? 0 : icons.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(
                ResourceUtil.getResourceId(
                        activity,
                        "layout",
                        "item_pay_details_layout"
                ), parent, false
        );
        return new ItemHolder(activity, v, 1);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int pos) {
        holder.payItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound.
                listener.onItemClick(pos);
            }
        });
        // Loading of the image into iconView is left to ImageLoader, with the activity as context.
        ImageLoader.loadImage(
                activity,
                holder.iconView,
                icons.get(pos).getPic()
        );

        holder.payNameText.setText(icons.get(pos).getName());

        // Position 0 is set checked; for any other position the checkbox is not touched.
        if (pos == 0) holder.checkBox.setChecked(true);
    }
}
