// Stand-in for the ad platform's channel reader, an ad service that is not rebuilt here: this build was packed with no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    //读取渠道：本包未写入渠道
    public static String getChannel(Context context) {
        return "";
    }
}
