package tv.garvoza.base.view.ultra;

/**
 * A PtrDefaultHandler whose refresh arrives as onRefresh.
 */
public abstract class RefreshHandler extends PtrDefaultHandler {

    public abstract void onRefresh(PtrFrameLayout frame);

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(frame);
    }
}
