// Stand-in for the Tencent player demo's media description (com.tencent.liteav.demo.superplayer.SuperPlayerModel).
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerModel {
    public String url;
}
