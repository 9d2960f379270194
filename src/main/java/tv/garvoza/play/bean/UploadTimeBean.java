/*
 * Holds the total returned after reporting watch time, which reads 0 when unset.
 */
package tv.garvoza.play.bean;

/**
 * 上报观看时长结果
 */
public class UploadTimeBean {

    private long total;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
