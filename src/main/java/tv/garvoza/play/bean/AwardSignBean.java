/*
 * Serializable sign-in summary: counts kept as strings, a today int, notice texts, a nested set of
 * seven daily reward images and a list of prize items. Only today has a setter; the other fields
 * are never assigned by this class's own methods.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 签到信息
 */
public class AwardSignBean implements Serializable {

    private String continuous;
    private String total;
    private int today;
    private String notice;
    private String notice_prize;
    /**
     * The nested types are Serializable too. Writing this object with Java serialization also
     * writes these fields and would otherwise throw NotSerializableException; the list's own class
     * must be serializable as well.
     */
    private SignBean signBean;
    private List<TaskPrize3Bean> taskPrize;

    public String getContinuous() {
        return continuous;
    }

    public String getTotal() {
        return total;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public String getNotice() {
        return notice;
    }

    public String getNotice_prize() {
        return notice_prize;
    }

    public SignBean getSignBean() {
        return signBean;
    }

    public List<TaskPrize3Bean> getTaskPrize() {
        return taskPrize;
    }

    /**
     * 七天的签到奖励图
     */
    public static class SignBean implements Serializable {

        /**
         * These are seven separate fields, not an array, so mapping a day number to its image is
         * the caller's job.
         */
        private String oneDay;
        private String twoDay;
        private String threeDay;
        private String fourDay;
        private String fiveDay;
        private String sixDay;
        private String sevenDay;

        public String getOneDay() {
            return oneDay;
        }

        public String getTwoDay() {
            return twoDay;
        }

        public String getThreeDay() {
            return threeDay;
        }

        public String getFourDay() {
            return fourDay;
        }

        public String getFiveDay() {
            return fiveDay;
        }

        public String getSixDay() {
            return sixDay;
        }

        public String getSevenDay() {
            return sevenDay;
        }
    }

    /**
     * 一项奖励：金币、经验、升级
     */
    public static class TaskPrize3Bean implements Serializable {

        private String name;
        private String v1;

        public String getName() {
            return name;
        }

        public String getV1() {
            return v1;
        }
    }
}
