package com.raldefen.android.common.data;

// An in-app product offered by IAPUnlockDialog: its SKU, its shown name, and whether it is checked.
public class Product {
	private String product;
	private String productName;
	private boolean bchk;

	public Product(String product, String productName) {
		this.product = product;
		this.productName = productName;
	}

	public String getProduct() {
		return product;
	}

	public String getProductName() {
		return productName;
	}

	public boolean isBchk() {
		return bchk;
	}

	public void setBchk(boolean bchk) {
		this.bchk = bchk;
	}
}
