/*
 * Reacts to a category being selected in the program list popup by rebuilding the child-category
 * and channel lists on the owning ProgramListPopup, whose fields it reads and replaces directly.
 * For the selected category it asks owner.controller for child categories. If there are any, it
 * shows firstStub, fills the child list and loads the channels of one child. Otherwise it loads
 * the category's own channels and hides firstStub. The selection restored in each list comes from
 * the controller's current category and channel, so selecting the category that holds what is
 * playing reopens at the controller's current channel position.
 */
package com.dallelix.live.tv;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.utils.Logger;
import com.dallelix.live.tv.widget.ChannelAdapter;
import com.dallelix.live.tv.widget.ChildCategotyAdapter;

import java.util.List;

/**
 * Selection listener for an AdapterView whose adapter holds Categoty items; every UI field it
 * touches belongs to owner and is shared with the popup's other listeners.
 */
class CategorySelectListener implements AdapterView.OnItemSelectedListener {
    final ProgramListPopup owner;

    CategorySelectListener(ProgramListPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Logger.log("categotySelectedListener");
        // Called on every selection, as the popup's program-click and date-row listeners also do.
        owner.startCountdown();
        // The adapter item at position is cast to Categoty; a null item skips all of the work
        // below.
        Categoty mCategoty = (Categoty) ((Adapter) parent.getAdapter()).getItem(position);
        if (mCategoty != null) {
            // Keyword 9000 is the only category that gets owner.headerView above the channels and
            // sets showExitOption, which later shifts the restored channel selection by one. The
            // adapter is cleared first because older ListView releases throw if a header is added
            // while an adapter is set.
            if (mCategoty.getKeyword() == 9000) {
                owner.channelList.setAdapter(null);
                owner.channelList.addHeaderView(owner.headerView);
                owner.showExitOption = true;
            } else {
                owner.channelList.removeHeaderView(owner.headerView);
                owner.showExitOption = false;
            }
            int key = mCategoty.getKeyword();
            Logger.log("keyword=" + key);
            // A non-empty result means the category has children, so the child list is filled;
            // null or empty falls through to loading channels straight from key.
            List<Categoty> categoties = owner.controller.getCategoriesByType(key);
            if (categoties != null && categoties.size() > 0) {
                owner.firstStub.setVisibility(View.VISIBLE);

                // Each selection builds a fresh adapter; the old one is cleared and dropped first.
                if (owner.childCategotyAdapter != null) {
                    owner.childCategotyAdapter.clear();
                    owner.childCategotyAdapter = null;
                }
                owner.childCategotyAdapter = new ChildCategotyAdapter(owner.context);

                owner.childCategotyList.setSelector(R.drawable.list_selector_null);
                owner.childCategotyList.setAdapter(owner.childCategotyAdapter);
                owner.childCategotyAdapter.setList(categoties);
                // Defaults to the first child. With auto focus on and the current category's ptype
                // equal to this keyword, the value from getChildCategoryPos is used instead.
                int postion = 0;
                if (owner.autoFocusChannel && owner.controller.getCurrentCategory() != null && owner.controller.getCurrentCategory().getPtype() == mCategoty.getKeyword()) {
                    postion = owner.controller.getChildCategoryPos();
                }
                owner.childCategotyList.setSelection(postion);
                Logger.log("categoties size=" + categoties.size());

                Logger.log("categoties post=" + postion);

                // The child at postion supplies the keyword whose channels are loaded; e.g.
                // postion 0 with children [A, B] loads A's channels.
                int childKeyword = categoties.get(postion).getKeyword();
                List<Channel> channels;
                int selection = 0;
                // Both branches load the same channels and differ only in the restored selection.
                // It is restored when nothing is playing or the current channel's ctype equals
                // the child's keyword; otherwise the list opens at the top.
                if (owner.controller.getCurrentChannel() == null || owner.controller.getCurrentChannel().getCtype() == childKeyword) {
                    channels = owner.controller.getChannelsByCategory(childKeyword);
                    selection = owner.controller.getCurrentChannelPos();
                } else {
                    channels = owner.controller.getChannelsByCategory(childKeyword);
                }

                // Only a non-empty channel list replaces the adapter; otherwise both the channel
                // list and the date-program list are emptied, so programs from the previous
                // selection do not stay on screen.
                if (channels != null && channels.size() > 0) {
                    if (owner.channelAdapter != null) {
                        owner.channelAdapter.clear();
                        owner.channelAdapter = null;
                    }
                    owner.channelAdapter = new ChannelAdapter(owner.context);
                    owner.channelList.setSelector(R.drawable.list_selector_null);
                    owner.channelList.setAdapter(owner.channelAdapter);
                    owner.channelAdapter.setList(channels);
                    // selection stays 0 unless the branch above restored getCurrentChannelPos.
                    owner.channelList.setSelection(selection);
                    channels.clear();
                } else {
                    owner.channelAdapter.clear();
                    owner.channelList.setAdapter(null);

                    owner.dateProgramAdapter.clear();
                    owner.dateProgramList.setAdapter(null);
                }
                categoties.clear();
            } else {
                List<Channel> channels;
                int selection = 0;
                // Same rule as in the child branch, but the current channel's ctype is compared
                // against the category's own keyword.
                if (owner.controller.getCurrentChannel() == null || owner.controller.getCurrentChannel().getCtype() == mCategoty.getKeyword()) {
                    channels = owner.controller.getChannelsByCategory(key);
                    selection = owner.controller.getCurrentChannelPos();
                    // With the 9000 header present, ListView positions count the header first, so
                    // the adapter's channel at index n sits at list position n+1; e.g.
                    // getCurrentChannelPos 4 becomes 5.
                    if (owner.showExitOption) {
                        selection++;
                    }
                } else {
                    channels = owner.controller.getChannelsByCategory(key);
                }

                if (channels != null && channels.size() > 0) {
                    // A category without children hides the child column: its adapter is cleared
                    // and detached, and firstStub is set to GONE.
                    owner.childCategotyAdapter.clear();
                    owner.childCategotyList.setAdapter(null);
                    owner.firstStub.setVisibility(View.GONE);
                    if (owner.channelAdapter != null) {
                        owner.channelAdapter.clear();
                        owner.channelAdapter = null;
                    }
                    owner.channelAdapter = new ChannelAdapter(owner.context);
                    owner.channelList.setSelector(R.drawable.list_selector_null);
                    owner.channelList.setAdapter(owner.channelAdapter);
                    owner.channelAdapter.setList(channels);
                    owner.channelList.setSelection(selection);
                    channels.clear();
                } else {
                    owner.childCategotyAdapter.clear();
                    owner.childCategotyList.setAdapter(null);

                    owner.channelAdapter.clear();
                    owner.channelList.setAdapter(null);

                    owner.dateProgramAdapter.clear();
                    owner.dateProgramList.setAdapter(null);

                    owner.firstStub.setVisibility(View.GONE);
                }
            }

            // In auto-focus mode a visible child list gets the wheel_val selector in place of the
            // list_selector_null set above.
            if (owner.autoFocusChannel) {
                if (owner.childCategotyList.getVisibility() == View.VISIBLE) {
                    owner.childCategotyList.setSelector(R.drawable.wheel_val);
                }
            }
        }
    }

    /**
     * Losing the selection clears nothing; the lists keep their last content.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
