/*
 * Shows a gift's name, tips text and cover image in a themed dialog that its OK button closes.
 * setGift leaves the tips text and the image unchanged when the gift's values are empty, so a
 * reused dialog can still show those from an earlier gift. scid is stored but never read in this
 * class.
 */
package tv.garvoza.publish.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.bean.GiftBean;

import tv.garvoza.publish.R;

/**
 * 主播发红包的说明: 显示红包礼物和它的说明文字
 */
public class GiftTipsDialog extends Dialog {

    private final SimpleDraweeView giftImage;
    private final TextView nameText;
    private final TextView tipsText;
    private String scid;

    public GiftTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_gift_tips);
        giftImage = (SimpleDraweeView) findViewById(R.id.iv_gift_tips_cover);
        nameText = (TextView) findViewById(R.id.tv_gift_tips_name);
        tipsText = (TextView) findViewById(R.id.tv_gift_tips_text);
        findViewById(R.id.tv_gift_tips_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setGift(GiftBean gift) {
        // A null gift leaves every view as it was.
        if (gift == null) {
            return;
        }
        nameText.setText(gift.getName());
        if (!TextUtils.isEmpty(gift.getTips())) {
            tipsText.setText(gift.getTips());
        }
        if (!TextUtils.isEmpty(gift.getCover())) {
            // The cover string is parsed as a URI and handed to the Fresco drawee view to load.
            giftImage.setImageURI(Uri.parse(gift.getCover()));
        }
    }

    public void setScid(String scid) {
        this.scid = scid;
    }
}
