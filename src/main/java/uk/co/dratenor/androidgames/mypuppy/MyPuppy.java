/*
 * Entry activity of the app, whose first screen is a loading screen.
 */
package uk.co.dratenor.androidgames.mypuppy;

import uk.co.dratenor.androidgames.framework.Screen;
import uk.co.dratenor.androidgames.framework.impl.AndroidGame;

public class MyPuppy extends AndroidGame {
    @Override
    public Screen getStartScreen() {
            return new LoadingScreen(this);
    }
}
