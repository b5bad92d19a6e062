/*
 * Empty supertype that several event classes in this package extend.
 */
package com.app.yunhuoer.base.event;

public class BaseEvent {
}
