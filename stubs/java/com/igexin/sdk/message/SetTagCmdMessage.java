// Stand-in for Getui's SetTagCmdMessage (com.igexin.sdk.message).
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {

    private final String sn;
    private final String code;

    public SetTagCmdMessage(String sn, String code) {
        super(10009);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    /** "0" on success. */
    public String getCode() {
        return code;
    }
}
