package com.bravevel.bravevel.activity.live.base;

import android.content.Intent;

import com.app.yunhuoer.base.event.BaseEvent;

/**
 * Asks the main screen (and other open screens) to jump: type 1 the circle tab, 2 Find (with an
 * intent), 3 Me, 5 the promotion tab (when flag is 1), 6 hand the discover data (object) to the
 * map, 8 publish a job (with an intent); other screens react to their own types (e.g. 5 closes
 * the payment screens).
 */
public class LiveJumpEvent extends BaseEvent {

    private int type;
    private Intent intent;
    private int flag;
    private Object object;

    public LiveJumpEvent(int type) {
        this.type = type;
    }

    public LiveJumpEvent(int type, Intent intent) {
        this.type = type;
        this.intent = intent;
    }

    public LiveJumpEvent(int type, Intent intent, int flag) {
        this.type = type;
        this.intent = intent;
        this.flag = flag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
