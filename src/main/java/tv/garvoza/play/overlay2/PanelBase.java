package tv.garvoza.play.overlay2;

/*
 * PanelBase是面板的基类
 * 其有三个抽象方法:
 * + initViews/initData/bindListeners
*/
public abstract class PanelBase {

    /**
     * 对View进行初始化
     */
    protected abstract void initViews();

    /**
     * 对数据进行初始化
     */
    protected abstract void initData();

    /**
     * 绑定监听器
     */
    protected abstract void bindListeners();
}
