/*
 * Config flag: isShowTotal is true only when the stored int is exactly 1.
 */
package tv.garvoza.play.bean;

public class AchorGiftListConfigBean {

    //礼物列表是否显示总贡献数配置：0、不显示   1、显示
    private int showTotal;

    public boolean isShowTotal() {
        return showTotal==1;
    }

    public void setShowTotal(int showTotal) {
        this.showTotal = showTotal;
    }
}
