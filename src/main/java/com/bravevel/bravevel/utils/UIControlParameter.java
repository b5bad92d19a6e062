/*
 * Holds app-wide UI flags (meeting card clickability, login type, file selection, update prompt,
 * disconnect state and a phone timestamp) in one lazily created instance. It also keeps a static
 * HandlerThread that the first getInstance call starts. Callers read and write the flags through
 * plain getters and setters, and nothing here synchronizes them.
 */
package com.bravevel.bravevel.utils;

import android.os.HandlerThread;

public class UIControlParameter {

    private static UIControlParameter instance = null;

    /**
     * Static, so it exists before any instance; it is started only inside getInstance, and a
     * thread passed to setHandlerThread is stored but not started here.
     */
    static HandlerThread handlerThread = new HandlerThread("handlerThread");

    public HandlerThread getHandlerThread() {
        return handlerThread;
    }

    public void setHandlerThread(HandlerThread handlerThread) {
        // Writes the static field, so every later getHandlerThread call returns the replacement.
        UIControlParameter.handlerThread = handlerThread;
    }

    private boolean isMeetingCardClickAble = true;

    /**
     * Defaults to "1" until setLoginType is called.
     */
    private String loginType = "1";

    private boolean isSelectFile = false;

    private long phoneValiTime = 0;

    private boolean isDisconnect = false;

    public boolean isShowUpdate() {
        return isShowUpdate;
    }

    public void setShowUpdate(boolean showUpdate) {
        isShowUpdate = showUpdate;
    }

    public boolean isDisconnect() {
        return isDisconnect;
    }

    public void setIsDisconnect(boolean isDisconnect) {
        this.isDisconnect = isDisconnect;
    }

    private boolean isShowUpdate = true;


    private UIControlParameter() {

    }

    /**
     * The first call creates the instance and starts handlerThread; later calls skip both and
     * return the same object.
     */
    public static UIControlParameter getInstance() {
        if (instance == null) {
            instance = new UIControlParameter();
            handlerThread.start();
        }
        return instance;
    }

    public boolean isMeetingCardClickAble() {
        return isMeetingCardClickAble;
    }

    public void setIsMeetingCardClickAble(boolean isMeetingCardClickAble) {
        this.isMeetingCardClickAble = isMeetingCardClickAble;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public boolean isSelectFile() {
        return isSelectFile;
    }

    public void setIsSelectFile(boolean isSelectFile) {
        this.isSelectFile = isSelectFile;
    }

    public long getPhoneValiTime() {
        return phoneValiTime;
    }

    public void setPhoneValiTime(long phoneValiTime) {
        this.phoneValiTime = phoneValiTime;
    }



}
