/*
 * Declares an empty public class with no fields or methods.
 */
package com.pridatra.offerwall.view;

public final class BackdropView {
}
