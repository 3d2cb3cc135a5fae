/*
 * Shows one saved photo full-screen with a row of three image buttons along the bottom: back,
 * share and delete. Each call to present() empties the game's frame layout, builds fresh views and
 * then decodes the photo into the background view. On Android above Jelly Bean the buttons sit in
 * a three-column GridLayout sized from the display width; otherwise they sit in a RelativeLayout.
 * Every button's touch listener runs its action as soon as the finger goes down. Sharing raises a
 * send chooser and counts the share, deleting asks first, and pause() persists Settings so that
 * count is kept.
 */
package uk.co.dratenor.androidgames.mypuppy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.util.List;

import uk.co.dratenor.androidgames.framework.Game;
import uk.co.dratenor.androidgames.framework.Screen;
import uk.co.dratenor.androidgames.framework.impl.AndroidGame;

public class ShareScreen extends Screen {
	/**
	 * Created by whichever setup method runs; present() sets its bitmap only after setup, so the
	 * field is non-null by then.
	 */
	private ImageView backgroundView;
	private ImageView backButton;
	private ImageView emailButton;
	private ImageView deleteButton;
	private String photoPath;
	/**
	 * Only one of buttonRelativeLayout and buttonGridLayout is built per present() call, chosen by
	 * API level.
	 */
	private RelativeLayout buttonRelativeLayout;
	private GridLayout buttonGridLayout;
	private AndroidGame androidGame;

	/**
	 * photoPath is the image file both displayed and attached when sharing; the game must be an
	 * AndroidGame or the cast throws ClassCastException.
	 */
	public ShareScreen(Game game, String photoPath,List<String> photoFiles) {
		super(game);
		this.photoPath = photoPath;
		this.androidGame = (AndroidGame)game;
	}

	/**
	 * Nothing runs per frame here; all interaction comes through the Android view touch listeners
	 * set up in present().
	 */
	@Override
	public void update(float deltaTime) {
	}

	@Override
	public void present(float deltaTime) {
		
		// Clearing first stops the views of the previous screen, or of an earlier present() call,
		// from stacking under the new ones.
		androidGame.getFrameLayout().removeAllViews();
			//android 4.2 or higher uses the grid layout
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){
			setUpUI();
		}else{
			setUpUILowerDevices();
		}
		
