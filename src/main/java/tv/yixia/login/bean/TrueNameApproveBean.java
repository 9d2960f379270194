/*
 * Carries the real-name status that TrueNameApproveCallback parses with Gson. It has getters only,
 * so its fields are filled by reflection and this class offers no way to change them afterwards.
 */
package tv.yixia.login.bean;

import java.io.Serializable;

/**
 * 实名认证状态. agree: 是否已同意直播协议; code/progress/status 为认证的方式与进度
 */
public class TrueNameApproveBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies compatible as fields change, since Java
     * otherwise derives the id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private int code;
    private int progress;
    private int status;
    private int agree;
    /**
     * Gson, as used by TrueNameApproveCallback, matches JSON keys to field names unless configured
     * otherwise, so renaming a field can leave it unset.
     */
    private String agreement_url;
    private String auth_url;
    private String mobile;
    private int enable_linkmic;
    private String msg_linkmic;
    private int live_pay_permission;

    public int getCode() {
        return code;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public int getAgree() {
        return agree;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public String getAuth_url() {
        return auth_url;
    }

    public String getMobile() {
        return mobile;
    }

    public int getEnable_linkmic() {
        return enable_linkmic;
    }

    public String getMsg_linkmic() {
        return msg_linkmic;
    }

    public int getLive_pay_permission() {
        return live_pay_permission;
    }
}
