/*
 * Models a reply with a status pair, msg and ret, and a list of DataBean entries. Every field is
 * public and also has a getter and setter that read or write that same field, so code may use
 * either route. Nothing is checked, so data is null until set and any entry field keeps its Java
 * default, 0 or null, when nothing fills it.
 */
package com.selvilix.activity.adapter.entity;

import java.util.List;

public class PlaybackItem {

    public String msg;
    public String ret;
    /**
     * Holds the list passed to setData as is, with no copy, so later changes to that list show
     * here.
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
     * One entry of data; it is static, so it can be created without an enclosing PlaybackItem.
     */
    public static class DataBean {

        public int apptype;
        public String audio;
        /**
         * Typed as Object, so it can hold a value of any kind; readers must check its runtime type
         * before casting.
         */
        public Object bak;
        /**
         * Both dates are long, so they read as 0 rather than null when unset.
         */
        public long createdate;
        public String gaoqingurl;
        public String imgurl;
        public int mctype;
        /**
         * moduleName is an int, unlike the String fields name and title, so its getter and setter
         * pass numbers.
         */
        public int moduleName;
        public String name;
        public String time;
        public String title;
        public long updatedate;
        public String url;
        public int vdid;

        public int getApptype() {
            return apptype;
        }

        public String getAudio() {
            return audio;
        }

        public Object getBak() {
            return bak;
        }

        public long getCreatedate() {
            return createdate;
        }

        public String getGaoqingurl() {
            return gaoqingurl;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getMctype() {
            return mctype;
        }

        public int getModuleName() {
            return moduleName;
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

        public void setBak(Object bak) {
            this.bak = bak;
        }

        public void setCreatedate(long createdate) {
            this.createdate = createdate;
        }

        public void setGaoqingurl(String gaoqingurl) {
            this.gaoqingurl = gaoqingurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setMctype(int mctype) {
            this.mctype = mctype;
        }

        public void setModuleName(int moduleName) {
            this.moduleName = moduleName;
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
