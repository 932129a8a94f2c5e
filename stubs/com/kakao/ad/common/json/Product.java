package com.kakao.ad.common.json;

/**
 * Stand-in for the Kakao ad tracker's product of a purchase event.
 */
public class Product {
	public String id;
	public String name;
	public int quantity;
	public double price;
}
