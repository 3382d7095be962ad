/*
 * Dispatches integer message codes on the looper it is given (PlayerPresenter gives it the main
 * looper) as calls on PlayerPresenter and its LiveView. Code 1 is a watchdog that posts itself
 * again every 500 ms, compares position and buffer between polls, and starts or cancels the
 * presenter's retry timer through the presenter's stallCount and reconnecting fields. The play
 * cases (2, 3, 5, 19) reset stallCount, set reconnecting and start that watchdog, so a stall on
 * the new stream gets caught. Every case except 1 does nothing once the view is detached; case 1
 * instead reads zeros from the presenter's getters.
 */
package com.dallelix.live.tv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dallelix.live.tv.data.bean.ChannelEpgInfo;
import com.dallelix.live.tv.data.bean.Mvideo;
import com.dallelix.live.tv.data.bean.UpdateInfo;
import com.dallelix.live.tv.utils.Logger;

class PlayerHandler extends Handler {
    /**
     * Presenter whose public stall fields (stallCount, reconnecting), timers and handler this
     * class reads and changes directly.
     */
    final PlayerPresenter owner;

    PlayerHandler(PlayerPresenter presenter, Looper looper) {
        super(looper);
        this.owner = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // Polls position and buffer every 500 ms to detect stalled playback
                int lastPos = msg.arg1;
                // arg1 and arg2 hold the previous poll's position and buffer. A message sent with
                // sendEmptyMessage carries 0 and 0, so the first poll after a play start never
                // counts as a stall.
                int lastBuffer = msg.arg2;
                int curPosition = 0;
                int curBufferPer = 0;
                // When nothing is playing or the view is gone, both readings stay 0, and those
                // zeros are what the next poll compares against.
                if (owner.isPlaying()) {
                    curPosition = owner.getCurrentPosition();
                    curBufferPer = owner.getBufferPercent();
                    // A position above 0 that has not changed counts as a stalled poll. The retry
                    // fires only when stallCount equals 4 before the increment, which is the fifth
                    // stalled poll in a row, about 2.5 s after progress stopped. Later stalled
                    // polls push the count past 4 and do not fire again until a reset.
                    if (curPosition > 0 && curPosition == lastPos) {
                        Logger.info(" 1 curPosition =" + curPosition + " ,curBufferPer=" + curBufferPer);
                        if (owner.stallCount == 4) {
                            owner.reconnecting = true;
                            // Retries in 4 s with auto retry forced on, whatever the presenter's
                            // autoRetry field holds. cancelStallWatch then stops the stall timer
                            // and reloads the EPG.
                            owner.scheduleRetry(4000, true);
                            owner.cancelStallWatch();
                        }
                        owner.stallCount++;
                    } else if (curPosition > 0 && curPosition != lastPos) {
                        // Progress seen. If a reconnect was under way, the presenter's 5 s stall
                        // timer starts. cancelRetry drops any pending retry and, if a URL switch
                        // was pending, saves it as the record URL.
                        owner.stallCount = 0;
                        if (owner.reconnecting) {
                            owner.startStallTimer();
                        }
                        owner.reconnecting = false;
                        owner.cancelRetry();
                    } else if (curBufferPer > 0 && lastBuffer > 0 && curBufferPer > lastBuffer) {
                        // Reached only with a position of 0 or below. A buffer that grew since the
                        // last poll retries only if stallCount already stands at 4 and the buffer
                        // is not yet full.
                        Logger.info(" 2 curPosition =" + curPosition + " ,curBufferPer=" + curBufferPer);
                        if (curBufferPer < 100 && owner.stallCount == 4) {
                            owner.reconnecting = true;
                            owner.scheduleRetry(4000, true);
                            owner.cancelStallWatch();
                        }
                    } else if (owner.getBufferPercent() == 100) {
                        // A full buffer with no position is treated as healthy, the same as
                        // progress.
                        owner.stallCount = 0;
                        if (owner.reconnecting) {
                            owner.startStallTimer();
                        }
                        owner.reconnecting = false;
                        owner.cancelRetry();
                    }
                }
                // Removing pending code-1 messages first keeps a single poll chain, even if a play
                // case has posted one too. The chain carries on while the view is detached and
                // ends only when something removes message 1.
                owner.handler.removeMessages(1);
                Message message = owner.handler.obtainMessage(1);
                message.arg1 = curPosition;
                message.arg2 = curBufferPer;
                owner.handler.sendMessageDelayed(message, 500);
                break;
            }
            case 3:
                // Plays msg.obj as a URL with no retry timer; only the code-1 poll will catch a
                // stall.
                if (owner.isViewAttached()) {
                    owner.stallCount = 0;
                    owner.reconnecting = true;
                    String text = (String) msg.obj;
                    owner.getView().playUrl(text);
                    owner.handler.sendEmptyMessage(1);
                    owner.getView().hideEpg(false);
                }
                break;
            case 2: {
                if (owner.isViewAttached()) {
                    owner.handler.sendEmptyMessage(1);
                    owner.stallCount = 0;
                    owner.reconnecting = true;
                    String text2 = (String) msg.obj;
                    long retryDelay = 5000;
                    if (!TextUtils.isEmpty(text2) && (text2.startsWith("rtsp") || text2.startsWith("rtmp"))) {
                        retryDelay = 10000;
                    }
                    owner.getView().playUrl(text2);
                    owner.scheduleRetry(retryDelay, owner.autoRetry);
                }
                break;
            }
            case 4: {
                if (owner.isViewAttached()) {
                    owner.getView().showEpg((ChannelEpgInfo) msg.obj);
                }
                break;
            }
            case 5: {
                if (owner.isViewAttached()) {
                    owner.handler.sendEmptyMessage(1);
                    owner.stallCount = 0;
                    owner.reconnecting = true;
                    owner.getView().playVideo((Mvideo) msg.obj);
                }
                break;
            }
            case 6: {
                if (owner.isViewAttached()) {
                    String text3 = (String) msg.obj;
                    // Format is "shopUrl@saleUrl": only the first two parts are used, and the
                    // second is optional. Text without '@' is shown whole.
                    String[] arrayText = !TextUtils.isEmpty(text3) && text3.contains("@") ? text3.split("@") : null;
                    // For example "a@b@c" gives shop a and sale b. "a@" splits to just "a",
                    // because split drops trailing empty parts, so saleUrl stays null.
                    String shopUrl;
                    String saleUrl = null;
                    if (arrayText != null && arrayText.length > 0) {
                        shopUrl = arrayText[0];
                        if (arrayText.length > 1) {
                            saleUrl = arrayText[1];
                        }
                    } else {
                        shopUrl = text3;
                    }
                    owner.getView().showShopImages(shopUrl, saleUrl);
                }
                break;
            }
            case 7: {
                if (owner.isViewAttached()) {
                    owner.getView().hideShopImages();
                }
                break;
            }
            case 8: {
                if (owner.isViewAttached()) {
                    owner.getView().switchPlayer();
                }
                break;
            }
            case 9: {
                if (owner.isViewAttached()) {
                    owner.getView().applyAspectRatio();
                }
                break;
            }
            case 16: {
                if (owner.isViewAttached()) {
                    owner.getView().showUpdateDialog((UpdateInfo) msg.obj);
                }
                break;
            }
            case 17: {
                if (owner.isViewAttached()) {
                    owner.getView().showCopyright(msg.arg1);
                }
                break;
            }
            case 21: {
                if (owner.isViewAttached()) {
                    owner.selectCategory(msg.arg1);
                }
                break;
            }
            case 25: {
                if (owner.isViewAttached()) {
                    owner.startCountdownTimer(msg.arg1, (String) msg.obj);
                }
                break;
            }
            case 19: {
                if (owner.isViewAttached()) {
                    owner.stallCount = 0;
                    owner.reconnecting = true;
                    String text6 = (String) msg.obj;
                    // Split at the last '@', since the url may hold one (user:password@host). The
                    // first part goes to playUrl and the second to showBackPlay.
                    String[] arrayText2 = (!TextUtils.isEmpty(text6) && text6.contains("@"))
                            ? text6.split("@(?=[^@]*$)") : null;
                    // For example "u:p@host@t" gives url "u:p@host" and time "t". "x@" splits to
                    // just "x", so time stays null.
                    String url;
                    String time = null;
                    if (arrayText2 != null && arrayText2.length > 0) {
                        url = arrayText2[0];
                        if (arrayText2.length > 1) {
                            time = arrayText2[1];
                        }
                    } else {
                        url = text6;
                    }
                    owner.getView().playUrl(url);
                    // arg1 and arg2 are handed to showBackPlay as they arrive.
                    owner.getView().showBackPlay(time, msg.arg1, msg.arg2);
                    owner.handler.sendEmptyMessage(1);
                    owner.getView().hideEpg(false);
                }
                break;
            }
            case 23: {
                if (owner.isViewAttached()) {
                    // arg2 equal to 1 means show. Any other value, including 0 from an empty
                    // message, means no show. arg1 is the minute count.
                    if (msg.arg2 == 1) {
                        owner.startTimedPlay(msg.arg1, true, (String) msg.obj);
                    } else {
                        owner.startTimedPlay(msg.arg1, false, (String) msg.obj);
                    }
                }
                break;
            }
            case 24: {
                if (owner.isViewAttached()) {
                    owner.getView().toggleFullScreen();
                }
                break;
            }
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
