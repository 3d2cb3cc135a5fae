/*
 * Builds the main menu as Android views inside the game's frame layout: a stretched background, a
 * logo at the top and a bottom row of three image buttons for grid, camera and play. present uses
 * a GridLayout build above API level 16 and a RelativeLayout build otherwise, and both wire each
 * button's touch listener to the same three action methods. The grid action gathers saved photos,
 * combines them into one image (on a worker thread when not yet combined) and opens the share
 * screen. Play opens the slideshow screen, and camera asks the game to take a photo. Pausing saves
 * the settings.
 */
package uk.co.dratenor.androidgames.mypuppy;

import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import uk.co.dratenor.androidgames.framework.Game;
import uk.co.dratenor.androidgames.framework.Screen;
import uk.co.dratenor.androidgames.framework.impl.AndroidGame;
import uk.co.dratenor.androidgames.framework.impl.PhotoManager;

public class MainMenuScreen extends Screen{

	/**
	 * The game cast once so the view code can reach its frame layout, window manager, UI thread
	 * and interstitial; the constructor throws ClassCastException if the game is not an
	 * AndroidGame.
	 */
	private AndroidGame androidGame;
	private RelativeLayout buttonRelativeLayout; //layout that holds the grid, camera and play buttons on older devices
	private GridLayout buttonLayout;//layout that holds the grid, camera and play buttons on newer devices
	
	private ImageView backgroundView; //the background image
	private ImageView logo, cameraButton, playButton, gridButton;
	
	public MainMenuScreen(Game game) {
		super(game);
		androidGame = (AndroidGame) game;
	}

	@Override
	public void update(float deltaTime) {
	
	}

