/*
 * Builds and fills one banner page. createView inflates the item layout and keeps its cover image
 * and title views in fields, and UpdateUI then binds a SliderBean's cover URI and title into them,
 * so createView must run on an instance before UpdateUI.
 */
package com.yixia.live.view.banner;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.bean.SliderBean;

public class BannerViewHolder implements Holder<SliderBean> {
    private SimpleDraweeView coverView;
    private TextView titleView;

    @Override
    public View createView(Context context) {
        View itemView = View.inflate(context, R.layout.item_banner_view, null);
        coverView = (SimpleDraweeView) itemView.findViewById(R.id.item_banner_cover);
        titleView = (TextView) itemView.findViewById(R.id.item_banner_text);

        return itemView;
    }

    @Override
    public void UpdateUI(Context context, int position, SliderBean data) {
        coverView.setImageURI(Uri.parse(data.getCover()));
        titleView.setText(data.getTitle());
    }
}
