package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A row of the file picker: a file, a folder, or a storage root. org04 tells which (ActivitySelectFile's
 * FILE_TYPE, FOLDER_TYPE, MC_TYPE, SD_TYPE, ROOT_TYPE); keyongSize and sumSize are a root's free and
 * total bytes; time is the last-modified time in milliseconds.
 */
public class CardFileModel extends RecyclerDataModel {

    private String name;
    private String path;
    private String suffix;
    private long length;
    private long time;
    private int img;
    private int org04;
    private int fileCount;
    private int folderCount;
    private long keyongSize;
    private long sumSize;

    /**
     * The last-modified time as yyyy-MM-dd HH:mm, or "" when it is not set.
     */
    public String getCheck_time() {
        if (time <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getOrg04() {
        return org04;
    }

    public void setOrg04(int org04) {
        this.org04 = org04;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public long getKeyongSize() {
        return keyongSize;
    }

    public void setKeyongSize(long keyongSize) {
        this.keyongSize = keyongSize;
    }

    public long getSumSize() {
        return sumSize;
    }

    public void setSumSize(long sumSize) {
        this.sumSize = sumSize;
    }
}
