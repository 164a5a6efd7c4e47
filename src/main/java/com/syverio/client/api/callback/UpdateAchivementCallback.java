/*
 * Empty interface: an implementing class needs to define nothing.
 */
package com.syverio.client.api.callback;

public interface UpdateAchivementCallback {
}
