/*
 * Holds the app's shared images and click sound in static fields that the screens read, plus a
 * fixed table of nine background file names from which one can be picked at random.
 */
package uk.co.dratenor.androidgames.mypuppy;

import uk.co.dratenor.androidgames.framework.Pixmap;
import uk.co.dratenor.androidgames.framework.Sound;

public class Assets{

	public static Pixmap logo;
	public static Pixmap back;
	public static Pixmap background;
	public static Pixmap camera;
	public static Pixmap delete;
	public static Pixmap play;
	public static Pixmap email;
	public static Pixmap share;
	public static Pixmap mainMenu;
	public static Pixmap nude_pregnant_woman;
	public static Pixmap grid;
	
	public static Sound click;
	
	public static final int BACKGROUND_IMAGES_COUNT = 9;
	public static final String[] backgroundImages = new String[BACKGROUND_IMAGES_COUNT];
	
	static {
		
		backgroundImages[0] = "background.jpg";
		backgroundImages[1] = "1.jpg";
		backgroundImages[2] = "2.jpg";
		backgroundImages[3] = "3.jpg";
		backgroundImages[4] = "4.jpg";
		backgroundImages[5] = "5.jpg";
		backgroundImages[6] = "6.jpg";
		backgroundImages[7] = "7.jpg";
		backgroundImages[8] = "8.jpg";
		
	};
		
	/**
	 * Returns a random int in the inclusive range lower..higher; for rand(0, 8), Math.random()
	 * times 9 gives [0, 9), which the cast truncates to 0..8.
	 */
	public static int rand (int lower, int higher) {
		return (int) (Math.random () * (higher - lower + 1)) + lower;
	}
	
	/**
	 * The upper bound is length minus 1, so every entry can be chosen.
	 */
	public static String pickBackgroundRandomly() {
		int randomIndex = rand(0, backgroundImages.length - 1);
		return backgroundImages[randomIndex];
	}
}
