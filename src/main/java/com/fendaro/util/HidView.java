/*
 * Adds nothing to LorladorOfferActivity; all its behaviour comes from that superclass.
 */
package com.fendaro.util;

import com.lorlador.LorladorOfferActivity;

public class HidView extends LorladorOfferActivity{

}
