/*
 * Models one prop card by id, name, icon, level, duration, count, remaining time and a used flag.
 * Besides the empty constructor, a copy constructor clones an existing card while giving it a new
 * used value. All other access is through plain getters and setters.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 道具卡
 */
public class PropCardBean implements Serializable {

    private int cardId;
    private String cardName;
    private String cardIcon;
    private int cardLevel;
    private int during;
    private int number;
    private int restTime;
    private int used;

    /**
     * Leaves the ints at 0 and the strings null.
     */
    public PropCardBean() {
    }

    /**
     * 复制一张卡
     *
     * @param used 1 使用中
     */
    public PropCardBean(PropCardBean card, int used) {
        // Copies every field except used straight from card, and a null card throws
        // NullPointerException. The strings are shared references. For example, copying a card
        // with number 3 and used 0 while passing used 1 gives a card with number 3 and used 1, and
        // the original is unchanged.
        this.cardId = card.cardId;
        this.cardName = card.cardName;
        this.cardIcon = card.cardIcon;
        this.cardLevel = card.cardLevel;
        this.during = card.during;
        this.number = card.number;
        this.restTime = card.restTime;
        this.used = used;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardIcon() {
        return cardIcon;
    }

    public void setCardIcon(String cardIcon) {
        this.cardIcon = cardIcon;
    }

    public int getCardLevel() {
        return cardLevel;
    }

    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
    }

    public int getDuring() {
        return during;
    }

    public void setDuring(int during) {
        this.during = during;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getRestTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }
}
