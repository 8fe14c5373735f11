/*
 * Public fields for one image entry: remote and _loc strings for background, logo and shown image,
 * with begin/end longs, url and description.
 */
package com.jaltalio.market.model.items;

public class LogoInfo {
	public int id;

	public String background;

	public String background_loc;

	public String logo;
	public String logo_loc;

	public String showimg;

	public String showimg_loc;

	public int isfull;

	public long begin;

	public long end;

	public String url;

	public String desc;
}
