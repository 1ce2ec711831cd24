/*
 * Has the same shape as PlaybackItem, a msg and ret pair plus a list of DataBean, but its entry
 * type lacks bak, gaoqingurl and moduleName. The two DataBean classes are separate nested types,
 * so an entry of one cannot be stored in the other's list. Every accessor reads or writes its
 * public field directly, with no checks or copies.
 */
package com.selvilix.activity.adapter.entity;

import java.util.List;

public class ShiJingBean {

    public String msg;
    public String ret;
    /**
     * Null until setData is called; the getter returns the stored list itself, so callers that
     * change it change this object's data.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getRet() {
        return ret;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    /**
     * Static nested class, so an entry can be built on its own and then added to data.
     */
    public static class DataBean {

        public int apptype;
        public String audio;
        /**
         * createdate and updatedate are long and read as 0 when unset, while the String fields
         * read as null.
         */
        public long createdate;
        public String imgurl;
        public int mctype;
        public String name;
        public String time;
        public String title;
        public long updatedate;
        public String url;
        /**
         * vdid, like apptype and mctype, is an int and reads as 0 when unset.
         */
        public int vdid;

        public int getApptype() {
            return apptype;
        }

        public String getAudio() {
            return audio;
        }

        public long getCreatedate() {
            return createdate;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getMctype() {
            return mctype;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public long getUpdatedate() {
            return updatedate;
        }

        public String getUrl() {
            return url;
        }

        public int getVdid() {
            return vdid;
        }

        public void setApptype(int apptype) {
            this.apptype = apptype;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public void setCreatedate(long createdate) {
            this.createdate = createdate;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setMctype(int mctype) {
            this.mctype = mctype;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdatedate(long updatedate) {
            this.updatedate = updatedate;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVdid(int vdid) {
            this.vdid = vdid;
        }
    }
}
