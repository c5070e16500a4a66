// Stand-in for the encrypted-preferences library the SDK keeps in its own package: a
// SharedPreferences file whose values are stored AES-encrypted.
package com.selrifen.v5.libs.encryptedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedPreferences {

    private static final String TAG = "EncryptedPreferences";
    private static final String FILE_NAME = "com_gamota_encrypted_prefs";
    private static final String PASSWORD = "com_gamota_prefs_password";
    private static final String SALT = "com_gamota_prefs_salt";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static EncryptedPreferences instance;

    private final SharedPreferences preferences;
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public static synchronized EncryptedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptedPreferences(context.getApplicationContext());
        }
        return instance;
    }

    private EncryptedPreferences(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        try {
            PBEKeySpec spec = new PBEKeySpec(PASSWORD.toCharArray(),
                    SALT.getBytes(StandardCharsets.UTF_8), 1000, 128);
            byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            key = new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getString(String key, String defValue) {
        String value = decrypt(preferences.getString(key, null));
        return value == null ? defValue : value;
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = decrypt(preferences.getString(key, null));
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public int getInt(String key, int defValue) {
        String value = decrypt(preferences.getString(key, null));
        return value == null ? defValue : Integer.parseInt(value);
    }

    public EncryptedEditor edit() {
        return new EncryptedEditor(preferences.edit());
    }

    private String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] stored = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        if (stored == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "unreadable value", e);
            return null;
        }
    }

    public class EncryptedEditor {

        private final SharedPreferences.Editor editor;

        private EncryptedEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public EncryptedEditor putString(String key, String value) {
            editor.putString(key, encrypt(value));
            return this;
        }

        public EncryptedEditor putBoolean(String key, boolean value) {
            return putString(key, String.valueOf(value));
        }

        public EncryptedEditor putInt(String key, int value) {
            return putString(key, String.valueOf(value));
        }

        public void apply() {
            editor.apply();
        }
    }
}
