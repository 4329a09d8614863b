/*
 * Invokes install and upgrade operations of a remote application server over HTTP on behalf of a
 * given appid. Each public operation appends its method name and query parameters to the fixed
 * service path and passes it to remoteService. remoteService resolves the host, port and optional
 * root path for the appid and builds the full URL. It then sends a GET request, or a POST when a
 * request body is given, and turns the HTTP response into a Java object or null. getVersion2 and
 * isNewVersionAvailable build on those results: they parse the version string and gate the
 * availability query on it.
 */
package com.zenmelin.businessframework.appupgrade.update;

import com.zenmelin.businessframework.appupgrade.service.InstallManager;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.springexp.db.DBDetector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

public class RemoteInstallService implements IInstallService {
    private static final Logger logger = Logger.getLogger(RemoteInstallService.class);
    /**
     * The remote method name is appended directly after the trailing "method=", followed by
     * "&appid=" and any extra parameters, so each operation only supplies its own suffix.
     */
    private static final String url = "/common/install/webservice.rcp?serverid=common.appinstallcomponent&method=";

    public void downFile(HashMap hashMap, String strAppID) {
    }

    public Map loadComponent(String app) throws Exception {
        // The JNDI map is read by the keys url, password and userName; String.valueOf turns a
        // missing entry into the text "null" rather than failing.
        Map m = DBDetector.getJNDIInfo();
        // 数据库连接信息放在POST请求体中(对方同样按参数n1/n2/n3读取),不放进会被记入日志的URL
        String body = "n1=" + URLEncoder.encode(String.valueOf(m.get("url")), "UTF-8") + "&n2=" + URLEncoder.encode(String.valueOf(m.get("password")), "UTF-8") + "&n3=" + URLEncoder.encode(String.valueOf(m.get("userName")), "UTF-8");
        // Passing a non-null body makes the shared helper use POST and write the body after
        // connecting; the reply is then deserialized into a Map.
        return (Map) remoteService(app, url + "loadComponent&appid=" + app, true, body);
    }

    public Map<String, String> getDBInfo(String app) {
        // needResult is true, so the response body is read and deserialized; the unchecked cast
        // assumes the server returns a map structure.
        return (Map) remoteService(app, url + "getDBInfo&appid=" + app, true);
    }

    public void runSql(String app) throws AppException {
        // needResult is false, so an HTTP 200 returns null without reading the body, and any other
        // status still throws.
        remoteService(app, url + "runSql&appid=" + app, false);
    }

    public Boolean isLock(String app) throws AppException {
        return (Boolean) remoteService(app, url + "isLock&appid=" + app, false);
    }

    public void stop(String app) throws AppException {
        remoteService(app, url + "stop&appid=" + app, false);
    }

    public void nest(String app) throws AppException {
        remoteService(app, url + "nest&appid=" + app, false);
    }

    public Map<String, Object> getRunInfo(String app) {
        return (Map) remoteService(app, url + "getRunInfo&appid=" + app, true);
    }

    private Object remoteService(String appid, String url, boolean needResult) {
        return remoteService(appid, url, needResult, null);
    }

    private Object remoteService(String appid, String url, boolean needResult, String body) {
        // The appid's DTO supplies domainip, domainport and an optional rootpath.
        CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(appid);
        String rootpath = faspDTO.getString("rootpath") == null ? "" : ("/" + faspDTO.getString("rootpath"));
        url = "http://" + faspDTO.getString("domainip") + ":" + faspDTO.getString("domainport") + rootpath + "/" + appid + (url);
        try {
            return remoteService(url, needResult, body);
        } catch (Exception ex) {
            // IOExceptions from the lower level, including the rethrown MalformedURLException,
            // reach callers as unchecked RuntimeExceptions.
            throw new RuntimeException(ex);
        }
    }

