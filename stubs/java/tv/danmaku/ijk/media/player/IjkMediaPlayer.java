/*
 * Stand-in for the ijkplayer library (native, not served): the ijk player. It accepts the player options and
 * ignores them (it decodes nothing); playing is the plain stand-in of AbstractMediaPlayer.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer extends AbstractMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;

    /**
     * ijkplayer hands each option on to its native player.
     */
    public void setOption(int category, String name, long value) {
    }
}
