package net.melmevik.android.rllr;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * Mixes accelerometer readings into a running 64-bit seed. Listening starts in the constructor and
 * continues until unregisterListener is called.
 */
public class AccelerometerNumberGenerator implements SensorEventListener {
    private static final String TAG = "AccelerometerNumGen";

    private SensorManager mSensorManager;
    private Sensor mSensor;

    private static final int SAMPLING_PERIOD_US = 100000; // 100000 microseconds = 0.1 second.

    /**
     * Stays 0 until the first accelerometer event arrives.
     */
    private long mSeedValue = 0;

    /**
     * Creates a new AccelerometerNumberGenerator with the given SensorManager.
     * @param sensorManager The SensorManager to use to create this object.
     */
    public AccelerometerNumberGenerator(SensorManager sensorManager) {
        mSensorManager = sensorManager;
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The listener is registered here, so building the object starts sensor delivery at once.
        registerListener();
    }

    /**
     * Creates a new AccelerometerNumberGenerator.
     * @param activity Activity that this object is associated with.
     */
    public AccelerometerNumberGenerator(Activity activity) {
        this((SensorManager)activity.getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * Register this class's listener with the SensorManager.
     */
    public void registerListener() {
        mSensorManager.registerListener(this, mSensor, SAMPLING_PERIOD_US);
    }

    /**
     * Unregister this class's listener.
     */
    public void unregisterListener() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    /**
     * Fetch the current seed value.
     * @return A seed value derived from the accelerometer.
     */
    public long getSeedValue() {
        return mSeedValue;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Normalize the accelerometer values to long, then XOR them into the seed.
            for (int i = 0; i < 3; ++i) {
                double sensorVal = sensorEvent.values[i];
                float range = mSensor.getMaximumRange();
                // Clamping to plus or minus the maximum range keeps the ratio below within -1 to
                // 1, so the product with Long.MAX_VALUE stays within long. For example, with range
                // 19.6 a reading of 9.8 gives 0.5, about Long.MAX_VALUE / 2.
                sensorVal = Math.min(sensorVal, range);
                sensorVal = Math.max(sensorVal, -range);
                long val = (long)((sensorVal / range) * Long.MAX_VALUE);
                // Each axis is folded in with XOR, so the seed depends on every reading received
                // so far.
                mSeedValue ^= val;
            }
            Log.d(TAG, "New seed val: " + mSeedValue);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Do nothing.
    }
}
