/*
 * Stand-in for the ijkplayer library (native, not served): the ijk player. Its only own part is the decoder choice
 * (the "mediacodec" player option), which it reports; playing is the plain stand-in of AbstractMediaPlayer.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer extends AbstractMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;

    private boolean mediaCodec;

    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER && "mediacodec".equals(name)) {
            mediaCodec = value != 0;
        }
    }

    public int getVideoDecoder() {
        return mediaCodec ? FFP_PROPV_DECODER_MEDIACODEC : FFP_PROPV_DECODER_AVCODEC;
    }
}
