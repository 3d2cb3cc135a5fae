/*
 * Runs a slideshow of the saved photos. present rebuilds the view with a full-screen image and a
 * back button, shows the first photo and starts a thread on this object's run method. That thread
 * sets each photo in turn on the UI thread, pausing interval milliseconds between them, and
 * switches back to the main menu when the loop ends. The running flag is shared between the
 * threads, and the back button and pause clear it to end the show early.
 */
package uk.co.dratenor.androidgames.mypuppy;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.util.List;

import uk.co.dratenor.androidgames.framework.Game;
import uk.co.dratenor.androidgames.framework.Screen;
import uk.co.dratenor.androidgames.framework.impl.AndroidGame;

public class PlayScreen extends Screen implements Runnable {

	private AndroidGame androidGame;
	List<String> photoFileNames;
	
	private RelativeLayout buttonLayout;
	private ImageView backgroundView;
	private ImageView backButton;
	private boolean running = false;
	/**
	 * Delay per photo in milliseconds; for example, five photos take about 5 × 1900 = 9.5 s before
	 * the menu returns.
	 */
	private int interval = 1900;
	/**
	 * Loop position shared by run and the UI-thread runnables it posts.
	 */
	private int index;
	
	public PlayScreen(Game game) {
		super(game);
		androidGame = (AndroidGame) game;
		// The interstitial is shown once, when the screen is constructed.
		androidGame.displayInterstitial();
	}

	@Override
	public void update(float deltaTime) {

	}

	@Override
	public void present(float deltaTime) {

		androidGame.getFrameLayout().removeAllViews();
		setUpUI();
		
		//read photo file names
		photoFileNames = game.getPhotoManager().readPhotoFiles();
		
		//set backgroundView to first photo
		running = true;
		// An empty list leaves the image blank and starts no thread.
		if (photoFileNames.size() > 0){
			Bitmap firstBm = game.getPhotoManager().getBitmapFromPath(photoFileNames.get(0));			
			backgroundView.setImageBitmap(firstBm);
			
			//start cycling the images on the screen
			Thread th = new Thread(this);
			th.start();
		}
	}
	
	private void setUpUI(){
		//get the frame layout and add image put the background image on the frame layout
		FrameLayout frameLayout = androidGame.getFrameLayout();
		backgroundView = new ImageView(androidGame);
		backgroundView.setScaleType(ScaleType.FIT_XY);
		frameLayout.addView(backgroundView);
		
		buttonLayout = new RelativeLayout(androidGame);
		
        //setup back button
        backButton = new ImageView(androidGame);
        backButton.setImageBitmap(Assets.back.getBitmap());
        
        RelativeLayout.LayoutParams backLay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backLay.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        backButton.setLayoutParams(backLay);
        buttonLayout.addView(backButton);
        backButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//touch event processing
				boolean isTouched = false;
				switch(event.getAction()){
				
				case MotionEvent.ACTION_DOWN:
					isTouched = true;
					backButtonAction();
					break;
					
				case MotionEvent.ACTION_UP:
					isTouched = false;
					break;
					
				case MotionEvent.ACTION_CANCEL:
					isTouched = false;
					break;
					
				case MotionEvent.ACTION_MOVE:
					isTouched = true;
					break;
				}
				return isTouched;
			}
		});
        
        FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lay.gravity = Gravity.BOTTOM;
        lay.setMargins(MARGIN_SIZE_X, MARGIN_SIZE_Y, MARGIN_SIZE_X, MARGIN_SIZE_Y);
        androidGame.getFrameLayout().addView(buttonLayout, lay);
	}

	@Override
	public void pause() {
		// Clearing the flag makes the loop skip its remaining photos and fall through to the main
		// menu switch.
		running = false;
	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}
	
	/**
	 * stops the slide show, which then returns to the main menu
	 */
	public void backButtonAction(){
		if (Settings.soundEnabled) 
			Assets.click.play(1);
		
		running = false;
	}

	/**
	 * After running turns false, the remaining iterations neither post nor sleep, so the loop ends
	 * quickly and still returns to the main menu.
	 */
	@Override
	public void run() {
		for(index = 0; index < photoFileNames.size(); index++){
			if(running){
				androidGame.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Bitmap bitmap= game.getPhotoManager().getBitmapFromPath(photoFileNames.get(index));
						backgroundView.setImageBitmap(bitmap);
					}
				});
				
				try {
					// Any exception from the sleep, such as an interrupt, is ignored and the loop
					// moves on.
					Thread.sleep(interval);
				} catch (Exception e) {
					
				}
			}
		}
		
		androidGame.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				game.setScreen(new MainMenuScreen(game));
			}
		});
	}
	
}
