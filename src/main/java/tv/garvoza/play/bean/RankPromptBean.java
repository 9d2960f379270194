/*
 * Holds one ranking prompt: an animation int, display text and a rank, with plain accessors.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 排名提示
 */
public class RankPromptBean implements Serializable {

    /**
     * animation and rank are ints that read 0 when unset, while text reads null.
     */
    private int animation;
    private String text;
    private int rank;

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
