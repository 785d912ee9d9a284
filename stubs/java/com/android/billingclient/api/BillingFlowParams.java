package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing Library's BillingFlowParams: the products a purchase flow sells.
 */
public final class BillingFlowParams {
	private final List<ProductDetailsParams> m_products;

	private BillingFlowParams(List<ProductDetailsParams> products) {
		m_products = products;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	List<ProductDetailsParams> getProductDetailsParamsList() {
		return m_products;
	}

	public static class Builder {
		private List<ProductDetailsParams> m_products;

		private Builder() {
		}

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
			m_products = new ArrayList<>(productDetailsParamsList);
			return this;
		}

		public BillingFlowParams build() {
			if (m_products == null || m_products.isEmpty())
				throw new IllegalArgumentException("Details of the products must be provided.");
			return new BillingFlowParams(m_products);
		}
	}

	public static final class ProductDetailsParams {
		private final ProductDetails m_details;

		private ProductDetailsParams(ProductDetails details) {
			m_details = details;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		ProductDetails getProductDetails() {
			return m_details;
		}

		public static class Builder {
			private ProductDetails m_details;

			private Builder() {
			}

			public Builder setProductDetails(ProductDetails productDetails) {
				m_details = productDetails;
				return this;
			}

			/**
			 * Only a missing ProductDetails is refused here; the library's builder also has
			 * setOfferToken and will not build a subscription's params without an offer token,
			 * which this stub lacks.
			 */
			public ProductDetailsParams build() {
				if (m_details == null)
					throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
				return new ProductDetailsParams(m_details);
			}
		}
	}
}
