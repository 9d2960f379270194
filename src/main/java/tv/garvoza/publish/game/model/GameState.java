/*
 * Mutable holder for a game's title, its enabled and active flags, a quality value, and start and
 * end times, each read and written through a plain getter and setter with no checks.
 */
package tv.garvoza.publish.game.model;

public class GameState {
    private String title;
    private boolean enabled;
    private boolean active;
    private int quality;
    /**
     * Until set, title is null, the flags are false, and quality and both times are 0, so an unset
     * startTime or endTime reads as 0.
     */
    private long startTime;
    private long endTime;

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
