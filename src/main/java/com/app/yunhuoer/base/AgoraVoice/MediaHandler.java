package com.app.yunhuoer.base.AgoraVoice;

import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Receives the voice meeting messages. A subclass marks each of its handling methods with
 * {@link MessageHandler} and the message number it takes; the method gets the message's one
 * argument.
 */
public abstract class MediaHandler {

    private static final String TAG = "MediaHandler";

    /** Marks a method as the handler of one message number. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    /**
     * Calls the method marked for message with arg. Returns false when this handler takes no such
     * message.
     */
    public boolean handle(int message, Object arg) {
        for (Method method : getClass().getDeclaredMethods()) {
            MessageHandler mark = method.getAnnotation(MessageHandler.class);
            if (mark == null || mark.message() != message) {
                continue;
            }
            try {
                method.setAccessible(true);
                method.invoke(this, arg);
                return true;
            } catch (IllegalAccessException e) {
                Log.w(TAG, "message " + message, e);
            } catch (InvocationTargetException e) {
                Log.w(TAG, "message " + message, e.getCause());
            }
        }
        return false;
    }
}
