package com.PelleRix.Doris.helpers;

/**
 * Stand-in for the details of a purchase handed to BillingHelper.BillingListener.onProductPurchased.
 * The billing stand-in never completes a purchase, so none is ever made and no member is read.
 */
public class PurchaseDetails {
}
