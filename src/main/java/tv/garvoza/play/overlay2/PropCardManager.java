/*
 * Loads a user's prop cards and uses a card through request objects whose onFinish callbacks
 * report to the one listener set with setListener. A successful, non-empty load is passed on as
 * the full list followed by one extra copy of each used card that still has a count, with its rest
 * time set to 0. A failed or empty load calls onCardsEmpty. Using a card reports onCardUsed, or
 * onError with the reason.
 */
package tv.garvoza.play.overlay2;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.bean.PropCardBean;
import tv.garvoza.play.request.PropCardListRequest;
import tv.garvoza.play.request.UsePropCardRequest;

public class PropCardManager {

	/**
	 * Created on the first getInstance call and shared after that.
	 */
	public static PropCardManager instance = null;

	private PropCardListener listener;

	private PropCardManager() {

	}

	public static PropCardManager getInstance() {
		if (instance == null) {
			instance = new PropCardManager();
		}
		return instance;
	}

	public void setListener(PropCardListener listener) {
		this.listener = listener;
	}

	public void loadPropCards(int puid) {
		new PropCardListRequest() {
			@Override
			public void onFinish(boolean success, String why, Object result) {
				handleCards(success, why, (List<PropCardBean>) result);
			}

			public void handleCards(boolean success, String why, List<PropCardBean> cards) {
				// With no listener set, the loaded result is dropped.
				if (listener != null) {
					if (success && cards != null && cards.size() > 0) {
						// A new list, so the extra copies are appended without touching the
						// request's result.
						List<PropCardBean> propCardList = new ArrayList<>();
						propCardList.addAll(cards);
						// 已使用且仍有剩余数量的卡，在列表末尾追加一份副本
						for (PropCardBean card : cards) {
							// Cards A (used, 2 left) and B (unused) give the list A, B, copy of A.
							if (card.getUsed() == 1
									&& card.getNumber() > 0) {
								// 初始化状态，倒计时为0
								PropCardBean cardbean = new PropCardBean(card, 0);
								cardbean.setRestTime(0);
								propCardList.add(cardbean);
							}
						}
						listener.onCardsLoaded(propCardList);
					} else {
						listener.onCardsEmpty();
					}
				}
			}
		}.fetch(puid);
	}

	public void useCard(int id) {
		new UsePropCardRequest() {
			@Override
			public void onFinish(boolean success, String why, PropCardBean result) {
				handleUseResult(success, why, (PropCardBean) result);
			}

			public void handleUseResult(boolean success, String why, PropCardBean bean) {
				// The listener is read here without a null check, so setListener must be called
				// before useCard.
				if (success) {
					listener.onCardUsed();
				} else {
					listener.onError(why);
				}
			}
		}.usePropCard(id);
	}

	public interface PropCardListener {
		void onError(String why);

		void onCardUsed();

		void onCardsEmpty();

		void onCardsLoaded(List<PropCardBean> cards);
	}
}
