/*
 * Receives the current time as a decimal string, in seconds when it has 10 digits and in
 * milliseconds otherwise.
 */
package com.dallelix.live.tv.api;

public interface TimeListener {
    void onTime(String time);
}
