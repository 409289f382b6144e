/*
 * Lists the saved accounts from AccountStore in a RecyclerView, in reverse of the map's iteration
 * order. refresh() reloads the map and the key list together. Each row is bound by position to a
 * key. Tapping delete removes that account from the store and reloads; tapping the row passes the
 * matching AccountDataBean to the listener. Whenever a reload finds no accounts, the listener's
 * onAccountsEmpty is called.
 */
package app.adapter;

import app.sdk.core.callback.ItemListener;
import app.sdk.core.helper.ItemHolder;
import app.download.AccountStore;
import app.download.ResourceUtil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brabevel.yysdk.bean.AccountDataBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class AccountAdapter extends RecyclerView.Adapter<ItemHolder> {

    public final Activity activity;
    public final LayoutInflater inflater;

    // 记录账号集合
    public LinkedHashMap<String, AccountDataBean> accounts;
    /**
     * Row position pos maps to keys.get(pos). keys and accounts must therefore be replaced
     * together, as refresh does.
     */
    public ArrayList<String> keys;
    public ItemListener listener;
    /**
     * Stays false during the constructor's refresh, so notifyDataSetChanged is only called on
     * later reloads.
     */
    public boolean initialized = false;

    public AccountAdapter(Activity activity, ItemListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        refresh();
        initialized = true;
    }

    private void removeAccount(final int pos, final View v) {
        final String key = keys.get(pos);
        // Only the store is changed here; the in-memory map and key list are rebuilt by refresh.
        AccountStore.removeAccount(key);
        // Reloading after removal can leave the store empty, which fires listener.onAccountsEmpty.
        refresh();
    }

    private void onAccountSelected(final int pos, final View v) {
        final AccountDataBean account = accounts.get(keys.get(pos));
        listener.onAccountSelected(account);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(
                ResourceUtil.getResourceId(
                        activity,
                        "layout",
                        "item_optional_account_layout"
                ), parent, false
        );
        return new ItemHolder(activity, v, 2);
    }

    @Override
    public int getItemCount() {
        // A null map gives zero rows; after refresh the count matches keys.size().
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int pos) {
        holder.deleteView.setOnClickListener(v -> removeAccount(pos, v));
        holder.selectArea.setOnClickListener(v -> onAccountSelected(pos, v));

        // The row shows the key itself as the account name.
        holder.accountName.setText(keys.get(pos));
    }

    public final void refresh() {
        // 获取记录账号
        accounts = AccountStore.getAccountMap();
        // 转置
        keys = new ArrayList<String>();
        keys.addAll(accounts.keySet());
        // Example: keys iterated as A, B, C are shown as C, B, A, so position 0 is the last key in
        // map order.
        Collections.reverse(keys);
        if (initialized) {
            notifyDataSetChanged();
        }

        // The empty check also runs from the constructor, because listener is set before that
        // first refresh.
        if (accounts.size() == 0) {
            if (listener != null) {
                listener.onAccountsEmpty();
            }
        }
    }
}
