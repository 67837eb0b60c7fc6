package com.solrito.commentsoldkit.entities;

/**
 * A shopper's bag, either the legacy cart or the drop-ship cart. Written in Java so that callers read the
 * getters as properties (cart.finalAmount) while the carts override them as functions.
 */
public interface CSCart {
    boolean isCartEmpty();

    boolean isLocalPickupSelectedByUser();

    double getFinalAmount();

    String getEmail();

    String getCountryCode();

    String getCustomerName();

    CSAddress getAddress();

    String getZip();

    Double getDeducedBalance();

    double getKlarnaPaymentAmount();

    double getSezzleOneTimePayment();
}
