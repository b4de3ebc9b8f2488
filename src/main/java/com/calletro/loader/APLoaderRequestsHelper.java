/*
 * Static helpers for building signed API requests. The scheme and authority come from the server
 * base URL. signRequestParams merges caller parameters with fixed device and app fields under
 * "api[...]" keys in a sorted map. It then hashes the private key, the public key and the
 * unencoded parameter string, and adds the result as the signature entry. The two prepareUrlParams
 * variants serialize maps, either encoded for appending to an existing query or raw for signing.
 */
package com.calletro.loader;

import android.content.Context;
import android.net.Uri;

import com.calletro.identityservice.UUIDUtil;
import com.calletro.util.AppContext;
import com.calletro.util.AppData;
import com.calletro.util.CryptoUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.server.ServerUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class APLoaderRequestsHelper {

    public static String getUriScheme() {
        String url = ServerUtil.getHostBaseUrl();
        if (url.startsWith("https://")) {
            return "https";
        } else {
            return "http";
        }
    }

    public static String getUriAuthority() {
        return ServerUtil.getHostBaseUrl().replace("http://", "").replace("https://", "").replace("/", "");
    }

    public static String manipulateVersionName(String bver) {
        // A null name passes through as null; for example, "2.0_debug " becomes "2.0".
        return bver != null ? bver.replace("_debug", "").trim() : bver;
    }

    public static String getStoreValue() {
        return AppData.getApplicationStore().name();
    }

    public static String prepareAPIKey(String baseKeyName) {
        // Wraps a name in the API key format, for example "timestamp" becomes "api[timestamp]".
        return "api[" + baseKeyName + "]";
    }

    public static String prepareUrlParams(Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        if (params != null) {
            Collection<String> keys = params.keySet();
            for (String key : keys) {
                String val = params.get(key);
                builder.appendQueryParameter(key, val);
            }
        }
        // The builder yields "?a=1&b=2", and replacing "?" turns it into "&a=1&b=2" for appending
        // to a URL that already has a query. Encoded values contain no literal "?", so only the
        // leading one changes.
        return builder.build().toString().replace("?", "&");
    }

    public static String prepareUrlParamsWithoutEncoding(Map<String, String> params) {
        StringBuffer result = new StringBuffer();
        if (params != null) {
            Collection<String> keys = params.keySet();
            int counter = 0;
            for (String key : keys) {
                // The separator goes only before the second and later pairs, so {a=1, b=2} gives
                // "a=1&b=2", with no encoding and in the map's iteration order.
                if (counter > 0) {
                    result.append("&");
                }
                String val = params.get(key);
                result.append(key);
                result.append("=");
                result.append(val);
                counter++;
            }
        }
        return result.toString();
    }

    public static Map<String, String> signRequestParams(String publicKey, Map<String, String> requestParams, Object variableParams) {
        // Sorted keys make the signature text deterministic. Fixed fields put afterwards overwrite
        // any caller entry with the same key.
        SortedMap<String, String> params = new TreeMap<String, String>();
        if (requestParams != null) {
            params.putAll(requestParams);
        }

        Context context = AppContext.get();

        // Seconds since the epoch, narrowed to int.
        int timestamp = (int) (new Date().getTime() / 1000);
        params.put(prepareAPIKey("timestamp"), String.valueOf(timestamp));
        params.put(prepareAPIKey("ver"), "1.2");
        params.put(prepareAPIKey("udid"), OSUtil.getDeviceIdentifier(context));
        params.put(prepareAPIKey("uuid"), UUIDUtil.getUUID(context));
        params.put(prepareAPIKey("bundle"), OSUtil.getBundleId());
        params.put(prepareAPIKey("bver"), manipulateVersionName(OSUtil.getAppVersion(context)));
        params.put(prepareAPIKey("os_type"), "android");
        params.put(prepareAPIKey("os_version"), "" + OSUtil.getAPIVersion());
        params.put(prepareAPIKey("device_model"), OSUtil.getDeviceModel());
        params.put(prepareAPIKey("store"), getStoreValue());

        // The signature base is the private key, then the public key, then the sorted unencoded
        // parameters, then the private key again. The signature entry is added only after hashing,
        // so it is not part of its own input.
        String signatureBaseText = new StringBuilder(AppData.getProperty("apiPrivateKey")).append(publicKey)
                .append(prepareUrlParamsWithoutEncoding(params)).append(AppData.getProperty("apiPrivateKey")).toString();
        String sig = CryptoUtil.md5(signatureBaseText);
        params.put(prepareAPIKey("sig"), sig);
        return params;
    }


}
