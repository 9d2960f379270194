/*
 * Holds this week's and last week's star rank entries, each a rank number and a cover, which Gson
 * parses from the currentWeek and lastWeek keys.
 */
package tv.garvoza.play.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 本周周星榜
 */
public class WeekStartRankBean {

    @SerializedName("currentWeek")
    private WeekRank currentWeek;
    @SerializedName("lastWeek")
    private WeekRank lastWeek;

    public WeekRank getCurrentWeek() {
        return currentWeek;
    }

    public void setCurrentWeek(WeekRank currentWeek) {
        this.currentWeek = currentWeek;
    }

    public WeekRank getLastWeek() {
        return lastWeek;
    }

    public void setLastWeek(WeekRank lastWeek) {
        this.lastWeek = lastWeek;
    }

    /**
     * WeekRank is a non-static inner class and needs an outer instance; this method supplies this
     * bean as that instance and returns a fresh entry with rank 0 and a null cover.
     */
    public WeekRank getNewWeekRank(){
        return new WeekRank();
    }



    public class WeekRank {
        @SerializedName("rank")
        private int rank;
        @SerializedName("cover")
        private String cover;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        @Override
        public String toString() {
            return "WeekRank{" +
                    "rank=" + rank +
                    ", cover='" + cover + '\'' +
                    '}';
        }
    }



    @Override
    public String toString() {
        // Appends each non-null week with no separator between them; when both weeks are null the
        // result is only the WeekStartRankBean: prefix.
        String result = "WeekStartRankBean:";

        if (currentWeek != null) {
            result += currentWeek.toString();
        }

        if (lastWeek != null) {
            result += lastWeek.toString();
        }

        return result;
    }
}
