package com.app.yunhuoer.base.event;

/**
 * Asks the recharge screen to close; type 0 is sent once the recharge has succeeded.
 */
public class FinishChargeActivityEvent extends BaseEvent {

    private int type;

    public FinishChargeActivityEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
