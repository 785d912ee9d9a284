package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing Library's QueryProductDetailsParams: the products to look up.
 */
public final class QueryProductDetailsParams {
	private final List<Product> m_products;

	private QueryProductDetailsParams(List<Product> products) {
		m_products = products;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	List<Product> getProductList() {
		return m_products;
	}

	public static class Builder {
		private List<Product> m_products;

		private Builder() {
		}

		public Builder setProductList(List<Product> productList) {
			if (productList == null || productList.isEmpty())
				throw new IllegalArgumentException("Product list cannot be empty.");
			// The list is taken as given; the library's setProductList also throws
			// IllegalArgumentException when the products are not all of one product type, a check
			// this stub lacks.
			m_products = new ArrayList<>(productList);
			return this;
		}

		public QueryProductDetailsParams build() {
			if (m_products == null)
				throw new IllegalArgumentException("Product list must be set.");
			return new QueryProductDetailsParams(m_products);
		}
	}

	public static class Product {
		private final String m_id;
		private final String m_type;

		private Product(String id, String type) {
			m_id = id;
			m_type = type;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		String getProductId() {
			return m_id;
		}

		String getProductType() {
			return m_type;
		}

		public static class Builder {
			private String m_id;
			private String m_type;

			private Builder() {
			}

			public Builder setProductId(String productId) {
				m_id = productId;
				return this;
			}

			public Builder setProductType(String productType) {
				m_type = productType;
				return this;
			}

			public Product build() {
				if (m_id == null)
					throw new IllegalArgumentException("Product id must be provided.");
				if (m_type == null)
					throw new IllegalArgumentException("Product type must be provided.");
				return new Product(m_id, m_type);
			}
		}
	}
}
