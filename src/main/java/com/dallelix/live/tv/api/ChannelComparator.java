/*
 * Comparator that orders channels by ascending channel number. Integer.compare cannot overflow the
 * way a subtraction could, and equal numbers compare as 0.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.data.bean.Channel;

import java.util.Comparator;

/**
 * Search results in channel-number order.
 */
class ChannelComparator implements Comparator<Channel> {
    final ChannelManager manager;

    ChannelComparator(ChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Channel first, Channel second) {
        return Integer.compare(first.getNum(), second.getNum());
    }
}
