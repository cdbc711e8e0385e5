/*
 * Static wrappers that build or configure platform biometric prompts, keystore key specs and task
 * descriptions, each doing one platform call. Callers get a plain static method in place of
 * calling these platform classes directly. None of the methods keep state, so they can be called
 * in any order.
 */
package app.background;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.security.keystore.KeyGenParameterSpec;

import biometric.NegativeButtonListener;

import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;

public abstract class ApiCompat {
    // Only checks the result's type.
    public static void castAuthenticationResult(Object result) {
        // A result of any other type throws ClassCastException here, while null passes the cast.
        BiometricPrompt.AuthenticationResult authenticationResult = (BiometricPrompt.AuthenticationResult) result;
    }

    public static BiometricPrompt.CryptoObject createCryptoObject(Cipher cipher) {
        return new BiometricPrompt.CryptoObject(cipher);
    }

    public static BiometricPrompt.Builder createBiometricPromptBuilder(Context context) {
        return new BiometricPrompt.Builder(context);
    }

    public static ActivityManager.TaskDescription createTaskDescription(int color, String label) {
        // The arguments are reordered for the platform constructor: label first, then 0 as the
        // icon resource, then the color.
        return new ActivityManager.TaskDescription(label, 0, color);
    }

    public static void doNothing() {
    }

    /**
     * Returns the same builder so the caller can keep chaining; requireUnlockedDevice below makes
     * the same setting but returns nothing.
     */
    public static KeyGenParameterSpec.Builder requireUnlockedDeviceChained(KeyGenParameterSpec.Builder builder) {
        return builder.setUnlockedDeviceRequired(true);
    }

    public static void requireUnlockedDevice(KeyGenParameterSpec.Builder builder) {
        builder.setUnlockedDeviceRequired(true);
    }

    /**
     * Same call as setNegativeButton; the listener's type must fit the platform's click-listener
     * parameter for this to compile.
     */
    public static void setNegativeButtonWithExecutor(BiometricPrompt.Builder builder, CharSequence charSequence, ExecutorService executorService, NegativeButtonListener listener) {
        builder.setNegativeButton(charSequence, executorService, listener);
    }

    public static void setStrongBoxBacked(KeyGenParameterSpec.Builder builder) {
        // Asks for the key to be held in StrongBox hardware.
        builder.setIsStrongBoxBacked(true);
    }

    public static void setNegativeButton(BiometricPrompt.Builder builder, CharSequence charSequence, ExecutorService executorService, NegativeButtonListener listener) {
        builder.setNegativeButton(charSequence, executorService, listener);
    }
}