    private Object remoteService(String url, boolean needResult, String body) throws IOException {
        HttpURLConnection urlcon = null;
        try {
            URL u = new URL(url);
            byte[] databuffer = new byte[1024];
            int len = 0;
            urlcon = (HttpURLConnection) u.openConnection();
            urlcon.setDoOutput(true);
            urlcon.setRequestMethod(body == null ? "GET" : "POST");
            // The substring test also matches getVersion2, so both version calls get a 1000 ms
            // connect timeout while other methods keep the connection default.
            if (url.indexOf("getVersion") != -1) {
                urlcon.setConnectTimeout(1000);
            }
            try {
                urlcon.connect();
                if (body != null) {
                    OutputStream out = urlcon.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                }
            } catch (Exception ex) {
                // Failures while connecting or writing the POST body are replaced by a message
                // naming the URL; the original exception is not attached.
                throw new RuntimeException("无法连接" + url + ",请确认服务器启动");
            }
            // getResponseCode is what actually sends a GET, since connect alone only opens the
            // connection.
            if (urlcon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (!needResult) {
                    return null;
                }
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                InputStream in = urlcon.getInputStream();
                GZIPInputStream ungzip = null;
                // A gzip Content-Encoding is unwrapped before reading; otherwise the raw stream is
                // copied with the same 1024-byte buffer.
                if ("gzip".equals(urlcon.getContentEncoding())) {
                    ungzip = new GZIPInputStream(in);
                    while ((len = ungzip.read(databuffer)) != -1) {
                        outStream.write(databuffer, 0, len);
                        outStream.flush();
                    }
                    in.close();
                    // The bytes are decoded with the platform default charset.
                    String str = new String(outStream.toByteArray());
                    // Version URLs skip ObjectWriter and return the body with every double quote
                    // removed, which is why getVersion2 receives a plain string to split itself.
                    if (url.indexOf("getVersion") != -1) {
                        return str.replaceAll("\"", "");
                    } else {
                        ObjectWriter writer = new ObjectWriter();
                        try {
                            return writer.getObjectWithOutStructure(str);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                } else {
                    while ((len = in.read(databuffer)) != -1) {
                        outStream.write(databuffer, 0, len);
                        outStream.flush();
                    }
                    in.close();

                    String str = new String(outStream.toByteArray());
                    if (url.indexOf("getVersion") != -1) {
                        return str.replaceAll("\"", "");
                    } else {
                        ObjectWriter writer = new ObjectWriter();
                        try {
                            return writer.getObjectWithOutStructure(str);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            } else if (urlcon.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR || urlcon.getResponseCode() == 5000) {
                // Status 500, or the non-standard 5000, throws the server's response message with
                // "&#37;" restored to "%"; every other non-200 status throws the message
                // unchanged.
                throw new RuntimeException(urlcon.getResponseMessage().replaceAll("&#37;", "%"));
            } else {
                throw new RuntimeException(urlcon.getResponseMessage());
            }
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
            logger.error(url, e2);
            throw e2;
        } finally {
            if (urlcon != null) {
                try {
                    // Disconnect runs on every path, and its own failures are ignored so that they
                    // cannot hide the result or the original exception.
                    urlcon.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }

    public void sync(String app) {
        remoteService(app, url + "sync&appid=" + app, false);
    }

    public void syncRange(String app, String isSyn, String dsGuid) {
        remoteService(app, url + "syncRange&appid=" + app + "&isSyn=" + isSyn + "&dsGuid=" + dsGuid, false);
    }

    public void syncDel(String app, String viewName) {
        remoteService(app, url + "syncDel&appid=" + app + "&viewName=" + viewName, false);
    }

    public void compileSchema(String app) {
        remoteService(app, url + "compileSchema&appid=" + app, false);
    }

    public String getVersion(String app) {
        return (String) remoteService(app, url + "getVersion&appid=" + app, true);
    }

    public Map<String, String> getVersion2(String app) {
        Map<String, String> map = new HashMap<String, String>();
        Object obj = remoteService(app, url + "getVersion2&appid=" + app, true);

        if (obj != null) {
            String str = obj.toString();
            String[] entries = str.substring(1, str.length() - 1).split(",");
            for (String data : entries) {
                if (data.contains("fasp")) {
                    String[] fpv = data.split(":");
                    map.put("fasp", fpv[1]);
                } else if (data.contains("version")) {
                    String[] fpv = data.split(":");
                    map.put("version", fpv[1]);
                }
            }
            return map;
        }
        // A null response gives an empty map, not null.
        return map;

    }

    @Override
    public Map<String, String> getHighestVersion(String app) {
        return (Map) remoteService(app, url + "getHighestVersion&appid=" + app, true);
    }

    public Map<String, Boolean> isNewVersionAvailable(String app, String busiVersion) {
        Map<String, String> version = getVersion2(app);
        if (version.get("fasp") != null) {
            String faspVersion = version.get("fasp");
            String currentVersion = "2.3.2.37";//当前安装包的版本
            // The reported fasp version and the package version are compared segment by segment
            // through InstallManager.compare; a negative result returns null without making the
            // remote call.
            int res = InstallManager.compare(faspVersion.split("\\."), currentVersion.split("\\."));
            if (res < 0) {
                return null;
            }
        }
        // The call is still made when no fasp entry was reported.
        return (Map) remoteService(app, url + "isNewVersionAvailable&appid=" + app + "&version=" + busiVersion, true);

    }
}
