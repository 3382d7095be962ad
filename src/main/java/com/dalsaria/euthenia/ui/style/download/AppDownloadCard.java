/*
 * A focusable tile that shows one app's icon, a title line, an "installed" badge and a circular
 * download overlay, and that starts, pauses, resumes, installs or launches that app on click.
 * setData binds an AppInfo and reads the installed and stored-download state through refreshState.
 * While the card is attached, its DownloadWatcher gets status updates from the shared
 * DownloadManager and pushes them into stateView and the DownloadProgressLayout. setData must run
 * before the card gains focus or gets a watcher update, because onFocusChange and notifyUpdate
 * read appInfo without a null check.
 */
package com.dalsaria.euthenia.ui.style.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ant.downloader.DownloadManager;
import com.ant.downloader.entities.DownloadEntry;
import com.ant.downloader.entities.DownloadStatus;
import com.ant.downloader.notify.DataWatcher;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.receiver.DownloadReceiver;
import com.dalsaria.euthenia.ui.style.ad.AppInfo;
import com.dalsaria.euthenia.util.AppUtils;
import com.dalsaria.euthenia.util.DrawableHelper;
import com.dalsaria.euthenia.util.ScreenScaler;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.File;

/**
 * <h3>下载应用的卡片</h3>
 */
public class AppDownloadCard extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 应用Icon
     */
    private ImageView posterView;

    /**
     * 下载状态文字
     */
    TextView titleView, stateView;

    /**
     * 下载进度控件
     */
    DownloadProgressLayout progressLayout;

    /**
     * 已安装标识
     */
    private TextView installedBadge;

    /**
     * 获取焦点时的边框
     */
    private View focusBorder;

    /**
     * appInfo信息
     */
    AppInfo appInfo;

    /**
     * 截断后的标题
     */
    private String shortTitle;

    /**
     * 新建的下载任务
     */
    private DownloadEntry pendingEntry;

    /**
     * 下载状态监听, 仅在卡片显示时注册
     */
    private final DownloadWatcher watcher = new DownloadWatcher(this);

    /**
     * 任务状态刷新界面
     *
     * @param status 刷新到界面上的状态
     */
    final void updateStatus(DownloadStatus status) {
        Logger.debug("EXIT_APP", "修改状态文字" + status.name());
        // stateView and titleView share the same size and margins under the icon, so showing a
        // status always means hiding the title.
        titleView.setVisibility(GONE);
        stateView.setVisibility(VISIBLE);
        // Statuses without a case (completed, for example) leave this empty string, so the status
        // line is blanked.
        String state = "";
        switch (status) {
            case downloading:
                state = "下载中";
                break;
            case pauseding:
            case paused:
                state = "暂停下载";
                break;
            case idle:
                // An idle entry shows the version name, the same string setData uses for the
                // title.
                state = appInfo.getVersionName();
                break;
            case waiting:
                state = "等待下载";
                break;
            default:
                break;
        }
        stateView.setText(state);
    }

    public AppDownloadCard(Context context) {
        this(context, null);
    }

    public AppDownloadCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so a card built from code or from XML gets the same child
     * views.
     */
    public AppDownloadCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Children are added bottom to top, because a FrameLayout draws later children over earlier
     * ones. The order is icon, progress overlay, status text, title, then badge. Sizes are design
     * units scaled by ScreenScaler. The overlay box (35..155 by 20..140) covers the icon box
     * (36..155 by 21..140), with one extra unit on the left and top.
     */
    private void initViews() {
        setFocusable(true);
        setOnClickListener(this);
        FrameLayout.LayoutParams postParams = new FrameLayout.LayoutParams(ScreenScaler.getInstance().scaleX(119),
                ScreenScaler.getInstance().scaleY(119));
        postParams.setMargins(ScreenScaler.getInstance().scaleX(36), ScreenScaler.getInstance().scaleY(21), ScreenScaler
                .getInstance().scaleX(36), ScreenScaler.getInstance().scaleY(59));
        posterView = new ImageView(getContext());
        posterView.setLayoutParams(postParams);
        addView(posterView);

        LayoutParams layoutParams = new LayoutParams(ScreenScaler.getInstance().scaleX(120), ScreenScaler
                .getInstance().scaleY(120));
        layoutParams.setMargins(ScreenScaler.getInstance().scaleX(35), ScreenScaler.getInstance().scaleY(20),
                ScreenScaler.getInstance().scaleX(35), ScreenScaler.getInstance().scaleY(60));
        progressLayout = new DownloadProgressLayout(getContext());
        progressLayout.setLayoutParams(layoutParams);
        addView(progressLayout);

        LayoutParams statusParams = new LayoutParams(ScreenScaler.getInstance().scaleX(150), FrameLayout.LayoutParams.WRAP_CONTENT);
        // A top margin of 154 puts both text lines just below the icon, which ends at 140.
        statusParams.setMargins(ScreenScaler.getInstance().scaleX(20), ScreenScaler.getInstance().scaleY(154),
                ScreenScaler.getInstance().scaleX(20), 0);
        stateView = new TextView(getContext());
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextSize(ScreenScaler.getInstance().scaleTextSize(30));
        stateView.setMaxLines(1);
        stateView.setMaxEms(5);
        stateView.setEllipsize(TextUtils.TruncateAt.END);
        stateView.setTextColor(Color.WHITE);
        stateView.setLayoutParams(statusParams);
        addView(stateView);

        LayoutParams titleParams = new LayoutParams(ScreenScaler.getInstance().scaleX(150), FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(ScreenScaler.getInstance().scaleX(20), ScreenScaler.getInstance().scaleY(154),
                ScreenScaler.getInstance().scaleX(20), 0);
        titleView = new TextView(getContext());
        titleView.setTextSize(ScreenScaler.getInstance().scaleTextSize(30));
        titleView.setSingleLine(true);
        // Marquee scrolling runs only while the view is selected, and onFocusChange toggles that.
        // The repeat limit of -1 makes it scroll without end.
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setGravity(Gravity.CENTER);
        titleView.setLayoutParams(titleParams);
        titleView.setTextColor(Color.WHITE);
        addView(titleView);

        LayoutParams params = new LayoutParams(ScreenScaler.getInstance().scaleX(80), ScreenScaler.getInstance().scaleY(34));
        // A left margin of 110 plus the width of 80 reaches 190, the card width, so the badge sits
        // flush in the top-right corner.
        params.setMargins(ScreenScaler.getInstance().scaleX(110), ScreenScaler.getInstance().scaleY(0),
                ScreenScaler.getInstance().scaleX(0), ScreenScaler.getInstance().scaleY(166));
        installedBadge = new TextView(getContext());
        installedBadge.setTextSize(ScreenScaler.getInstance().scaleTextSize(22));
        installedBadge.setText("已安装");
        installedBadge.setTextColor(Color.WHITE);
        installedBadge.setGravity(Gravity.CENTER);
        installedBadge.setBackgroundDrawable(DrawableHelper.createCornerDrawable(
                Color.parseColor("#FF4EA5AD"), 0, 6, 0, 6));
        installedBadge.setLayoutParams(params);
        addView(installedBadge);


        setLayoutParams(new LayoutParams(ScreenScaler.getInstance().scaleX(190), ScreenScaler.getInstance().scaleY(200)));
        setBackgroundDrawable(DrawableHelper.createRoundDrawable(Color.parseColor("#33FFFFFF"), 6));
        // DownloadReceiver is added as an observer whenever a card is built. The card's own
        // watcher is added separately in onAttachedToWindow.
        DownloadManager.getInstance(getContext()).addObserver(DownloadReceiver.getInstance());
        // The overlay stays hidden until a download is waiting, running or paused.
        progressLayout.setVisibility(GONE);
        setOnFocusChangeListener(this);

        // The border is created here but not added. onFocusChange attaches it last so it is drawn
        // above every other child, and its 190x200 size matches the card.
        focusBorder = new View(getContext());
        focusBorder.setLayoutParams(new FrameLayout.LayoutParams(ScreenScaler.getInstance()
                .scaleX(190), ScreenScaler.getInstance().scaleY(200)));
        focusBorder.setBackgroundDrawable(DrawableHelper.createBorderDrawable(
                getContext(), Color.WHITE, 4, Color.WHITE, 4, 0, 6));
    }

    /**
     * 刷新应用状态
     */
    private void refreshState() {
        // An installed app shows only the badge, and any stored download record is ignored. With
        // no record, the overlay keeps the visibility setData gave it (GONE).
        if (AppUtils.isAppInstalled(getContext(), appInfo.getPackageName())) {
            installedBadge.setVisibility(VISIBLE);
        } else {
            installedBadge.setVisibility(GONE);
            DownloadEntry entry = DownloadManager.getInstance(getContext()).queryDownloadEntry(appInfo.getDownloadId());
            if (entry != null) {
                Logger.debug("EXIT_APP", entry.name + "当前下载状态" + entry.status);
                // Only a paused record brings the overlay back, with the pause icon instead of the
                // arc. Any other status hides the overlay.
                if (entry.status == DownloadStatus.paused) {
                    progressLayout.setVisibility(VISIBLE);
                    // 显示暂停下载背景
                    progressLayout.showPaused();
                } else {
                    progressLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Returns null when no AppInfo is bound. getIconUrl must hold a decimal integer string,
     * because Integer.parseInt throws NumberFormatException for anything else.
     */
    public DownloadEntry buildEntry() {
        if (appInfo != null) {
            return new DownloadEntry(appInfo.getDownloadId(), appInfo.getLabel(), appInfo.getVersionName(),
                    appInfo.getCategory(), appInfo.getPackageName(), Integer.parseInt(appInfo.getIconUrl()),
                    appInfo.getDescription(), appInfo.getDeveloper(), appInfo.getDownloadUrl());
        }
        return null;
    }

    private class DownloadWatcher extends DataWatcher {

        final AppDownloadCard owner;

        DownloadWatcher(AppDownloadCard appDownloadCard) {
            owner = appDownloadCard;
        }

        @Override
        public void notifyUpdate(DownloadEntry entry) {
            // Updates are matched to this card by package name, not by download id. Entries for
            // other apps are dropped here, since each attached card has its own watcher on the
            // shared manager.
            if (entry == null || !entry.packName.equals(owner.appInfo.getPackageName())) {
                return;
            }
            Logger.debug("EXIT_APP", "下载进度" + (int) entry.progress);
            switch (entry.status) {
                case pauseding:
                    // A pause that has been requested but not finished changes only the text. The
                    // arc keeps its last value until the paused status arrives.
                    owner.updateStatus(entry.status);
                    break;
                case paused:
                    // showPaused sets the arc's stopped flag, so progress values that arrive later
                    // are dropped until a downloading update calls resumeProgress.
                    owner.progressLayout.showPaused();
                    owner.updateStatus(entry.status);
                    owner.updateStatus(entry.status);
                    break;
                case downloading:
                    owner.progressLayout.setVisibility(VISIBLE);
                    // This must come before setDownloadProgress. The arc ignores setProgress while
                    // stopped, and the delayed progress post checks that flag when it runs.
                    owner.progressLayout.resumeProgress();
                    owner.progressLayout.setDownloadProgress((float) entry.progress);
                    owner.updateStatus(entry.status);
                    break;
                case completed:
                    // Completed has no text in updateStatus, so this blanks the status. The next
                    // lines switch back to the title and hide the overlay.
                    owner.updateStatus(entry.status);
                    owner.stateView.setVisibility(View.GONE);
                    owner.titleView.setVisibility(View.VISIBLE);
                    owner.progressLayout.onDownloadComplete();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Each attached card registers its own watcher on the shared DownloadManager, and the watcher
     * ignores entries for other packages. A detached card removes it, so a discarded card is not
     * kept by the manager.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DownloadManager.getInstance(getContext()).addObserver(watcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DownloadManager.getInstance(getContext()).removeObserver(watcher);
    }

    /**
     * Branch order matters: an installed app is launched even when a finished or paused download
     * record still exists. Only uninstalled apps look up the record by download id.
     */
    @Override
    public void onClick(View v) {
        if (appInfo != null) {
            if (AppUtils.isAppInstalled(DalsariaAdManager.getInstance().getApplicationContext(), appInfo.getPackageName())) {
                // 应用已安装,跳转打开安装应用
                Intent intent = DalsariaAdManager.getInstance().getApplicationContext().getPackageManager()
                        .getLaunchIntentForPackage(appInfo.getPackageName());
                // getLaunchIntentForPackage returns null for a package with no launcher activity,
                // and then the click does nothing.
                if (intent != null) {
                    getContext().startActivity(intent);
                }
            } else {
                DownloadEntry entry = DownloadManager.getInstance(getContext())
                        .queryDownloadEntry(appInfo.getDownloadId());
                if (entry != null) {
                    // 下载过,判断下载状态,作出相应的处理
                    switch (entry.status) {
                        case idle:
                        case paused:
                            // 继续下载
                            progressLayout.setVisibility(VISIBLE);
                            DownloadManager.getInstance(getContext()).resume(entry);
                            break;
                        case downloading:
                        case pauseding:
                            // 下载中暂停
                            DownloadManager.getInstance(getContext()).pause(entry);
                            break;
                        case completed:
                            String filePath = entry.filePath;
                            // With an empty file path nothing happens, and the record stays as it
                            // is.
                            if (!TextUtils.isEmpty(filePath)) {
                                if (new File(filePath).exists()) {
                                    // 安装应用
                                    DownloadReceiver.getInstance().installApk(filePath, entry.packName);
                                } else {
                                    // 文件已删除,删除下载记录,重新下载
                                    DownloadManager.getInstance(getContext()).deleteDownloadEntry(
                                            true, entry.url, entry.id);
                                    DownloadManager.getInstance(getContext()).add(buildEntry());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // 从未下载,开始下载
                    pendingEntry = buildEntry();
                    DownloadManager.getInstance(getContext()).add(pendingEntry);

                    progressLayout.setVisibility(VISIBLE);
                    stateView.setText("等待下载");
                    stateView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The getParent checks make adding and removing repeat safely, because addView throws
        // IllegalStateException for a view that already has a parent.
        if (hasFocus) {
            if (focusBorder.getParent() == null) {
                addView(focusBorder);
            }
        } else {
            if (focusBorder.getParent() != null) {
                removeView(focusBorder);
            }
        }

        // A focused card shows the full version name and starts the marquee. When focus leaves,
        // the truncated form is shown again.
        titleView.setText(hasFocus ? appInfo.getVersionName() : shortTitle);
        titleView.setSelected(hasFocus);
    }

    public void setData(AppInfo appInfo) {
        // The view states are reset first, because a card can be bound again to other data.
        progressLayout.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        this.appInfo = appInfo;
        // A name longer than five characters keeps its first five plus "...". For example,
        // "1.2.345" becomes "1.2.3...", while "1.2" stays as it is.
        if (this.appInfo.getVersionName().length() > 5) {
            shortTitle = this.appInfo.getVersionName().substring(0, 5) + "...";
        } else {
            shortTitle = this.appInfo.getVersionName();
        }
        titleView.setText(shortTitle);
        Bitmap icon = this.appInfo.getIcon();
        // A null icon leaves whatever bitmap the poster already had.
        if (icon != null) {
            posterView.setImageBitmap(icon);
        }
        // This runs last, so the installed and paused states it reads win over the reset above.
        refreshState();
    }

}
