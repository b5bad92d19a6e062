/*
 * Outgoing calls go through callHandler, which stores any reply callback under a fresh id and
 * hands the JSON to dispatchMessage. dispatchMessage runs it in the page with loadUrl on the main
 * thread. Page messages come in through BridgeInterface.notice and are re-posted to the main
 * thread. processMessage then either completes a stored reply callback or runs a registered
 * handler, giving it a closure that sends the reply back. Both maps and the id counter are shared
 * by these paths. The page only has the bridge after onPageFinished has injected it, so a call
 * sent before that finds no WebViewJavascriptBridge to receive it.
 */
package com.bravevel.bravevel.activity.live.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebViewClient that bridges the page's JavaScript and the app. Each side registers named
 * handlers and calls the other's handlers with a data object and an optional reply callback.
 *
 * After each page load a script defines window.WebViewJavascriptBridge with
 * registerHandler(name, handler(data, responseCallback)) and callHandler(name, data, callback).
 * Messages are JSON objects {handlerName, data, callbackId} one way and {responseId,
 * responseData} back; the page sends them to the JavascriptInterface "WVJBInterface", the app to
 * WebViewJavascriptBridge._handleMessageFromJava. Handlers run on the main thread.
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";
    private static final String INTERFACE = "WVJBInterface";

    /**
     * The early return keeps the handlers and callbacks if the script runs twice in the same
     * document. The WebViewJavascriptBridgeReady event lets page code register its handlers once
     * the bridge exists. Page ids start with 'js_cb_' and app ids with 'java_cb_', so the two
     * sides never hand out the same id.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={};var callbacks={};var uid=1;"
            + "function send(message){window." + INTERFACE + ".notice(JSON.stringify(message));}"
            + "function registerHandler(name,handler){handlers[name]=handler;}"
            + "function callHandler(name,data,callback){var m={handlerName:name,data:data};"
            + "if(callback){var id='js_cb_'+(uid++);callbacks[id]=callback;m.callbackId=id;}send(m);}"
            + "function _handleMessageFromJava(m){"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){cb(m.responseData);delete callbacks[m.responseId];}return;}"
            + "var responseCallback=null;if(m.callbackId){var cid=m.callbackId;"
            + "responseCallback=function(d){send({responseId:cid,responseData:d});};}"
            + "var h=handlers[m.handlerName];if(h){h(m.data,responseCallback);}}"
            + "window.WebViewJavascriptBridge={registerHandler:registerHandler,callHandler:callHandler,"
            + "_handleMessageFromJava:_handleMessageFromJava};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final WebView webView;
    /**
     * loadUrl must run on the main thread, and JavascriptInterface methods are called on a
     * background thread, so both directions are posted through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    /**
     * Pending replies keyed by callbackId. An entry is removed only when its reply arrives, so a
     * callback the page never answers stays in the map.
     */
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
    /**
     * Pre-incremented in callHandler, so the first id is "java_cb_1".
     */
    private long uniqueId = 0;
    private boolean logging = false;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView) {
        this.webView = webView;
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The name must match the window.WVJBInterface that BRIDGE_JS calls in send().
        this.webView.addJavascriptInterface(new BridgeInterface(), INTERFACE);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    /** Calls the page's handler; its reply (if the page sends one) goes to responseCallback. */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        // A null data is left out, so the page handler receives undefined.
        if (data != null) {
            message.put("data", data);
        }
        if (responseCallback != null) {
            // Example: the third call with a callback gets "java_cb_3", and the page replies with
            // responseId "java_cb_3".
            String callbackId = "java_cb_" + (++uniqueId);
            responseCallbacks.put(callbackId, responseCallback);
            message.put("callbackId", callbackId);
        }
        dispatchMessage(message);
    }

    private void dispatchMessage(JSONObject message) {
        // The JSON is pasted in as a JavaScript object literal, so the page receives an object and
        // not a string.
        final String json = message.toJSONString();
        log("SEND", json);
        final String script = "javascript:WebViewJavascriptBridge._handleMessageFromJava(" + json + ");";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    /** Handles one message from the page (on the main thread). */
    void processMessage(String messageJson) {
        log("RECEIVE", messageJson);
        JSONObject message;
        try {
            // Unparsable input is dropped without a log beyond the RECEIVE line.
            message = JSON.parseObject(messageJson);
        } catch (Exception e) {
            return;
        }
        if (message == null) {
            return;
        }
        String responseId = message.getString("responseId");
        if (responseId != null) {
            // remove makes each callback run at most once; a duplicate or unknown responseId is
            // ignored.
            WVJBResponseCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.callback(message.get("responseData"));
            }
            return;
        }
        WVJBResponseCallback responseCallback = null;
        final String callbackId = message.getString("callbackId");
        if (callbackId != null) {
            // Calling this closure sends the page's own callbackId back as responseId, and the
            // page's _handleMessageFromJava then runs and deletes its stored callback.
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                    dispatchMessage(response);
                }
            };
        }
        // With no handler registered under the name, nothing is answered, and the page's callback
        // stays in its callbacks map.
        WVJBHandler handler = messageHandlers.get(message.getString("handlerName"));
        if (handler == null) {
            log("NO HANDLER", message.getString("handlerName"));
            return;
        }
        handler.request(message.get("data"), responseCallback);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A new page load replaces window, so the bridge has to be injected again after every
        // finished load.
        view.loadUrl("javascript:" + BRIDGE_JS);
    }

    private void log(String action, String message) {
        if (logging) {
            Log.d(TAG, action + ": " + message);
        }
    }

    private class BridgeInterface {
        @JavascriptInterface
        public void notice(final String messageJson) {
            // Posting keeps processMessage and the maps on the main thread, together with
            // callHandler's callers there.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processMessage(messageJson);
                }
            });
        }
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }
}
