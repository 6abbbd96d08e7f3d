/*
 * Billing outcome callback: order string on success, message on failure; the SKU may be empty.
 */
package com.obnevel.listener;

public interface NDBIabListener {
	
	public void onSuccess(String sku ,String order);
	public void onFailure(String sku ,String msg);
}
