package tv.garvoza.play.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import tv.garvoza.play.R;

public class SendGiftButton extends Button {
	public SendGiftButton(Context context) {
		super(context);
	}

	public SendGiftButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SendGiftButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private Animation hideAnimation;

	private void showWithAnimation() {
		hideAnimation = null;
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.btn_send_gift_show);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Calls super because this class's setVisibility would start another animation
				// instead of changing visibility.
				SendGiftButton.super.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		startAnimation(animation);
	}

	private void hideWithAnimation() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.btn_send_gift_hide);
		hideAnimation = animation;
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE is applied only when the hide animation ends, so the animation plays on a
				// visible view. Until then getVisibility() still reports VISIBLE; a show started
				// during the hide replaces this animation, so GONE is then skipped.
				if (animation != hideAnimation) {
					return;
				}
				hideAnimation = null;
				SendGiftButton.super.setVisibility(GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		startAnimation(animation);
	}

	/**
	 * Any value other than VISIBLE, INVISIBLE included, takes the hide path, which ends in GONE. A
	 * request equal to the current visibility returns early, so repeated calls don't restart an
	 * animation, except VISIBLE while a hide animation is running.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == getVisibility() && !(visibility == VISIBLE && hideAnimation != null)) {
			return;
		}

		if (visibility == VISIBLE) {
			showWithAnimation();
		} else {
			hideWithAnimation();
		}
	}
}