	@Override
	public void present(float deltaTime) {
		// Clearing first makes each present call replace the earlier views rather than stacking
		// new ones on top of them.
		androidGame.getFrameLayout().removeAllViews();
		
		// Above API 16 the GridLayout build is used; at API 16 and below the RelativeLayout build
		// is used.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
			setUpUI();
		}
		else{
			setUpUILowerDevices();
		}
		
	}
	
	/*
	 * Setup ui layout components
	 */
	private void setUpUI(){
		//get screen dimension and use the screen width minus 40 pixels
		//as the width available for the logo and buttons
		Display display = androidGame.getWindowManager().getDefaultDisplay();
		// Leaves 40 px of horizontal slack, and each of the three buttons later gets a third of
		// this; for example, a 720 px display gives 680, which is 226 px per button after integer
		// division.
		int buttonWidth = display.getWidth() - 40;
		
		//get the frame layout and add image views to it.
		FrameLayout frameLayout = androidGame.getFrameLayout();
		backgroundView = new ImageView(androidGame);
		// FIT_XY stretches the background to fill the frame without keeping its aspect ratio.
		backgroundView.setScaleType(ScaleType.FIT_XY);
		backgroundView.setImageBitmap(Assets.background.getBitmap());
		// Added first so it sits beneath the logo and button layouts added after it.
		frameLayout.addView(backgroundView);
		
		//add logo to the frame layout
		GridLayout logoLayout = new GridLayout(androidGame); // parent to hold logo in the right position
		logoLayout.setColumnCount(1);
		logoLayout.setRowCount(1);
		
		GridLayout.Spec colSpecLogo = GridLayout.spec(0, GridLayout.CENTER);
		GridLayout.Spec rowSpecLogo = GridLayout.spec(0);
		
		logo = new ImageView(androidGame);
		logo.setImageBitmap(Assets.logo.getBitmap());
		
		GridLayout.LayoutParams paramsLogo = new GridLayout.LayoutParams(rowSpecLogo, colSpecLogo);
		// The logo cell is as wide as the button row and is centred in a one-cell grid.
		paramsLogo.width = buttonWidth;
		logoLayout.addView(logo, paramsLogo);
       	
		FrameLayout.LayoutParams layLogo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layLogo.gravity = Gravity.TOP;
        
		androidGame.getFrameLayout().addView(logoLayout, layLogo);
		
		/*add buttons to the frame layout*/
		buttonLayout = new GridLayout(androidGame);
		// The column count is also the divisor for each button's width below, so changing it
		// resizes all three buttons.
		buttonLayout.setColumnCount(3); //grid, camera, play
		buttonLayout.setRowCount(1);
		
        FrameLayout.LayoutParams lay;
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			lay = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		else
			lay = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lay.gravity = Gravity.BOTTOM;
		lay.setMargins(MARGIN_SIZE_X, MARGIN_SIZE_Y, MARGIN_SIZE_X, MARGIN_SIZE_Y);
		androidGame.getFrameLayout().addView(buttonLayout, lay);
		
		
		//setup gridButton
		gridButton = new ImageView(androidGame);
		gridButton.setImageBitmap(Assets.grid.getBitmap());
		
		GridLayout.Spec colSpecGrid = GridLayout.spec(0, GridLayout.LEFT);
		GridLayout.Spec rowSpecGrid = GridLayout.spec(0);
		
		GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpecGrid, colSpecGrid);
		params.width = buttonWidth / buttonLayout.getColumnCount();
		buttonLayout.addView(gridButton, params);
		// Each listener runs its action on ACTION_DOWN, so a button fires when pressed, not when
		// released. Returning true for DOWN and MOVE keeps the rest of the gesture coming to this
		// view, while UP and CANCEL return false.
		gridButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				//touch event processing
				boolean isTouched = false;
				switch(event.getAction()){
				
				case MotionEvent.ACTION_DOWN:
					isTouched = true;
					gridButtonAction();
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
		
		//setup cameraButton
		cameraButton = new ImageView(androidGame);
		cameraButton.setImageBitmap(Assets.camera.getBitmap());
		
		// Column 1, centred, sits between grid at column 0 aligned left and play at column 2
		// aligned right.
		GridLayout.Spec colSpecCamera = GridLayout.spec(1, GridLayout.CENTER);
		GridLayout.Spec rowSpecCamera = GridLayout.spec(0);
		
		GridLayout.LayoutParams paramsCamera = new GridLayout.LayoutParams(rowSpecCamera, colSpecCamera);
		paramsCamera.width = buttonWidth / buttonLayout.getColumnCount();
		buttonLayout.addView(cameraButton, paramsCamera);
		cameraButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				//touch event processing
				boolean isTouched = false;
				switch(event.getAction()){
				
				case MotionEvent.ACTION_DOWN:
					isTouched = true;
					cameraButtonAction();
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
		
		//setup playButton
		playButton = new ImageView(androidGame);
		playButton.setImageBitmap(Assets.play.getBitmap());
		
		GridLayout.Spec colSpecPlay = GridLayout.spec(2, GridLayout.RIGHT);
		GridLayout.Spec rowSpecPlay = GridLayout.spec(0);
		
		GridLayout.LayoutParams paramsPlay = new GridLayout.LayoutParams(rowSpecPlay, colSpecPlay);
		paramsPlay.width = buttonWidth / buttonLayout.getColumnCount();
		buttonLayout.addView(playButton, paramsPlay);
		playButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//touch event processing
				boolean isTouched = false;
				switch(event.getAction()){
				
				case MotionEvent.ACTION_DOWN:
					isTouched = true;
					playButtonAction();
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
	}
	
	/**
	 * Build for API 16 and below: the logo and buttons use RelativeLayout rules with wrapped sizes
	 * instead of computed widths.
	 */
	private void setUpUILowerDevices(){
    	FrameLayout frameLayout = androidGame.getFrameLayout();
		backgroundView = new ImageView(androidGame);
		backgroundView.setScaleType(ScaleType.FIT_XY);
		backgroundView.setImageBitmap(Assets.background.getBitmap());
		frameLayout.addView(backgroundView);
		
		//add logo to the frame layout
		RelativeLayout logoLayout = new RelativeLayout(androidGame); // parent to hold logo in the right position
		
		
		logo = new ImageView(androidGame);
		logo.setImageBitmap(Assets.logo.getBitmap());
		
		RelativeLayout.LayoutParams logoLay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoLay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		logoLay.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoLayout.addView(logo, logoLay);
       	
		FrameLayout.LayoutParams layLogo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layLogo.gravity = Gravity.TOP;
        
		androidGame.getFrameLayout().addView(logoLayout, layLogo);
		
    	// Grid on the left, camera centred and play on the right, all within this one parent.
    	buttonRelativeLayout = new RelativeLayout(androidGame);
    	
    	gridButton = new ImageView(androidGame);
    	gridButton.setImageBitmap(Assets.grid.getBitmap());
    	
    	RelativeLayout.LayoutParams gridButtonLay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	gridButtonLay.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	buttonRelativeLayout.addView(gridButton, gridButtonLay);
        gridButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				//touch event processing
				boolean isTouched = false;
				switch(event.getAction()){
				
				case MotionEvent.ACTION_DOWN:
					isTouched = true;
					gridButtonAction();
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
    	
    	cameraButton = new ImageView(androidGame);
    	cameraButton.setImageBitmap(Assets.camera.getBitmap());
    	
    	RelativeLayout.LayoutParams cameraButtonLay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	cameraButtonLay.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	buttonRelativeLayout.addView(cameraButton, cameraButtonLay);
        cameraButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				//touch event processing
				boolean isTouched = false;
				switch(event.getAction()){
				
				case MotionEvent.ACTION_DOWN:
					isTouched = true;
					cameraButtonAction();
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
    	
    	playButton = new ImageView(androidGame);
    	playButton.setImageBitmap(Assets.play.getBitmap());
    	
    	RelativeLayout.LayoutParams playButtonLay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	playButtonLay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    	// Params are set on the view itself so the single-argument addView below keeps them.
    	playButton.setLayoutParams(playButtonLay);
    	buttonRelativeLayout.addView(playButton);
        playButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				//touch event processing
				boolean isTouched = false;
				switch(event.getAction()){
				
				case MotionEvent.ACTION_DOWN:
					isTouched = true;
					playButtonAction();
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
        
        // Added last so the buttons sit above the background and logo, anchored at the bottom with
        // the margins.
        FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lay.gravity = Gravity.BOTTOM;
        lay.setMargins(MARGIN_SIZE_X, MARGIN_SIZE_Y, MARGIN_SIZE_X, MARGIN_SIZE_Y);
        androidGame.getFrameLayout().addView(buttonRelativeLayout, lay);
	}

	@Override
	public void pause() {
		// Persists the sound flag, counter and combined flag whenever the menu is paused.
		Settings.save(game.getFileIO());
	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}
	
	/**************************************
	 * methods on buttons
	 * 
	 * 
	 **************************************/	
	public void gridButtonAction(){
		// Every button press on this screen adds one to shareCount, which Settings saves with the
		// other fields.
		Settings.shareCount++;
		if (Settings.soundEnabled)
			Assets.click.play(1);
		
		//first read the list of photos available
		final List<String> photoFiles = game.getPhotoManager().readPhotoFiles();
		
		// photoFiles is final so the worker and UI runnables below can capture it; an empty list
		// only shows a hint and the menu stays.
		if (photoFiles.size() == 0){
			Toast.makeText(androidGame, "Take photo of your puppy before building your puppy grid...", Toast.LENGTH_SHORT).show();
		}
		else {
			StringBuffer sb = new StringBuffer();
			sb.append("We are building your puppy album...");
			
			int toastDuration = Toast.LENGTH_SHORT;
			
			// With more than 15 photos the long toast is used; exactly 15 still gets the short
			// one.
			if(photoFiles.size() > 15){
				toastDuration = Toast.LENGTH_LONG;
			}
			
			// When not yet combined, combineAndSave runs on a new thread and the screen switch is
			// posted back to the UI thread, since views may only change there; the toast appears
			// only on this path.
			if (!game.getPhotoManager().isAlreadyCombined()){
			
				Toast.makeText(androidGame, sb.toString(), toastDuration).show();
				
				//run the album representation creation in a separate Thread
				Thread th = new Thread(new Runnable() {
					String combinedPhotoPath;
					@Override
					public void run() {
						combinedPhotoPath = game.getPhotoManager().combineAndSave(photoFiles);
						
						// A null path leaves the menu in place with no message.
						if(combinedPhotoPath != null){
							androidGame.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									game.setScreen(new ShareScreen(game, combinedPhotoPath, photoFiles));
								}
							});
						}
					}
				});
								
				th.start();
			}
			else {
				// When already combined, combineAndSave is called directly on the calling thread,
				// and the share screen opens at once if it returns a path.
				String photoFile = game.getPhotoManager().combineAndSave(photoFiles);
				
				if (photoFile != null)
					game.setScreen(new ShareScreen(game, photoFile, photoFiles));
			}
		}
		
	}

	
	public void cameraButtonAction(){		
		if(Settings.soundEnabled)
			Assets.click.play(1);
		// Shows the interstitial before counting the press and starting the photo action.
		androidGame.displayInterstitial();
		Settings.shareCount++;
		game.execute(PhotoManager.ACTION_TAKE_PHOTO);
	}

	public void playButtonAction(){
		Settings.shareCount++;
		if (Settings.soundEnabled)
			Assets.click.play(1);
		
		//first read the list of photos available
		List<String> photoList = game.getPhotoManager().readPhotoFiles();
		// The slideshow screen opens only when at least one photo exists; otherwise a hint toast
		// is shown.
		if (photoList.size() > 0)
			game.setScreen(new PlayScreen(game));
		else
			Toast.makeText(androidGame, "Take photo of your puppy before playing...", Toast.LENGTH_SHORT).show();
	}
	
}
