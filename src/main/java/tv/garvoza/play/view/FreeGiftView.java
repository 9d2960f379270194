/*
 * Lays out the free-gift control from view_free_gift and keeps references to its count text,
 * button, animation view and star image, plus a play-info listener supplied by the owner.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.play.R;

public class FreeGiftView extends RelativeLayout {

    private Context context;
    private SimpleDraweeView giftStarIv;
    private TextView giftNumTv;
    private FrameLayout freeGiftBtn;
    private View giftAnimView;
    private PlayInfoView.PlayInfoListener playInfoListener;

    public FreeGiftView(Context context) {
        super(context);
        init(context);
    }

    public FreeGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FreeGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the child views exist right after construction. Inflating
     * with this as root attaches the layout's children directly to this view.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_free_gift, this);
        giftNumTv = (TextView)findViewById(R.id.gift_num_tv);
        freeGiftBtn = (FrameLayout) findViewById(R.id.free_gift_btn);
        giftAnimView = findViewById(R.id.gift_anim_view);
        giftStarIv = (SimpleDraweeView) findViewById(R.id.gift_star_iv);
    }

    public void setListener(PlayInfoView.PlayInfoListener listener) {
        this.playInfoListener = listener;
    }
}
