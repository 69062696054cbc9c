/*
 * Wraps an Android AudioEffect that is built through reflection, so that a pitch value can be read
 * and written on a given audio session. The constructor and the setParameter, getParameter and
 * checkStatus methods are looked up once into static fields by initialize, which every constructor
 * call runs first. Pitch is stored as the raw bit pattern of a float in the effect's single
 * integer parameter. The status code returned by either parameter call is handed to AudioEffect's
 * checkStatus, which raises an exception for error codes.
 */
package com.syvitro.beatx.soundtouch;

import android.media.audiofx.AudioEffect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class SoundTouch {
    private static final int PARAM_PITCH = 0;

    /**
     * Used as both the type UUID and the implementation UUID of the effect, and also written into
     * the audio effects config by the installer. The field's name hides java.util.UUID, so the
     * class is fully qualified here.
     */
    static final UUID UUID = java.util.UUID.fromString("7d68e160-f4de-11e4-8b42-0002a5d5c51b");
    private static Constructor<AudioEffect> constructor;
    private static Method setParameter;
    private static Method getParameter;
    private static Method checkStatus;
    private static boolean initialized;

    private AudioEffect effect;

    public SoundTouch(int audioSession) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, RuntimeException {
        initialize();
        try {
            // Priority 0 is passed. A RuntimeException thrown inside the effect's constructor is
            // rethrown unwrapped, while other causes stay wrapped.
            effect = constructor.newInstance(UUID, UUID, 0, audioSession);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw e;
        }
    }

    public void release() {
        effect.release();
    }

    public boolean getEnabled() {
        return effect.getEnabled();
    }

    public void setEnabled(boolean enabled) {
        effect.setEnabled(enabled);
    }

    public float getPitch() throws InvocationTargetException, IllegalAccessException {
        try {
            int[] values = new int[1];
            checkStatus.invoke(effect, getParameter.invoke(effect, PARAM_PITCH, values));
            return Float.intBitsToFloat(values[0]);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw e;
        }
    }

    public void setPitch(float pitch) throws InvocationTargetException, IllegalAccessException {
        try {
            checkStatus.invoke(effect, setParameter.invoke(effect, PARAM_PITCH, Float.floatToIntBits(pitch)));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw e;
        }
    }

    private static synchronized void initialize() throws NoSuchMethodException {
        if (initialized) {
            return;
        }
        constructor = AudioEffect.class.getConstructor(UUID.class, UUID.class, int.class, int.class);
        setParameter = AudioEffect.class.getMethod("setParameter", int.class, int.class);
        getParameter = AudioEffect.class.getMethod("getParameter", int.class, int[].class);
        checkStatus = AudioEffect.class.getMethod("checkStatus", int.class);

        // Set only after all four lookups succeed, so a failed lookup leaves it false and the next
        // call tries again.
        initialized = true;
    }
}
