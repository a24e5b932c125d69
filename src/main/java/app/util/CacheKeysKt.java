/*
 * Builds short string keys and file-name-safe strings from text. md5 hashes text and uses toHex to
 * return a 16-character hex slice, while toSafeFileName turns URL punctuation into underscores and
 * caps the length.
 */
package app.util;

import kotlin.text.Charsets;
import kotlin.text.Regex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.jvm.internal.Intrinsics;

public final class CacheKeysKt {
    /**
     * Null or empty text yields "" instead of a hash, so "" is not a usable key.
     */
    public static final String md5(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] bytes = text.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            instance.update(bytes);
            byte[] digest = instance.digest();
            Intrinsics.checkNotNullExpressionValue(digest, "b");
            // A 16-byte MD5 digest gives 32 hex characters, and keeping indices 8 to 23 returns
            // the middle 16, which come from digest bytes 4 through 11.
            String substring = toHex(digest).substring(8, 24);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
            return substring;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            toSafeFileName(text);
            return "";
        }
    }

    public static final String toHex(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 255 turns the signed byte into 0 to 255, so byte -1 becomes "ff" and
            // not a sign-extended "ffffffff". A value below 16, such as 10, gives "a" and is
            // padded to "0a" below, keeping two characters per byte.
            String hexString = Integer.toHexString(b & 255);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        String hex = sb.toString();
        Intrinsics.checkNotNullExpressionValue(hex, "sb.toString()");
        return hex;
    }

    public static final String toSafeFileName(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        String step1 = new Regex(":").replace(url, "_");
        String step2 = new Regex("//").replace(step1, "_");
        String step3 = new Regex("/").replace(step2, "_");
        String step4 = new Regex("=").replace(step3, "_");
        String step5 = new Regex(",").replace(step4, "_");
        String step6 = new Regex("&").replace(step5, "_");
        String safeName = new Regex("\\?").replace(step6, "_");
        // Past 200 characters the front is dropped and only the last 200 are kept.
        if (safeName.length() > 200) {
            safeName = safeName.substring(safeName.length() - 200);
            Intrinsics.checkNotNullExpressionValue(safeName, "this as java.lang.String).substring(startIndex)");
        }
        return safeName;
    }
}
