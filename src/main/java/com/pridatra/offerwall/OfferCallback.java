/*
 * Empty interface; the click listeners only keep the wall's reference to it.
 */
package com.pridatra.offerwall;

public interface OfferCallback {
}
