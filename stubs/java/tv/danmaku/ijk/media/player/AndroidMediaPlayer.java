/*
 * Stand-in for the ijkplayer library (native, not served): the system player, here the plain stand-in of
 * AbstractMediaPlayer.
 */
package tv.danmaku.ijk.media.player;

/**
 * ijkplayer's version wraps android.media.MediaPlayer; this one uses no system player at all.
 */
public class AndroidMediaPlayer extends AbstractMediaPlayer {
}
