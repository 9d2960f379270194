package tv.garvoza.base.view;

/**
 * Short toasts; empty text shows nothing (com.yixia.base.util.ToastUtil under this name).
 */
public class ToastUtil extends com.yixia.base.util.ToastUtil {
}
