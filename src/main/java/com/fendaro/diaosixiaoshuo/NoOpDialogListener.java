/*
 * Button listener for the network-error prompt that does nothing; the AlertDialog closes on its
 * own when the button is pressed.
 */
package com.fendaro.diaosixiaoshuo;

import android.content.DialogInterface;

final class NoOpDialogListener implements android.content.DialogInterface.OnClickListener {

   final EbookActivity activity;

   NoOpDialogListener(EbookActivity activity)
   {
       this.activity = activity;
       
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)	        
   {
		return;
   }

}
