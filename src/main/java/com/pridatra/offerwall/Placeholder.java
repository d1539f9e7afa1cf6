/*
 * Empty final class with no members or behavior.
 */
package com.pridatra.offerwall;

public final class Placeholder {
}
