/*
 * Holds a fan group's level state: the current level, the next level, the score needed to reach
 * it, and two icon strings.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 粉丝团等级
 */
public class LoveFansLevelBean implements Serializable {

    private int level;
    private int nextLevel;
    /**
     * nextLevelScore is a string while both levels are ints, so an unset level reads 0 but an
     * unset score reads null.
     */
    private String nextLevelScore;
    private String sIcon;
    private String eIcon;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public String getNextLevelScore() {
        return nextLevelScore;
    }

    public void setNextLevelScore(String nextLevelScore) {
        this.nextLevelScore = nextLevelScore;
    }

    public String getsIcon() {
        return sIcon;
    }

    public void setsIcon(String sIcon) {
        this.sIcon = sIcon;
    }

    public String geteIcon() {
        return eIcon;
    }

    public void seteIcon(String eIcon) {
        this.eIcon = eIcon;
    }
}
