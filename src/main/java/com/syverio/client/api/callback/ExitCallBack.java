package com.syverio.client.api.callback;

public interface ExitCallBack {

    /**
     * The channel has no exit flow of its own: the game shows its own exit dialog.
     */
    void onNoChannelExiter();
}
