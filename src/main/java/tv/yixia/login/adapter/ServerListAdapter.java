/*
 * Inflates one checked-text row per server, showing the name and address with two spaces between
 * them and a check mark taken from the bean's checked flag. The base adapter creates and binds
 * rows through the createHolder and bindHolder hooks. The caller decides which bean is checked
 * before the list is filled.
 */
package tv.yixia.login.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.yixia.login.R;
import tv.yixia.login.bean.HttpServerBean;

/**
 * 可切换的服务器列表, 当前使用的一项打勾
 */
public class ServerListAdapter extends BaseRecyclerAdapter<HttpServerBean, ServerListAdapter.ServerHolder> {

    @Override
    public ServerHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, parent, false);
        return new ServerHolder(view);
    }

    @Override
    public void bindHolder(ServerHolder holder, int position) {
        HttpServerBean bean = getItem(position);
        CheckedTextView nameView = holder.nameView;
        nameView.setText(bean.getName() + "  " + bean.getAddress());
        // Set on every bind, so a recycled row never keeps an old check mark.
        nameView.setChecked(bean.isChecked());
    }

    static class ServerHolder extends RecyclerView.ViewHolder {
        CheckedTextView nameView;

        ServerHolder(View itemView) {
            super(itemView);
            nameView = (CheckedTextView) itemView.findViewById(R.id.tv_server_name);
        }
    }
}
