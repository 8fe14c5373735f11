/*
 * Receives fetched text on the main thread, or null on failure.
 */
package com.jaltalio.market.data;

public interface StringCallback{
    void onResult(String result);
}
