/*
 * Caches a special tile's image view so SpecialItemAdapter can rebind recycled tiles without
 * looking it up again.
 */
package com.jaltalio.market.ui.view;

final class SpecialItemHolder {
		 final SpecialItemAdapter adapter;
		 RoundImageView image;

		 SpecialItemHolder(SpecialItemAdapter adapter)
		 {
			 this.adapter = adapter;
		 }
}
