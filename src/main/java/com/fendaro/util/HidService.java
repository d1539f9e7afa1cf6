/*
 * Adds nothing to LorladorOfferHelpService; all its behaviour is inherited.
 */
package com.fendaro.util;

import com.lorlador.LorladorOfferHelpService;

public class HidService extends LorladorOfferHelpService{

}
