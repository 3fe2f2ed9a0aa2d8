// Stand-in for com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener (Shanyan one-key login SDK, not on Maven
// Central): gets a result code and a result text.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
