/*
 * Reads an installed package's signing certificates and turns one into a lowercase hex digest
 * fingerprint. getSingInfo fetches signatures through getSignatures, takes the first one when the
 * type is "SHA1", and hashes it with getSignatureString. getSignatures uses the
 * signing-certificate API on Android P and above and GET_SIGNATURES below that. Lookup failures
 * are logged and yield null.
 */
package com.dalvavex.live.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.security.MessageDigest;

public class AppInfoUtils {

    private static final String TAG = "AppInfoUtils";
    public static final String SHA1="SHA1";

    /**
     * 获取应用签名的信息
     *
     * @param context
     *            上下文
     * @param packageName
     *            包名
     * @return 指定加密算法的签名信息
     */
    public static String getSingInfo(Context context, String packageName,String type)
    {
        // Null here means the package lookup failed.
        Signature[] sigs=getSignatures(context, packageName);
        if (sigs == null)
        {
            return null;
        }
        String ret=null;
        // Only type "SHA1" yields a value, and only from the first signature. Any other type, or
        // an empty array, returns null.
        for (Signature sig : sigs)
        {
            String sigStr = null;
            if("SHA1".equals(type)){
                sigStr=getSignatureString(sig, "SHA1");
                ret=sigStr;
                break;
            }
        }
        return ret;
    }

    public static Signature[] getSignatures(Context context, String packageName)
    {
        Signature[] sigs=null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
            {
                SigningInfo si = context.getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                // On P and above the current APK signers are returned directly. A lookup
                // exception, such as a package that is not found, falls to the catch and returns
                // null.
                return si.getApkContentsSigners();
            }
            else
            {
                sigs = context.getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            }
        }catch (Exception e){
            JyLog.e(TAG, "getSignatures: 返回包签名信息异常，"+e.getMessage());
        }
        return sigs;
    }

    public static String getSignatureString(Signature sig, String type)
    {
        byte[] hexBytes = sig.toByteArray();
        // This string is returned if the digest algorithm is unavailable.
        String fingerprint = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            byte[] digestBytes = digest.digest(hexBytes);
            StringBuilder sb = new StringBuilder();
            for (byte digestByte : digestBytes)
            {
                // OR-ing with 0x100 forces three hex characters, and substring(1,3) keeps two of
                // them with any leading zero. For example, 0x0A becomes "10a" and then "0a", and
                // 0xFF becomes "1ff" and then "ff".
                sb.append((Integer.toHexString((digestByte & 0xFF) | 0x100)).substring(1, 3));
            }
            fingerprint = sb.toString();
        } catch (Exception e) {
            JyLog.e(TAG, "getSignatureString: 签名的byte[]信息转换成16进制异常，"+e.getMessage());
        }
        return fingerprint;
    }
}
