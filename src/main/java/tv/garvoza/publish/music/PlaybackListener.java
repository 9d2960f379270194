/*
 * Single callback for background music reaching its end.
 */
package tv.garvoza.publish.music;

public interface PlaybackListener {

    void onPlayFinished();
}
