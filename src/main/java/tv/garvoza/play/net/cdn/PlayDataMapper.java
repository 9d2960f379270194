/*
 * Wraps one PlayData as a single-use ObservableSource. Subscribing runs the blocking load on the
 * subscribing thread, then emits the PlayData and completes, or emits the exception that load
 * threw.
 */
package tv.garvoza.play.net.cdn;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * 查询一个 PlayData 的节点，成功后发出它本身
 */
public class PlayDataMapper implements ObservableSource<PlayData> {

    private final PlayData playData;

    public PlayDataMapper(PlayData playData) {
        this.playData = playData;
    }

    @Override
    public void subscribe(Observer<? super PlayData> observer) {
        // The empty Disposable only records disposal. It cannot stop load, but once disposed, no
        // result or error is sent to the observer.
        Disposable disposable = Disposables.empty();
        observer.onSubscribe(disposable);
        try {
            playData.load();
        } catch (Exception e) {
            if (!disposable.isDisposed()) {
                observer.onError(e);
            }
            return;
        }
        if (!disposable.isDisposed()) {
            observer.onNext(playData);
            observer.onComplete();
        }
    }
}
