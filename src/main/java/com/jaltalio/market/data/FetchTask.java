/*
 * Background unit of work for TextFetcher: on a pool thread it fetches text by POST through
 * HttpUtils or by GET through fetchUrl, records it in the owner's cache under the URL, then posts
 * the result to the main thread for the callback.
 */
package com.jaltalio.market.data;

import java.lang.ref.SoftReference;
import java.util.Map;

final class FetchTask implements Runnable{
    final String url;
    final Boolean post;
    final Map params;
    final StringCallback callback;
    final TextFetcher owner;

    //建立请求任务类
    FetchTask(TextFetcher owner, Boolean post, String url, Map paramsMap, StringCallback callback){
        this.owner = owner;
        this.post = post;
        this.url = url;
        this.params = paramsMap;
        this.callback = callback;
    }
    
    @Override
    public final void run(){
        try{
            String result;
            // A null post flag fails on unboxing here, and the catch below delivers null.
            if(post){
                result = HttpUtils.post(url, params);
            }
            else{
                result = owner.fetchUrl(url);
            }
            // Keyed by URL alone, so POSTs to one URL with different parameters overwrite each
            // other; a null result is cached too.
            owner.cache.put(url, new SoftReference<String>(result));
            owner.mainHandler.post(new DeliverResultTask(this, result));
        }catch(Exception e){
            // A failed request reaches the callback as no text, as a status other than 200 does.
            owner.mainHandler.post(new DeliverResultTask(this, null));
        }
    }
}
