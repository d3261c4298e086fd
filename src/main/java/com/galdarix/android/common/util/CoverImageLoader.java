package com.galdarix.android.common.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.Cipher;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Loads cover bitmaps into views through a WeakValueCache, and also holds static asset, key and
 * pay-response helpers.
 */
public final class CoverImageLoader {

    /**
     * Package-private so CoverLoadTask can put each loaded bitmap here, keyed by URL.
     */
    WeakValueCache cache = new WeakValueCache();

    /**
     * Open asset by file name.
     * 
     * @param fileName
     *            File name.
     * @return InputStream, or null on failure.
     */
    public static InputStream openAsset(String fileName) {
        InputStream asset = null;
        try {
            asset = ApplicationData.instance.getAssets().open(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return asset;
    }

    /**
     * MD5-hashes the token, processes it with the keystore's private key and converts the result to a string.
     * 
     * @param token
     *            Input string.
     * @param alias
     *            Key alias.
     * @param algorithm
     *            Keystore password.
     * @param certificate
     *            PKCS12 keystore stream.
     * @return Result string, or null on failure.
     */
    public static String decryptToString(String token, String alias, String algorithm, InputStream certificate) {
        String token1 = null;
        try {
            // The MD5 step yields 16 bytes. With a 2048-bit key the RSA step returns 256 bytes,
            // which are then Base64 encoded. Any thrown exception gives null.
            token1 = new String(Base64Util.encode(rsaDecrypt(md5(token), alias, algorithm, certificate)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token1;
    }

    /**
     * RSA cipher in encrypt mode with the private key from a PKCS12 keystore.
     * @param token
     *                   Input bytes.
     * @param alias
     *             Alias.
     * @param algorithm
     *             Keystore password.
     * @param certificate
     *             InputStream.
     * @return Output bytes, or null on failure.
     */
    private static byte[] rsaDecrypt(byte[] token, String alias, String algorithm, InputStream certificate) {
        byte[] dec = null;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            // The same string is used as both the keystore password and the key password.
            ks.load(certificate, algorithm.toCharArray());
            // The stream is closed here once the keystore has loaded, so pass a fresh stream on
            // every call.
            certificate.close();
            PrivateKey key = (PrivateKey) ks.getKey(alias, algorithm.toCharArray()); // Private key
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // ENCRYPT_MODE with a private key gives output as long as the key modulus. Input must
            // be at most the modulus length minus 11 bytes, which the 16-byte digest meets.
            c.init(Cipher.ENCRYPT_MODE, key);
            dec = c.doFinal(token);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dec;
    }

    /**
     * Return the MD5 digest of a string.
     * 
     * @param phoneNumber
     *            Input string.
     * @return Digest bytes.
     */
    private static byte[] md5(String phoneNumber) {
        byte[] bt = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // UTF-8 keeps the digest the same on every device, whatever the default charset.
            md.update(phoneNumber.getBytes("utf-8"));
            bt = md.digest();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return bt;
    }

    /**
     * Handle pay response.
     * 
     * @param intent
     *            Intent.
     */
    public static void handlePayResponse(Intent intent) {
        try {
            if (intent != null) {
                // An intent without extras or without an "xml" array throws here. The outer catch
                // then swallows it and no message is shown.
                byte[] xmlBytes = intent.getExtras().getByteArray("xml");
                String resultStr = new String(xmlBytes, "utf-8");
                XmlPullParser parser;
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                parser = factory.newPullParser();
                parser.setInput(new InputStreamReader(new ByteArrayInputStream(resultStr.getBytes())));
                // Moves onto the root element. The loop then visits each direct child until the
                // root's end tag.
                parser.nextTag();
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    // Each child must be a start tag holding only text. A nested element makes
                    // nextText throw, which ends parsing.
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String name = parser.getName();
                    String text = parser.nextText();
                    text = new String(text.getBytes("utf-8"));
                    // Only respDesc is shown and other children are skipped. A blank respDesc
                    // shows the fixed failure message.
                    if (name.equals("respDesc")) {
                        text = text.trim();
                        if (text.length() == 0) {
                            AppUtils.showToast("支付失败", true);
                        } else {
                            AppUtils.showToast(text, true);
                        }
                    }
                }
            } else {
                // A null intent shows the same fixed failure message.
                AppUtils.showToast("支付失败", true);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Load cover.
     * 
     * @param url
     *            URL string.
     * @param view
     *            View.
     */
    public final void loadCover(String url, View view) {
        // A cache hit is applied at once. A miss shows the default cover first and loads in the
        // background.
        Bitmap bitmap = (Bitmap) cache.get(url);
        if (bitmap != null) {
            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            view.setBackgroundResource(R.drawable.bg_cover_default);
            try {
                // execute can throw, for example when the task cannot be queued. The view then
                // keeps the default cover.
                new CoverLoadTask(this, view, url).execute(new String[0]);
            } catch (Exception e) {
                // ignore.
            }
        }
    }
}
