package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the HMS agent's payment signing. The string to sign is an object's non-empty
 * fields but sign, sorted by name, as name=value joined with &amp;. Signatures are SHA256withRSA in
 * Base64, under Base64 PKCS#8 private and X.509 public keys.
 */
public final class PaySignUtil {
    private static final String ALGORITHM = "SHA256withRSA";

    /** For PayReq and OrderRequest; tests also use it to sign a PayResultInfo or OrderResult. */
    public static String getStringForSign(Object o) {
        Map<String, String> fields = new TreeMap<>();
        try {
            for (Field f : o.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.getName().equals("sign")) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(o);
                if (value != null && !value.toString().isEmpty()) {
                    fields.put(f.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return s.toString();
    }

    /** The Base64 signature of content, or null for a bad key. */
    public static String rsaSign(String content, String privateKey) {
        try {
            Signature s = Signature.getInstance(ALGORITHM);
            s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decode(privateKey))));
            s.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether sign is content's signature under publicKey; false on any error. */
    public static boolean rsaCheck(String content, String sign, String publicKey) {
        try {
            Signature s = Signature.getInstance(ALGORITHM);
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decode(publicKey))));
            s.update(content.getBytes(StandardCharsets.UTF_8));
            return s.verify(decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkSign(PayResultInfo info, String publicKey) {
        return info != null && rsaCheck(getStringForSign(info), info.sign, publicKey);
    }

    public static boolean checkSign(OrderResult result, String publicKey) {
        return result != null && rsaCheck(getStringForSign(result), result.sign, publicKey);
    }

    private static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
