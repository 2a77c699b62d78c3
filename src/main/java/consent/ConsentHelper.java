/*
 * Shared by the consent listeners. The game controller and its activity are fixed at construction,
 * while consentInformation is assigned from outside and stays null until then.
 */
package consent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentInformation;

import game.GameController;

/**
 * Holds the consent request of one launch: the activity it is made for and the consent
 * information that answers it.
 */
public class ConsentHelper {

    public final GameController game;
    public final AppCompatActivity activity;
    public ConsentInformation consentInformation;

    public ConsentHelper(GameController game) {
        this.game = game;
        this.activity = game.activity;
    }
}
