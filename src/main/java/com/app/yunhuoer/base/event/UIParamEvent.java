/*
 * Empty BaseEvent subclass with no fields of its own.
 */
package com.app.yunhuoer.base.event;

public class UIParamEvent extends BaseEvent {
}
