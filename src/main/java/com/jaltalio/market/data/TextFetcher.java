/*
 * Runs text requests asynchronously: loadText hands each request to a three-thread pool as a
 * FetchTask, which uses fetchUrl or HttpUtils, stores the result in the shared cache and posts it
 * through mainHandler so listeners run on the main thread.
 */
package com.jaltalio.market.data;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TextFetcher{
    final static String TAG = TextFetcher.class.getSimpleName();

    /**
     * Filled by FetchTask with soft references, so the runtime may clear stored text under memory
     * pressure.
     */
    public Map<String,SoftReference<String>> cache;

    final Handler mainHandler;

    private ExecutorService executor;
    
    public TextFetcher(){
        cache = new HashMap<String,SoftReference<String>>();
        mainHandler = new Handler(Looper.getMainLooper());
        // At most three requests run at once; others wait in the pool's queue.
        executor = Executors.newFixedThreadPool(3);
    }
    
    public final String loadText(String url, StringCallback listener, Boolean post, Map<String, String> paramsMap){
        // A request that fails reaches the listener as null.
        executor.submit(new FetchTask(this, post, url, paramsMap, listener));
        // Always null; the text arrives only through the listener.
        return null;
    }
    //http请求
    public static String fetchUrl(String url) throws IOException{
        String result = null;
        HttpURLConnection conn = HttpUtils.openConnection(url);
        conn.setRequestMethod("GET");
        // Any status other than 200 returns null without reading the body.
        int code = conn.getResponseCode();
        if(code == HttpURLConnection.HTTP_OK){
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1)
            {
                bos.write(buffer,0,len);
            }
            is.close();
            byte[] stream = bos.toByteArray();
            // The body is collected in 1024-byte chunks and decoded as UTF-8.
            result = new String(stream,"UTF-8");
        }
        return result;
    }
}
