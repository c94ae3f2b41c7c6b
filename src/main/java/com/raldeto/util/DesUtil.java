package com.raldeto.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The channel config's protocol with the config server: DES (ECB, PKCS5 padding) over the key's
 * first 8 bytes, sent as Base64 text.
 */
public class DesUtil
{
    /** The plain text, or "" (after logging the error) when the text is not DES text of this key. */
    public static String decrypt(String key, String text)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
            byte[] plain = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e)
        {
            LogUtil.error("DES decrypt failed: " + e);
            return "";
        }
    }
}
