/*
 * Empty marker interface that declares no methods, so implementing it adds only a type.
 */
package com.jaltalio.market.photoview;

public interface PhotoViewMarker{
}
