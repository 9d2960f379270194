/*
 * Deletes rows from the member table through the content resolver of DaoBiz.mContext, either the
 * rows of one member id or every row, since a null selection matches all.
 */
package com.yixia.privatechat.biz;

import com.yixia.privatechat.database.IMPrivate;

/**
 * 会员表(yx_member)
 */
public class MemberBiz {

    public static void deleteMemberFriend(long memberId) {
        DaoBiz.mContext.getContentResolver().delete(IMPrivate.YxMember.CONTENT_URI,
                "memberid = ?", new String[]{String.valueOf(memberId)});
    }

    public static void cleanMemberInfo() {
        DaoBiz.mContext.getContentResolver().delete(IMPrivate.YxMember.CONTENT_URI, null, null);
    }
}
