package tv.garvoza.base.bean;

/**
 * A picture to send in a private chat: the receiver, the sender shown with it, the small copy and
 * the original file, and the message id it is stored under.
 */
public class UploadPicBean {

    public long other_user_id;
    public String userName;
    public String userHeadUrl;
    public int userVip;
    public int userLevel;
    public String smallPath;
    public String path;
    public int width;
    public int height;
    public int msgID;

    public UploadPicBean(long other_user_id, String userName, String userHeadUrl, int userVip,
                         int userLevel, String smallPath, String path, int width, int height, int msgID) {
        this.other_user_id = other_user_id;
        this.userName = userName;
        this.userHeadUrl = userHeadUrl;
        this.userVip = userVip;
        this.userLevel = userLevel;
        this.smallPath = smallPath;
        this.path = path;
        this.width = width;
        this.height = height;
        this.msgID = msgID;
    }
}
