/*
 * Carries the info for one fan group: its id and name, the owning anchor's id, name and avatar, a
 * score and a status. All seven fields are strings with bare getters and setters. Implementing
 * Serializable lets a whole instance be passed wherever Java serialization is used.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 粉丝团信息
 */
public class LoveFansGroupBean implements Serializable {

    private String groupId;
    private String groupName;
    private String anchorId;
    private String anchorName;
    private String anchorAvatar;
    /**
     * Score is text, not a number, so parse it before comparing or summing and expect null when it
     * is unset.
     */
    private String score;
    private String status;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public String getAnchorAvatar() {
        return anchorAvatar;
    }

    public void setAnchorAvatar(String anchorAvatar) {
        this.anchorAvatar = anchorAvatar;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
