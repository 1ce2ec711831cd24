// Stand-in for the Tencent player demo's constants (com.tencent.liteav.demo.superplayer.SuperPlayerDef).
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {
    public enum PlayerMode {
        WINDOW, FULLSCREEN, FLOAT
    }
}
