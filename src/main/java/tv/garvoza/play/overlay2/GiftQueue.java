/*
 * Holds incoming gift beans in an unbounded priority queue that offerGift caps at 20 entries.
 * Polling returns them in IMGiftBean's natural ordering, not in arrival order.
 */
package tv.garvoza.play.overlay2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valvivio.gift.bean.IMGiftBean;

import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

public class GiftQueue {

    private int maxSize = 20;

    @NonNull
    private PriorityBlockingQueue<IMGiftBean> queue = new PriorityBlockingQueue<>();

    @NonNull
    public static GiftQueue create() {
        return new GiftQueue();
    }

    public boolean offerGift(@NonNull IMGiftBean giftBean) {
        // A full queue rejects the new gift with false instead of displacing a queued one.
        if (queue.size() >= maxSize) {
            return false;
        }
        return queue.offer(giftBean);
    }

    @Nullable
    public IMGiftBean pollGift() {
        // An empty queue gives null.
        if (!queue.isEmpty()) {
            IMGiftBean giftBean = queue.poll();
            if (giftBean != null) {
                return giftBean;
            }
        }
        return null;
    }

    public boolean removeGift(@NonNull IMGiftBean giftBean) {
        return queue.remove(giftBean);
    }

    public Iterator<IMGiftBean> giftIterator() {
        // The iterator walks the queue in no particular order, unlike pollGift.
        return queue.iterator();
    }

    public void clearGifts() {
        queue.clear();
    }
}
