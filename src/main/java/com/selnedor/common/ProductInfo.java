package com.selnedor.common;

/**
 * A store product's details as the engine reads them.
 */
public class ProductInfo {
	/**
	 * Only price has a default, 0; the string fields start null.
	 */
	public float price = 0.0f;
	public String currencyCode;
	public String currencySymbol;
	public String freeTrialPeriod;
	public String subscriptionPeriod;
}
