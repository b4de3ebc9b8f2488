/*
 * Base URL of the server: https followed by the host[:port] from APAppMetaData.
 */
package com.calletro.util.server;

import com.calletro.zapp.model.APAppMetaData;

public class ServerUtil {

    public static String getHostBaseUrl() {
        return "https://" + APAppMetaData.getBaseHost();
    }
}
