/*
 * Registers with the default light sensor on construction and drives CaptureActivity's camera
 * torch from lux readings until close unregisters it. On devices without a light sensor no
 * readings arrive, so only notifyDecoded acts.
 */
package com.elviro.annetconsultation.scan.handler;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elviro.annetconsultation.activity.CaptureActivity;

/**
 * Switches the scanner's torch on in the dark (under 45 lux) and off in bright light (over
 * 450 lux), and off once a code has been read.
 */
public class AmbientLightManager implements SensorEventListener {
    /**
     * Between 45 and 450 lux neither branch runs and the torch keeps its last state; 200 lux after
     * 30 lux leaves it on. The gap avoids switching back and forth at a single threshold.
     */
    private static final float TOO_DARK_LUX = 45.0f;
    private static final float BRIGHT_ENOUGH_LUX = 450.0f;

    private final CaptureActivity activity;
    private final SensorManager sensorManager;

    public AmbientLightManager(CaptureActivity activity) {
        this.activity = activity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a TYPE_LIGHT sensor, values[0] is the ambient light in lux.
        float lux = event.values[0];
        if (lux <= TOO_DARK_LUX) {
            // getCameraManager must not return null while this listener is registered. setTorch
            // itself returns early when no camera is open.
            activity.getCameraManager().setTorch(true);
        } else if (lux >= BRIGHT_ENOUGH_LUX) {
            activity.getCameraManager().setTorch(false);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void notifyDecoded() {
        activity.getCameraManager().setTorch(false);
    }

    /**
     * The sensor manager holds this listener, and through it the activity, until this is called.
     */
    public void close() {
        sensorManager.unregisterListener(this);
    }
}
