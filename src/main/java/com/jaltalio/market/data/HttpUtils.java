/*
 * Builds blocking HTTP calls on HttpURLConnection: doGet and post open a connection, apply their
 * configure step, send any form body, and read a 200 response as UTF-8 text through readString and
 * readBytes. fetchText, doGet and both configure methods synchronize on the class, so concurrent
 * GETs run one at a time, while post does not hold the lock for its whole request. openConnection
 * only creates a connection with 30-second timeouts and leaves request setup to the caller.
 * isOwnSiteUrl and apkFileName are string helpers that make no network call.
 */
package com.jaltalio.market.data;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Blocking HTTP helpers. Request failures are logged and turned into a null result instead of
 * being thrown, except in openConnection.
 */
public class HttpUtils {
    private static final String TAG = HttpUtils.class.getSimpleName();

    private static final Pattern URL_SCHEME_PATTERN = Pattern.compile("^(((http|https|file|ftp|inline|content|news)://)|((javascript|about|mailto|sms|tel):))", Pattern.CASE_INSENSITIVE);
    private static final Pattern OWN_SITE_URL_PATTERN = Pattern.compile("^http://[\\w\\W]*?\\.market-host\\.example/[\\w\\W]*", Pattern.CASE_INSENSITIVE);

    /**
     * TextUtils.isEmpty returns true for both null and "", so such input yields false before the
     * pattern is tried.
     */
    public static boolean isOwnSiteUrl(String url) {
        boolean isOwnSiteUrl = false;
        if (!TextUtils.isEmpty(url)
                && OWN_SITE_URL_PATTERN.matcher(url).matches()) {
            isOwnSiteUrl = true;
        }
        return isOwnSiteUrl;
    }

    /**
     * Must run before getResponseCode or getInputStream, because HttpURLConnection rejects request
     * property changes once connected.
     */
    public static synchronized void configureGet(HttpURLConnection connection) throws ProtocolException {
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setConnectTimeout(30*1000);
        connection.setReadTimeout(30*1000);
    }

    /**
     * setDoOutput(true) is what lets post call getOutputStream; timeouts here are 60 seconds,
     * double those used for GET.
     */
    private static synchronized void configurePost(HttpURLConnection connection) throws ProtocolException {
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setConnectTimeout(60*1000);
        connection.setReadTimeout(60*1000);
    }

    /**
     * Returns the body or null exactly as doGet does.
     */
    public static synchronized String fetchText(String urlString) {
        return doGet(urlString);
    }

    private static synchronized String doGet(String urlString) {
        String responseString = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            connection = (HttpURLConnection) (new URL(urlString)).openConnection();
            configureGet(connection);
            // getResponseCode sends the request; any status other than 200, such as 201 or 404,
            // returns null without reading the body, and the finally block still disconnects.
            int statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Logger.logMessageWithTag(TAG, "Status code: " + statusCode);
                return responseString;
            }

            is = connection.getInputStream();
            // readBytes closes is itself, so the close in finally matters only when reading threw
            // before reaching that point.
            responseString = readString(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        } catch (IOException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return responseString;
    }

    /**
     * Not synchronized, so posts can overlap each other and a running GET; only configurePost
     * briefly takes the class lock.
     */
    public static String post(String urlString, Map<String, String> params) {
        byte[] postData = null;
        String responseString = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            String postString = "";
            // Joins pairs as key=value with '&', URL-encoding only the values, so {q: "a b"}
            // becomes "q=a+b"; a null or empty map sends an empty body with Content-Length 0.
            if (params != null && params.size() > 0) {
                StringBuilder postDataBuilder = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    postDataBuilder.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                            .append("&");
                }
                // Drops the '&' left after the last pair; the pair order follows the map's own
                // iteration order.
                if (postDataBuilder.length() > 0) {
                    postDataBuilder.deleteCharAt(postDataBuilder.length() - 1);
                }
                postString = postDataBuilder.toString();
            }
            // Content-Length must count bytes, not characters, so it is taken from this array's
            // length.
            postData = postString.getBytes();

            connection = (HttpURLConnection) (new URL(urlString)).openConnection();
            configurePost(connection);
            connection.setRequestProperty("Content-Length", String.valueOf(postData.length));

            // A write failure is only printed, and execution still goes on to read the response
            // code.
            DataOutputStream outputStream = null;
            try {
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(postData);
                outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }

            int statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Logger.logMessageWithTag(TAG, "Status code: " + statusCode);
                return responseString;
            }

            try {
                is = connection.getInputStream();
                responseString = readString(is, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        } catch (IOException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return responseString;
    }

    /**
     * Unlike the other request helpers, failures escape here: a MalformedURLException or other
     * IOException is rethrown with its original type even though no throws clause is declared.
     */
    public static HttpURLConnection openConnection(String urlString) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            return conn;
        } catch (IOException e) {
            // rethrowUnchecked always throws, so this throw never runs; it only tells the compiler
            // that the method ends here.
            throw HttpUtils.<RuntimeException>rethrowUnchecked(e);
        }
    }

    /**
     * Names a download after StringCodec.md5 of its URL with an ".apk" suffix.
     */
    public static String apkFileName(String url) {
        return StringCodec.md5(url) + ".apk";
    }

    /**
     * Decodes all bytes in one step, so a multi-byte UTF-8 character split across two 1024-byte
     * reads still decodes correctly.
     */
    private static String readString(InputStream in, String encoding) throws IOException {
        return new String(readBytes(in), encoding);
    }

    /**
     * Reads until read returns -1 and writes only len bytes per chunk, since the last chunk is
     * usually partial; it closes in, so the caller no longer owns the stream.
     */
    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        while ((len = in.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        byte [] content = bos.toByteArray();
        bos.close();
        in.close();
        return content;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown unchanged;
        // openConnection binds T to RuntimeException so javac asks for no throws clause.
        throw (T) thrown;
    }
}
