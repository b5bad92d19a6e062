/*
 * Forwards analytics events to the Umeng MobclickAgent, using each AnalyticsEvent constant's name
 * as the event id, with optional string attributes and a numeric value. Errors go the same way as
 * free-text reports. Paramater buckets counts from 1 to 30 into range labels for use as attribute
 * values.
 */
package com.share.bravevel;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsUtil {

    /**
     * 统计不带参数的事件
     */
    public static void captureEvent(Context context,AnalyticsEvent event){
        // The id is the enum constant's name, so renaming a constant changes the id seen in
        // reports.
        MobclickAgent.onEvent(context, event.name());
    }

    /**
     * 统计带参数的事件，参数格式为HashMap
     */
    public static void captureEvent(Context context,AnalyticsEvent event,HashMap<String,String> map){
        // Attributes in the map are sent alongside the event id.
        MobclickAgent.onEvent(context, event.name(), map);
    }

    /**
     * 统计带参数和数值的事件，参数格式为HashMap
     */
    public static void captureEventValue(Context context,AnalyticsEvent event,HashMap<String,String> map,int evenValue){

        // evenValue is sent as the event's numeric value together with the attributes.
        MobclickAgent.onEventValue(context, event.name(), map, evenValue);
    }

    public static void logEventTime(AnalyticsEvent event){
    }

    public static void endTimedEvent(AnalyticsEvent event){
    }

    /**
     * 自定义错误
     */
    public static void reportError(Context context, String error){
        MobclickAgent.reportError(context, error);
    }

    /**
     * 参数定义
     */
    public static class Paramater{
        /**
         * Labels for inclusive count ranges; each covers the values resolveValue maps onto it.
         */
        public static final String FROM_1_TO_1      = "1";
        public static final String FROM_2_TO_3      = "2~3";
        public static final String FROM_4_TO_5      = "4~5";
        public static final String FROM_6_TO_8      = "6~8";
        public static final String FROM_9_TO_10     = "9~10";
        public static final String FROM_11_TO_15    = "11~15";
        public static final String FROM_16_TO_20    = "16~20";
        public static final String FROM_21_TO_25    = "21~25";
        public static final String FROM_26_TO_30    = "26~30";

        /**
         * Maps a count to its range label by switch fall-through, e.g. 7 falls through cases 6, 7
         * and 8 to "6~8", and 12 gives "11~15"; any value outside 1 to 30, including 0 and
         * negatives, matches no case and returns the empty string.
         */
        public static String resolveValue(int value){
            String descrip = "";
            switch (value){
                case 1:
                    descrip = FROM_1_TO_1;
                    break;
                case 2:
                case 3:
                    descrip = FROM_2_TO_3;
                    break;
                case 4:
                case 5:
                    descrip = FROM_4_TO_5;
                    break;
                case 6:
                case 7:
                case 8:
                    descrip = FROM_6_TO_8;
                    break;
                case 9:
                case 10:
                    descrip = FROM_9_TO_10;
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    descrip = FROM_11_TO_15;
                    break;
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                    descrip = FROM_16_TO_20;
                    break;
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    descrip = FROM_21_TO_25;
                    break;
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                    descrip = FROM_26_TO_30;
                    break;
            }

            return descrip;
        }
    }

}
