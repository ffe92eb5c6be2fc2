/*
 * Feeds saved User accounts to an AdapterView, one row per user from the gm_item_select_account
 * layout. Row clicks and delete-button clicks go to the two listeners by position, so a listener
 * must index the same list the adapter holds.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.reconstract.model.User;

import java.util.List;

public class SelectListAdapter extends BaseAdapter {
    private final Context context;
    private final List<User> users;
    private OnItemClickListener onItemClickListener;
    private OnDelBtnClickListener onDelBtnClickListener;

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public interface OnDelBtnClickListener {
        void onDelBtnClicked(int position);
    }

    public SelectListAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener listener) {
        onDelBtnClickListener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a user is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled row views are reused and only rebound, so the text and both click listeners are
        // set on every call, replacing the previous row's.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getId("gm_item_select_account", "layout"), parent, false);
        }
        User user = users.get(position);
        String phone = user.getPhone();
        TextView name = convertView.findViewById(getId("tv_select_account_name_gm", "id"));
        // Shows the phone, or the nickname when the phone is empty or the literal text "null".
        name.setText(phone.isEmpty() || phone.equals("null") ? user.getNickName() : phone);
        convertView.setOnClickListener(v -> onItemClickListener.onItemClicked(position));
        convertView.findViewById(getId("tv_select_account_del_gm", "id")).setOnClickListener(v -> onDelBtnClickListener.onDelBtnClicked(position));
        return convertView;
    }

    private int getId(String name, String type) {
        // Resolves resources by name at runtime in the host's package, so the layout and ids must
        // exist there; an unknown name gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
