/*
 * Lets the user type a new player name of up to three characters on an on-screen keyboard list,
 * then saves it as a new player. The keyboard rows are fixed: 0 return, 1 OK, 2 DEL, 3 to 28 the
 * letters A to Z, and 29 to 38 the digits 0 to 9, so the list needs at least 39 items before
 * layout runs. handleKey edits the letters buffer and calls refreshName, which redraws the name
 * and enables or disables rows. update acts on the current stage and reports END.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

public final class NameEntryScreen
{

SharedPreferences prefs;
SharedPreferences.Editor editor;
TitleStage state;
TitleStage nextState;
/**
 * Screen to go to once this one ends; it is set to HOME by return, OK and back.
 */
MenuScreen returnMode = MenuScreen.NONE;
MenuScreen mode = MenuScreen.NONE;
ElapsedTimer transition = new ElapsedTimer();
Panel nameText = new Panel();
Utils strings = new Utils();
String name;

ScrollList keyboard = new ScrollList();
/**
 * Up to three typed characters; only the first length entries are used.
 */
char letters[] =
{ ' ', ' ', ' ' };
int length = 0;

Fader fadeAnim = new Fader();

int boxX;
int boxY;
int boxWidth;
int boxHeight;

/**
 * Builds name from the typed characters plus a '_' cursor while there is room, for example "AB_"
 * for length 2. OK and DEL are disabled while the name is empty. When the name is full, all 36
 * character rows are disabled and the selection jumps to OK at the top of the list.
 */
private void refreshName()
{
	this.name = "";
	for (int i = 0; i < length; i++)
	{
		this.name += letters[i];
	}
	if (length < 3)
	{
		this.name += '_';
	}
	this.nameText.setSubLabel(name);
	if (length == 0)
	{
		this.keyboard.items[1].disabled = true;
		this.keyboard.items[2].disabled = true;
	} else
	{
		this.keyboard.items[1].disabled = false;
		this.keyboard.items[2].disabled = false;
	}
	if (this.length == 3)
	{
		this.keyboard.dragDelta = 0;
		this.keyboard.scrollPos = 0;
		this.keyboard.selected = 1;
		for (int i = 0; i < 36; i++)
		{
			this.keyboard.items[i + 3].disabled = true;
		}
	} else
	{
		for (int i = 0; i < 36; i++)
		{
			this.keyboard.items[i + 3].disabled = false;
		}
	}
}

public final void reset()
{
	state = TitleStage.START;
	nextState = TitleStage.NONE;
	this.name = "";
	this.letters[0] = ' ';
	this.letters[1] = ' ';
	this.letters[2] = ' ';
	this.length = 0;
	update();
}

public final void layout(Context context)
{
	this.transition.start();
	// Box inset 10% left and right and 15% top and bottom: a 1280 by 720 screen gives x 128, y
	// 108, and a size of 1024 by 504.
	this.boxX = (int) (GameSettings.screenWidth * 0.10f);
	this.boxY = (int) (GameSettings.screenHeight * 0.15f);
	this.boxWidth = (int) (GameSettings.screenWidth - GameSettings.screenWidth * 0.20f);
	this.boxHeight = (int) (GameSettings.screenHeight - GameSettings.screenHeight * 0.30f);
	nameText.setLabel(strings.getLocalizedString(context, "player_create"));
	refreshName();
	nameText.layout(boxX - GameSettings.barHeight, boxY, boxWidth + GameSettings.barHeight * 2);
	this.keyboard.items[0].setLabel(0, "", TextKind.LABEL, 1);
	this.keyboard.items[1].setLabel(0, "OK", TextKind.LABEL, 2);
	this.keyboard.items[2].setLabel(0, "DEL", TextKind.LABEL, 2);
	for (int i = 0; i < 26; i++)
	{
		this.keyboard.items[i + 3].setLabel(0, "" + ((char) (i + 'A')), TextKind.LABEL, 2);
	}
	for (int i = 0; i < 10; i++)
	{
		this.keyboard.items[i + 26 + 3].setLabel(0, "" + ((char) (i + '0')), TextKind.LABEL, 2);
	}
	// The keyboard sits one cellSize below the top of the box, under the title panel.
	this.keyboard.layout(boxX, boxY + GameSettings.cellSize, boxWidth, boxHeight - GameSettings.cellSize);
}

/**
 * Acts on an activated keyboard row; returns true for return, OK and DEL, and false for a
 * character.
 */
final boolean handleKey(int index)
{
	SoundManager.play(SoundManager.menuSound);
	boolean ok = false;
	this.keyboard.selected = index;
	if (index == 0)
	{
		this.returnMode = MenuScreen.HOME;
		this.keyboard.fadeOut();
		this.nextState = TitleStage.FADE_OUT;
		ok = true;
	} else if (index == 1)
	{
		/* Player name accept */
		GameSettings.playerCount++;
		// The new player number is the incremented count, and it also becomes the current player,
		// so with 2 players the name is stored as player 3.
		String name = "";
		for (int i = 0; i < length; i++)
		{
			name += letters[i];
		}
		editor.putString("player_name_" + GameSettings.playerCount, name);
		editor.putInt("player_cnt", GameSettings.playerCount);
		editor.putInt("player_current", GameSettings.playerCount);
		editor.commit();
		GameSettings.playerCurrent = GameSettings.playerCount;
		this.returnMode = MenuScreen.HOME;
		this.keyboard.fadeOut();
		this.nextState = TitleStage.FADE_OUT;
		ok = true;
	} else if (index == 2)
	{
		if (length > 0)
		{
			length--;
			refreshName();
		}
		ok = true;
	} else
	{
		if (length < 3)
		{
			if (index >= 3 && index < 29)
			{
				// Row r maps to 'A' + r - 3 (row 10 gives 'H') or to '0' + r - 29 (row 31 gives
				// '2').
				this.letters[length] = (char) ((index - 3) + 'A');
			} else if (index >= 29 && index < 29 + 10)
			{
				this.letters[length] = (char) ((index - 26 - 3) + '0');
			}
			length++;
			refreshName();
		}
	}
	return ok;
}

/**
 * START queues TOP and fades the keyboard in, FADE_OUT starts the fade, and END resets the
 * keyboard, frees the title icon and returns true.
 */
public final boolean update()
{
	boolean end = false;
	switch (state)
	{
	case START:
	{
		this.nextState = TitleStage.TOP;
		this.keyboard.fadeIn();
		break;
	}
	case FADE_OUT:
		fadeAnim.reset();
		fadeAnim.start(FadeDirection.IN, 1, 0);
		break;
	case END:
		end = true;
		this.keyboard.reset();
		this.nameText.icon.release();
		break;
	default:
		break;
	}
	return end;
}

public final boolean onKey(int code)
{
	boolean ok = false;
	if (!transition.running)
	{
		switch (state)
		{
		case TOP:
		{
			// Back skips the fade and queues END directly, returning home.
			if (code == KeyEvent.KEYCODE_BACK
					|| InputController.isKeyPressed(code, GamepadKey.B))
			{
				SoundManager.play(SoundManager.menuSound);
				this.returnMode = MenuScreen.HOME;
				this.nextState = TitleStage.END;
				ok = true;
			} else
			{
				int index = this.keyboard.handleKey(code);
				if (index != -1)
				{
					ok = handleKey(index);
				}
			}
			break;
		}
		default:
			break;
		}
	}
	return ok;
}

}
