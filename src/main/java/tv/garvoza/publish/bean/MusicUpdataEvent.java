/*
 * Immutable snapshot of one download step; SearchMusicFragment treats code 3 as still running and
 * any other code as finished, and matches the track by id.
 */
package tv.garvoza.publish.bean;

/**
 * 伴奏下载/删除的进度. code: 1 下载完成, 3 下载中, -1 下载失败, 2 已删除, -2 删除失败
 */
public class MusicUpdataEvent {
    private final int code;
    private final int progress;
    private final MusicBean music;

    public MusicUpdataEvent(int code, int progress, MusicBean music) {
        this.code = code;
        this.progress = progress;
        this.music = music;
    }

    public int getCode() {
        return code;
    }

    public int getProgress() {
        return progress;
    }

    public MusicBean getMusic() {
        return music;
    }
}
