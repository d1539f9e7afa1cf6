package com.fendaro.diaosixiaoshuo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.OfferServer;

/**
 * The start command (see README): Robolectric plays the device. The stand-in offer server is
 * started, the app is launched from its launcher entry, SplashThread's intent is followed into
 * EbookActivity, and the reader's screen is saved as target/reader.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void run() throws Exception {
		System.out.println("Stand-in offer server at " + OfferServer.start());
		EbookActivity reader = AppStart.start();
		View screen = reader.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/reader.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Reader on " + reader.currentPage.pageFile + ", screen saved to " + png.getAbsolutePath());
	}
}
