/*
 * Empty marker interface that declares no methods at all.
 */
package com.dallelix.live.tv;

public interface EventMarker {
}
