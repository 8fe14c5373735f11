/*
 * Three public strings for one contact: name, number and pinying.
 */
package com.jaltalio.market.model.items;

public class PhoneInfoItem {
   public String name;
   public String number;
   public String pinying;
}
