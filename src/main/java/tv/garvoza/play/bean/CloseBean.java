package tv.garvoza.play.bean;

/**
 * 关闭直播间（连麦主播列表里切换直播间时发出）
 */
public class CloseBean {
}
