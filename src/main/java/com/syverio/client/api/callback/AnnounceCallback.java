/*
 * Empty interface that declares no methods, so implementers provide nothing.
 */
package com.syverio.client.api.callback;

public interface AnnounceCallback {
}
