/*
 * Switches audio output between loudspeaker and earpiece according to proximity sensor readings.
 * The constructor registers the instance with the sensor service at once. Readings then arrive in
 * onSensorChanged until stop() unregisters it. Each reading sets the speakerphone flag and the
 * audio mode: nothing near means loudspeaker, and anything nearer means earpiece with music volume
 * raised to maximum.
 */
package com.bravevel.bravevel.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;

public class SensorProximityListenerUtil implements SensorEventListener {
    private SensorManager sensorManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;
    private OnProximityChangeListener onProximityChangeListener = null;
    private Context context;

    /**
     * context must be non-null. It is kept for the instance's lifetime because every reading
     * fetches the audio service through it.
     */
    public SensorProximityListenerUtil(Context context) {
        this.context = context;

        start();
    }

    private void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        // Unregisters this listener from every sensor it was registered for. Call it when the
        // owner goes away, or the sensor service keeps delivering readings to it.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //距离传感器读数
        float proximiny = event.values[0];
        //如果在播放声音，手机靠近耳朵，声音从外放转移到听筒，直接语音播放
        AudioManager localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only a reading exactly equal to the sensor's maximum range counts as far. For a sensor
        // with range 5.0, a reading of 5.0 gives loudspeaker, while 0.0 or 3.0 gives earpiece.
        if (proximiny == sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY).getMaximumRange()) {
            // 没有人靠近手机，将声音从听筒转移到扬声器上面播放，  这里一定需要设定回来
            localAudioManager.setSpeakerphoneOn(true);
            localAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            //获取最大音乐音量
            int maxVoice_systemMusic = localAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Flags 0 raise the volume without showing any volume UI.
            localAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVoice_systemMusic, 0);
            localAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            // 有东西靠近了手机，将声音从扬声器转移到听筒上面播放
            localAudioManager.setSpeakerphoneOn(false);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnProximityChangeListener {
        void proximityChange();
    }

    public void setOnProximityChangeListener(OnProximityChangeListener onProximityChangeListener) {
        this.onProximityChangeListener = onProximityChangeListener;
    }

    private void setScreenOff() {
        if (wakeLock == null) {
            // The lock is created once and reused, and each call acquires it again.
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "setScreenOff");
        }
        wakeLock.acquire();
    }

    private void setScreenOn() {
        if (wakeLock != null) {
            // Reference counting is switched off first, so one release frees the lock however many
            // times it was acquired. Nulling it lets the next setScreenOff create a fresh one.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }
}