		//Load the photo bitmap to resized version
		Bitmap bitmap = androidGame.getPhotoManager().resizeBitmapwithoutLoadingOriginalAndRotation(photoPath,2);
		backgroundView.setImageBitmap(bitmap);
		

		
	}

	

	private void setUpUI(){
		//calculate button maxwidth
		Display display = androidGame.getWindowManager().getDefaultDisplay();
		// Example: a 720 px display leaves 680 after the 40 px margin allowance, and each of the
		// three columns gets 680 / 3 = 226 px, with integer division dropping 2 px.
		int width = display.getWidth();
		width = width-40;// remove the margins
		
		FrameLayout frameLayout = androidGame.getFrameLayout();
		
		//imageview is added to the framelay
		backgroundView = new ImageView(androidGame);		
		// FIT_XY stretches the photo to fill the view on both axes, without keeping its aspect
		// ratio.
		backgroundView.setScaleType(ScaleType.FIT_XY);
		frameLayout.addView(backgroundView);
		
		//Button Layout is added to the framelayout
		buttonGridLayout = new GridLayout(androidGame);		
		buttonGridLayout.setColumnCount(3);
		buttonGridLayout.setRowCount(1);
			
		FrameLayout.LayoutParams lay;
		// The grid spans the full width so the three fixed-width columns can share it.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ){// android 2.2 or higher
			lay = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);		
		}else{//android 2.1 or lower
			lay = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		}
		
		// Bottom gravity keeps the button row over the lower edge of the photo, inset by
		// MARGIN_SIZE_X and MARGIN_SIZE_Y on each side.
		lay.gravity = Gravity.BOTTOM;
		lay.setMargins(MARGIN_SIZE_X, MARGIN_SIZE_Y, MARGIN_SIZE_X, MARGIN_SIZE_Y);
		
		androidGame.getFrameLayout().addView(buttonGridLayout,lay);
		
		
		//backbutton
		backButton = new ImageView(androidGame);
		backButton.setImageBitmap(Assets.back.getBitmap());
		
		// All three buttons share row 0; columns 0, 1 and 2 are aligned left, centre and right so
		// the buttons spread across the row.
		GridLayout.Spec backButtonColumn =  GridLayout.spec(0, GridLayout.LEFT);
		GridLayout.Spec backButtonRow = GridLayout.spec(0);
		GridLayout.LayoutParams backButtonParams = new GridLayout.LayoutParams(backButtonRow, backButtonColumn);
		backButtonParams.width = width/buttonGridLayout.getColumnCount();
		buttonGridLayout.addView(backButton,backButtonParams);
		
		// The action fires on ACTION_DOWN, not on release; returning true for DOWN and MOVE keeps
		// the gesture with this view, while UP, CANCEL and any other action return false.
		backButton.setOnTouchListener(new OnTouchListener(){
        	 @Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean  isTouched = false;
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							isTouched = true;
							backButtonAction();
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							isTouched = false;
							break;
						case MotionEvent.ACTION_MOVE:
							isTouched = true;
							break;
						}
						
						return isTouched;
				}
			});  
		
		//emailbutton
		emailButton = new ImageView(androidGame);
		emailButton.setImageBitmap(Assets.share.getBitmap());
		
		
		// Middle column, centred, holding the share button; its width uses the same per-column
		// share as the back button.
		GridLayout.Spec emailButtonColumn =  GridLayout.spec(1, GridLayout.CENTER);
		GridLayout.Spec emailButtonRow = GridLayout.spec(0);
		GridLayout.LayoutParams emailButtonParams = new GridLayout.LayoutParams(emailButtonRow, emailButtonColumn);
		emailButtonParams.width = width/buttonGridLayout.getColumnCount();
		buttonGridLayout.addView(emailButton,emailButtonParams);
		emailButton.setOnTouchListener(new OnTouchListener(){
        	 @Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean  isTouched = false;
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							isTouched = true;
							emailButtonAction();
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							isTouched = false;
							break;
						case MotionEvent.ACTION_MOVE:
							isTouched = true;
							break;
						}
						
						return isTouched;
				}
			});   
		
		//delete button
		
		deleteButton = new ImageView(androidGame);
		deleteButton.setImageBitmap(Assets.delete.getBitmap());
		
		
		// Rightmost column, right-aligned, for the delete button.
		GridLayout.Spec deleteButtonColumn =  GridLayout.spec(2, GridLayout.RIGHT);
		GridLayout.Spec deleteButtonRow = GridLayout.spec(0);
		GridLayout.LayoutParams deleteButtonParams = new GridLayout.LayoutParams(deleteButtonRow, deleteButtonColumn);
		deleteButtonParams.width = width/buttonGridLayout.getColumnCount();
		buttonGridLayout.addView(deleteButton,deleteButtonParams);
		deleteButton.setOnTouchListener(new OnTouchListener(){
        	 @Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean  isTouched = false;
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							isTouched = true;
							deleteButtonAction();
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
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

		
	private void setUpUILowerDevices(){
			
		FrameLayout frameLayout = androidGame.getFrameLayout();
		
		//imageview is added to the framelay
		backgroundView = new ImageView(androidGame);		
		backgroundView.setScaleType(ScaleType.FIT_XY);
		frameLayout.addView(backgroundView);
		
		//Button Layout is added to the framelayout
		buttonRelativeLayout = new RelativeLayout(androidGame);		

		//backbutton
		backButton = new ImageView(androidGame);
		backButton.setImageBitmap(Assets.back.getBitmap());
		
		// Here the buttons keep their bitmap size (WRAP_CONTENT) and are placed by parent-relative
		// rules instead of grid columns.
		RelativeLayout.LayoutParams backButtonLay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		backButtonLay.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonRelativeLayout.addView(backButton,backButtonLay);
		backButton.setOnTouchListener(new OnTouchListener(){
        	 @Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean  isTouched = false;
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							isTouched = true;
							backButtonAction();
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							isTouched = false;
							break;
						case MotionEvent.ACTION_MOVE:
							isTouched = true;
							break;
						}
						
						return isTouched;
				}
			});  
		
		
		//emailbutton
		emailButton = new ImageView(androidGame);
		emailButton.setImageBitmap(Assets.share.getBitmap());
		
		RelativeLayout.LayoutParams emailLay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// Centred horizontally in the relative layout, between the back and delete buttons.
		emailLay.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonRelativeLayout.addView(emailButton,emailLay);
		emailButton.setOnTouchListener(new OnTouchListener(){
        	 @Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean  isTouched = false;
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							isTouched = true;
							emailButtonAction();
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							isTouched = false;
							break;
						case MotionEvent.ACTION_MOVE:
							isTouched = true;
							break;
						}
						
						return isTouched;
				}
			});   
		
		//delete button
			
		deleteButton = new ImageView(androidGame);
		deleteButton.setImageBitmap(Assets.delete.getBitmap());
		
		RelativeLayout.LayoutParams deleteLay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);		
		// Passing RelativeLayout.TRUE sets the same rule as the one-argument addRule used for the
		// back button.
		deleteLay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		
		deleteButton.setLayoutParams(deleteLay);
		// The single-argument addView uses the layout params already set on the view by
		// setLayoutParams just above.
		buttonRelativeLayout.addView(deleteButton);
		deleteButton.setOnTouchListener(new OnTouchListener(){
        	 @Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean  isTouched = false;
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							isTouched = true;
							deleteButtonAction();
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							isTouched = false;
							break;
						case MotionEvent.ACTION_MOVE:
							isTouched = true;
							break;
						}
						
						return isTouched;
				}
			});
		
		// Unlike the grid, the relative layout gets wrap-content size inside the frame, anchored
		// to the bottom with the same margins.
		FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		
		lay.gravity = Gravity.BOTTOM;
		lay.setMargins(MARGIN_SIZE_X, MARGIN_SIZE_Y, MARGIN_SIZE_X, MARGIN_SIZE_Y);
		
		androidGame.getFrameLayout().addView(buttonRelativeLayout,lay);
		
		
	}
	@Override
	public void pause() {
		// Saving here persists shareCount, which emailButtonAction increments.
		Settings.save(game.getFileIO());

	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
	
	/**
	 * Plays the click only when sound is enabled, then replaces this screen with the main menu.
	 */
	public void backButtonAction(){
		if (Settings.soundEnabled) {
			Assets.click.play(1);
		}
		game.setScreen(new MainMenuScreen(game));
	}
	
	public void emailButtonAction(){
		if (Settings.soundEnabled) {
			Assets.click.play(1);
		}
		// The interstitial is requested before the share chooser is launched.
		androidGame.displayInterstitial();
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("image/jpeg");  

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My Puppy Photos");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I thought you might like to see my puppy photos.");
		emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+photoPath));
		// A chooser lets the user pick any app that handles ACTION_SEND for image/jpeg, not only
		// email.
		androidGame.startActivity(Intent.createChooser(emailIntent, "Sharing Options"));
		// Counted as soon as the chooser starts, whether or not the user finishes sending.
		Settings.shareCount++;
	}

	public void deleteButtonAction(){
		if (Settings.soundEnabled) {
			Assets.click.play(1);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(androidGame);
		// Cancelable, so dismissing the dialog with the back key deletes nothing.
		builder.setCancelable(true);
		builder.setTitle("Are you sure you want to delete all photos?");
		builder.setInverseBackgroundForced(true);
		
		builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletion goes through the photo manager; only a true result moves to the main
				// menu, and on false the dialog closes and this screen stays.
				boolean result = game.getPhotoManager().deletePhotoFiles();
				dialog.dismiss();
				if(result){
					game.setScreen(new MainMenuScreen(game));
				}				
			}
		});
		builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Declining only closes the dialog and leaves the photo and screen as they are.
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
