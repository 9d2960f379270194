/*
 * Read-only view of a profile payload: levels, the enumber fields, tags, anchor level, guard
 * members, fan-group members and group details. The class declares getters but no setters or
 * constructor, so its own code never assigns the fields. Other code can fill these private fields
 * only through reflection; otherwise they stay 0 and null. The nested static classes are small
 * records for the list items and are read-only in the same way.
 */
package com.yixia.live.bean;

import java.util.List;

/**
 * 个人主页资料：守护、粉丝团、标签、靓号、用户与主播等级
 */
public class PersonalProfileBean {

    private int level;
    /**
     * enumber and isenumber are kept as independent ints, and no getter combines them.
     */
    private int enumber;
    private int isenumber;
    private List<Tag> tags;
    private AnchorLevelInfoBean anchor_level_info;
    /**
     * watch_members_total is a separate field, not computed from this list, so it can differ from
     * watchmembers.size().
     */
    private List<WatchmembersBean> watchmembers;
    private int watch_members_total;
    /**
     * group_fans_total is likewise separate from the size of group_fans_list.
     */
    private List<GroupFansListBean> group_fans_list;
    private int group_fans_total;
    private int group_level;
    private String group_name;

    public int getLevel() {
        return level;
    }

    public int getEnumber() {
        return enumber;
    }

    public int getIsenumber() {
        return isenumber;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public AnchorLevelInfoBean getAnchor_level_info() {
        return anchor_level_info;
    }

    public List<WatchmembersBean> getWatchmembers() {
        return watchmembers;
    }

    public int getWatch_members_total() {
        return watch_members_total;
    }

    public List<GroupFansListBean> getGroup_fans_list() {
        return group_fans_list;
    }

    public int getGroup_fans_total() {
        return group_fans_total;
    }

    public int getGroup_level() {
        return group_level;
    }

    public String getGroup_name() {
        return group_name;
    }

    /** 个人标签，color 为 #RRGGBB */
    public static class Tag {
        private String name;
        /**
         * color is returned as the raw string; parsing it into a color value is left to the
         * caller, and a malformed string is not caught here.
         */
        private String color;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }
    }

    /** 主播等级 */
    public static class AnchorLevelInfoBean {
        /**
         * anchor_level stays 0 when it is never assigned.
         */
        private int anchor_level;

        public int getAnchor_level() {
            return anchor_level;
        }
    }

    /** 守护团成员 */
    public static class WatchmembersBean {
        private long memberid;
        private String avatar;
        private int ytypevt;

        public long getMemberid() {
            return memberid;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getYtypevt() {
            return ytypevt;
        }
    }

    /** 粉丝团成员 */
    public static class GroupFansListBean {
        /**
         * GroupFansListBean has the same three fields as WatchmembersBean but is a distinct type,
         * so a list of one cannot be assigned to a list of the other.
         */
        private long memberid;
        private String avatar;
        private int ytypevt;

        public long getMemberid() {
            return memberid;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getYtypevt() {
            return ytypevt;
        }
    }

    /** 勋章 */
    public static class Achievement {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    /** 道具 */
    public static class ShopListBean {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
