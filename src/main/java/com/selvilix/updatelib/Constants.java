/*
 * Holds shared enums and constants for the update library: UpdateType is chosen from the server's
 * type field, RunningState guards afterDownload, and CURRENT_PLATFORM fixes the platform to
 * Android.
 */
package com.selvilix.updatelib;

public class Constants {
    /**
     * AndroidUpdate maps server type 0 to Normal and type 1 to Smart.
     */
    public enum UpdateType {
        Smart,//差分更新
        Normal,//完全更新
        HotUpdate//热更新
    }

    public enum Platform {
        Windows,
        Android,
        Ios
    }

    /**
     * afterDownload proceeds only while the state is NONE, sets PATCHING during a merge and resets
     * it to NONE when the merge thread ends.
     */
    public enum RunningState{
        CHECHING,//正在检查
        DOWNLOAD,//正在下载
        PATCHING,//正在合并
        NONE
    }

    /**
     * Fixed identifier strings; because they are static final compile-time constants, they are
     * read as Constants.AppName.X with no instance of this inner class.
     */
    public class AppName{
        public final static String MPA_G1 = "MPA_G1";
        public final static String PAC_G1 = "PAC_G1";
        public final static String TV_G1 = "TV_G1";
        public final static String MPI_G1 = "MPI_G1";
        public final static String PAC_TP_G1_PHONE = "rensaRioSports_phone_G1";
        public final static String PAC_TP_PHONE = "rensaRioSports_phone";
        public final static String TV_L = "TV_L";
        public final static String TV_L_TMALL = "TV_L_TMALL";
        public final static String PAC_G2 = "PAC_G2";
        public final static String TV_G3 = "TV_G3";
        public final static String TV_DB_L = "TV_DB_L";
        public final static String PAC_L = "PAC_L";
        public final static String MPI_L = "MPI_L";
        public final static String MPA_L = "MPA_L";
        public final static String TV_L_EP = "TV_L_EP";
        public final static String TV_L_EP_XHZN = "tv_ep_xhzn";
        public final static String TV_L_EP_ZDTY_0001 = "tv_ep_zdty_0001";
        public final static String TV_L_EP_ZDTY_0002 = "tv_ep_zdty_0002";
        public final static String TV_L_EP_ZDTY_0003 = "tv_ep_zdty_0003";
        public final static String TV_L_EP_ZDTY_0004 = "tv_ep_zdty_0004";
        public final static String TV_L_HX = "TV_L_HX";
        public final static String TV_L_CW = "TV_L_CW";
        public final static String TV_L_LESHI = "TV_L_LESHI";
        public final static String TV_L_TCL = "TV_L_TCL";

        public final static String PAD_G = "PAD_G";
    }

    public final static Platform CURRENT_PLATFORM = Platform.Android;
}
