/*
 * Interface with no methods; implementing it only gives a type this common marker.
 */
package com.dallelix.live.tv;

public interface EmptyMarker {
}
