/*
 * Runs the main menu as six scrolling lists (top categories, courses, tracks, players, music,
 * difficulty), driven by a stage held in state and nextState. Callers use reset, then layout, then
 * loadNext each frame while the progress bar shows, and after that call update every frame and
 * onKey for each key. onKey passes a key to the list that matches the current stage, and the
 * select methods act on the chosen row: they start fades, save settings through editor, and queue
 * a stage in nextState, which update applies only after drawing the frame. Best times, player
 * names, lock flags, difficulty and music mode are read from prefs, which must be set before
 * layout.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.view.KeyEvent;

public final class GameMenuScreen
{

/**
 * prefs supplies names, records and lock flags, and editor writes back the choices made in the
 * submenus; neither is assigned in this class.
 */
SharedPreferences prefs;
SharedPreferences.Editor editor;
int count;

Fader fadeAnim = new Fader();

int timer;
int lastIndex;
int selectedIndex;

/**
 * Id of the chosen course or track, empty until a race row is picked; set together with mode.
 */
String courseId = "";

/**
 * state is the current stage; nextState stays MenuStage.NONE unless a change is queued, and update
 * copies it into state at the end of a frame.
 */
MenuStage state;
MenuStage nextState;
/**
 * Set by the select methods to the screen the choice leads to: RACE_TRACK, RACE_COURSE or
 * NEWPLAYER.
 */
MenuScreen mode = MenuScreen.NONE;
MenuScreen pendingMode = MenuScreen.NONE;

/**
 * Runs while list items load; during that time onKey ignores keys and update draws only the
 * progress bar.
 */
ElapsedTimer transition = new ElapsedTimer();
Utils strings = new Utils();

Texture bgSprite = new Texture();
Fader titleAnim = new Fader();

ScrollList mainMenu = new ScrollList();
ScrollList courseMenu = new ScrollList();
ScrollList trackMenu = new ScrollList();

ScrollList playerMenu = new ScrollList();
ScrollList musicMenu = new ScrollList();
ScrollList difficultyMenu = new ScrollList();

/**
 * Dots drawn as fading bars behind the menu; update reads each dot's brightness and phase.
 */
ShimmerEffect particles = new ShimmerEffect();

String title = "";
long startTime = 0;

private void setCourseLabel(int index, String label, String bkey)
{
	courseMenu.items[index].setLabel(0, label, TextKind.LABEL, 1);
	long dur = prefs.getLong("course_name_duration_millis_" + bkey, 0);
	long durbest = prefs.getLong("course_name_duration_byplayer_" + GameSettings.playerCurrent + "_" + bkey, 0);
	if (dur > 0)
	{
		// 0 means no holder is stored, so no name prefix is added.
		int player = prefs.getInt("course_player_" + bkey, 0);
		String playerName = "";
		String offset = "";
		if (player > 0)
		{
			playerName = prefs.getString("player_name_" + player, "?") + " : ";
		}
		if (durbest != 0 && player != GameSettings.playerCurrent)
		{
			offset = " (- " + String.format("%.2f\"", (float)(durbest - dur) / 1000.0f) + ")";
		}
		courseMenu.items[index].setLabel(1, playerName + String.format("%.1f\"", (float)dur / 1000.0f) + offset, TextKind.HELP, 1);
	}
}

/**
 * Same label and record logic as setCourseLabel but with track keys, and it also sets the row's
 * lock state for the current player.
 */
private void setTrackLabel(int index, String label, String bkey)
{
	trackMenu.items[index].setLabel(0, label, TextKind.LABEL, 1);
	long dur = prefs.getLong("track_duration_millis_" + bkey, 0);
	long durbest = prefs.getLong("track_duration_byplayer_" + GameSettings.playerCurrent + "_" + bkey, 0);
	if (dur > 0)
	{
		int player = prefs.getInt("track_player_" + bkey, 0);
		String playerName = "";
		String offset = "";
		if (player > 0)
		{
			playerName = prefs.getString("player_name_" + player, "?") + " : ";
		}
		if (durbest != 0 && player != GameSettings.playerCurrent)
		{
			offset = " (- " + String.format("%.2f\"", (float)(durbest - dur) / 1000.0f) + ")";
		}
		trackMenu.items[index].setLabel(1, playerName + String.format("%.1f\"", (float)dur / 1000.0f) + offset, TextKind.HELP, 1);
	}
	String lockedKey = "is_track_locked_" + bkey + "_" + GameSettings.playerCurrent;
	// An absent key counts as locked, so a track stays disabled for a player until a false value
	// is stored for that player and track.
	boolean locked = prefs.getBoolean(lockedKey, true);
	if (locked)
	{
		trackMenu.items[index].disabled = true;
	} else
	{
		trackMenu.items[index].disabled = false;
	}

}

/**
 * Returns the menu to its opening stage: the title fades in from alpha 0, and the player and music
 * lists are rebuilt so their sizes match current settings. Must run before layout, which labels
 * these lists.
 */
public final void reset()
{
	state = MenuStage.START;
	nextState = MenuStage.NONE;
	titleAnim.reset();
	titleAnim.alpha = 0.0f;
	titleAnim.start(FadeDirection.IN, 0.5f, 0.5f);
	courseId = "";
	// Rows are 0 return, 1 new player, then one row per saved player, so 3 players give 5 rows.
	playerMenu.setup(GameSettings.playerCount + 2, 2, 1);
	playerMenu.pressed = true;
	playerMenu.items[0].setIconRes(R.drawable.icon_return, TextureFilter.NEAREST);
	playerMenu.items[1].setIconRes(R.drawable.icon_new_player, TextureFilter.NEAREST);
	Assets.load();
	// Rows are 0 return, 1 mute, and 2 the single music track.
	musicMenu.setup(3, 2, 1);
	musicMenu.pressed = true;
	musicMenu.items[0].setIconRes(R.drawable.icon_return, TextureFilter.NEAREST);
	musicMenu.items[1].setIconRes(R.drawable.icon_mute, TextureFilter.NEAREST);
	particles.randomizePhases();
	startTime = 0;
	// state is START here, so updateState does nothing and returns false.
	updateState();
}

/**
 * Sets up the main, course, track and difficulty lists beside the two that reset prepares, titles
 * all six, lays them out and starts loading their textures, one item per frame, behind the progress
 * bar. Runs after reset.
 */
public final void layout(Context context)
{
	this.transition.start();
	bgSprite.release();
	bgSprite.loadClamped(context, R.drawable.title_bg, TextureFilter.LINEAR);
	// Row 0 of the main list is a disabled title, so rows 1 to 5 are the selectable categories.
	mainMenu.setup(6, 2, 1);
	mainMenu.items[0].setLabel(0, strings.getLocalizedString(context, "menu_title"), TextKind.INFO, 1);
	mainMenu.items[0].disabled = true;
	mainMenu.items[1].setLabel(0, strings.getLocalizedString(context, "menu_player"), TextKind.LABEL, 1);
	mainMenu.items[2].setLabel(0, strings.getLocalizedString(context, "menu_difficulty"), TextKind.LABEL, 1);
	mainMenu.items[3].setLabel(0, strings.getLocalizedString(context, "menu_music"), TextKind.LABEL, 1);
	mainMenu.items[4].setLabel(0, strings.getLocalizedString(context, "menu_courses"), TextKind.LABEL, 1);
	mainMenu.items[5].setLabel(0, strings.getLocalizedString(context, "menu_tracks"), TextKind.LABEL, 1);
	// Course list is a return row plus four courses, the track list a return row plus ten tracks,
	// and the difficulty list a return row plus four levels.
	courseMenu.setup(5, 2, 1);
	trackMenu.setup(11, 2, 1);
	difficultyMenu.setup(5, 2, 1);
	difficultyMenu.items[1].setLabel(0, strings.getLocalizedString(context, "difficulty_veryeasy"), TextKind.LABEL, 1);
	difficultyMenu.items[2].setLabel(0, strings.getLocalizedString(context, "difficulty_easy"), TextKind.LABEL, 1);
	difficultyMenu.items[3].setLabel(0, strings.getLocalizedString(context, "difficulty_normal"), TextKind.LABEL, 1);
	difficultyMenu.items[4].setLabel(0, strings.getLocalizedString(context, "difficulty_hard"), TextKind.LABEL, 1);
	playerMenu.items[1].setLabel(0, strings.getLocalizedString(context, "player_new"), TextKind.LABEL, 1);
	// Player i sits at row i + 1, after the return and new-player rows.
	for (int i = 1; i <= GameSettings.playerCount; i++)
	{
		playerMenu.items[i + 1].setLabel(0, prefs.getString("player_name_" + i, "?"), TextKind.LABEL, 1);
	}
	musicMenu.items[1].setLabel(0, strings.getLocalizedString(context, "music_none"), TextKind.LABEL, 1);
	musicMenu.items[2].setLabel(0, strings.getLocalizedString(context, "music_track_0"), TextKind.LABEL, 1);
	ScrollList[] lists = { mainMenu, courseMenu, trackMenu, playerMenu, musicMenu, difficultyMenu };
	// Starts at 1 so the main list keeps its title in row 0; every other list gets a return row
	// there.
	for (int i = 1; i < lists.length; i++)
	{
		lists[i].items[0].setLabel(0, strings.getLocalizedString(context, "return"), TextKind.LABEL, 1);
		lists[i].items[0].setIconRes(R.drawable.icon_return, TextureFilter.NEAREST);
	}
	// Fills the second-line labels from prefs and the current settings.
	refreshLabels(context);
	refreshDifficulty(context);
	refreshMusic(context);
	for (int i = 0; i < lists.length; i++)
	{
		// Each list gets the whole screen inset by screenMargin on every side.
		lists[i].layout(GameSettings.screenMargin, GameSettings.screenMargin, GameSettings.screenWidth - 2 * GameSettings.screenMargin,
				GameSettings.screenHeight - 2 * GameSettings.screenMargin);
	}
}

/**
 * Loads one list item per frame while transition runs, stopping it when every list is loaded.
 */
final void loadNext(Context context)
{
	// The && chain short-circuits, so a list's loadNextItem is called only once every earlier list
	// in the chain returns true, and the lists load one after another in this order.
	if (mainMenu.loadNextItem(context) && courseMenu.loadNextItem(context) && trackMenu.loadNextItem(context)
			&& playerMenu.loadNextItem(context) && musicMenu.loadNextItem(context) && difficultyMenu.loadNextItem(context))
	{
		transition.stop();
	}
}

/**
 * Rewrites every second-line label that depends on the current player: the selected marker in the
 * player list, the player name on the main list, and all course and track records and locks.
 */
final void refreshLabels(Context context)
{
	for (int i = 0; i < GameSettings.playerCount; i++)
	{
		if (i + 1 < playerMenu.itemCount)
		{
			// Player number i + 1 is at row i + 2; only that row gets the selected marker and the
			// other rows are cleared.
			if (GameSettings.playerCurrent == i + 1)
			{
				playerMenu.items[i + 2].setLabel(1, strings.getLocalizedString(context, "selected"), TextKind.HELP, 1);
			} else
			{
				playerMenu.items[i + 2].setLabel(1, "", TextKind.HELP, 1);
			}
		}
	}
	mainMenu.items[1].setLabel(1, prefs.getString("player_name_" + GameSettings.playerCurrent, "?"), TextKind.HELP, 1);
	// The rows here must match the ids that selectCourse and selectTrack assign to the same rows,
	// or records would show against the wrong entry.
	setCourseLabel(1, "Beginner", "beginner");
	setCourseLabel(2, "Intermediate", "intermediate");
	setCourseLabel(3, "Advanced", "advanced");
	setCourseLabel(4, "Ultimate", "ultimate");
	setTrackLabel(1, "Nature", "nature");
	setTrackLabel(2, "Desert", "desert");
	setTrackLabel(3, "Night", "night");
	setTrackLabel(4, "Metropole", "metropole");
	setTrackLabel(5, "Sakura", "sakura");
	setTrackLabel(6, "Canyon", "canyon");
	setTrackLabel(7, "Dawn", "dawn");
	setTrackLabel(8, "Dark", "dark");
	setTrackLabel(9, "Beach", "beach");
	setTrackLabel(10, "Light", "light");
}

/**
 * Acts on an activated track row. Rows 1 to 10 set courseId to that track, set mode to RACE_TRACK,
 * fade the list out and queue FADE_OUT, and row 0 returns to the main list. Any other index only
 * records the selection and returns false.
 */
final boolean selectTrack(int index)
{
	boolean result = false;
	SoundManager.play(SoundManager.menuSound);
	trackMenu.selected = index;
	if (index == 1)
	{
		courseId = "nature";
		mode = MenuScreen.RACE_TRACK;
		trackMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 2)
	{
		courseId = "desert";
		mode = MenuScreen.RACE_TRACK;
		trackMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 3)
	{
		courseId = "night";
		mode = MenuScreen.RACE_TRACK;
		trackMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 4)
	{
		courseId = "metropole";
		mode = MenuScreen.RACE_TRACK;
		trackMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 5)
	{
		courseId = "sakura";
		mode = MenuScreen.RACE_TRACK;
		trackMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 6)
	{
		courseId = "canyon";
		mode = MenuScreen.RACE_TRACK;
		trackMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 7)
	{
		courseId = "dawn";
		mode = MenuScreen.RACE_TRACK;
		trackMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 8)
	{
		courseId = "dark";
		mode = MenuScreen.RACE_TRACK;
		trackMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 9)
	{
		courseId = "beach";
		mode = MenuScreen.RACE_TRACK;
		trackMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 10)
	{
		courseId = "light";
		mode = MenuScreen.RACE_TRACK;
		trackMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 0)
	{
		result = true;
		// Back: queue TOP, play the list's fade in reverse and bring the main list in, the same as
		// the back key in onKey.
		this.nextState = MenuStage.TOP;
		this.trackMenu.reverseFadeOut();
		this.mainMenu.fadeIn();
	}
	return result;
}

/**
 * Same flow as selectTrack for the four course rows, setting mode to RACE_COURSE.
 */
final boolean selectCourse(int index)
{
	boolean result = false;
	SoundManager.play(SoundManager.menuSound);
	courseMenu.selected = index;
	if (index == 1)
	{
		courseId = "beginner";
		mode = MenuScreen.RACE_COURSE;
		courseMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 2)
	{
		courseId = "intermediate";
		mode = MenuScreen.RACE_COURSE;
		courseMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 3)
	{
		courseId = "advanced";
		mode = MenuScreen.RACE_COURSE;
		courseMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 4)
	{
		courseId = "ultimate";
		mode = MenuScreen.RACE_COURSE;
		courseMenu.fadeOut();
		nextState = MenuStage.FADE_OUT;
		result = true;
	} else if (index == 0)
	{
		result = true;
		this.nextState = MenuStage.TOP;
		this.courseMenu.reverseFadeOut();
		this.mainMenu.fadeIn();
	}
	return result;
}

/**
 * Rows 1 to 4 store difficulty as row - 1 and stay in the list, so row 3 sets difficulty 2 and
 * marks Normal; row 0 goes back to the main list.
 */
final boolean selectDifficulty(Context context, int index)
{
	boolean result = false;
	SoundManager.play(SoundManager.menuSound);
	difficultyMenu.selected = index;
	if (index > 0 && index <= 4)
	{
		GameSettings.difficulty = index - 1;
		editor.putInt("difficulty", GameSettings.difficulty);
		// commit writes synchronously, so the choice is stored at once.
		editor.commit();
		refreshDifficulty(context);
		result = true;
	} else if (index == 0)
	{
		result = true;
		this.nextState = MenuStage.TOP;
		this.difficultyMenu.reverseFadeOut();
		this.mainMenu.fadeIn();
	}
	return result;
}

/**
 * Puts the selected marker on row difficulty + 1, clears the other three rows, and shows the level
 * name on the main list's difficulty row. A difficulty outside 0 to 3 changes nothing.
 */
final void refreshDifficulty(Context context)
{
	if (GameSettings.difficulty == 0)
	{
		difficultyMenu.items[1].setLabel(1, strings.getLocalizedString(context, "selected"), TextKind.HELP, 1);
		difficultyMenu.items[2].setLabel(1, "", TextKind.HELP, 1);
		difficultyMenu.items[3].setLabel(1, "", TextKind.HELP, 1);
		difficultyMenu.items[4].setLabel(1, "", TextKind.HELP, 1);
		mainMenu.items[2].setLabel(1, strings.getLocalizedString(context, "difficulty_veryeasy"), TextKind.HELP, 1);
	} else if (GameSettings.difficulty == 1)
	{
		difficultyMenu.items[1].setLabel(1, "", TextKind.HELP, 1);
		difficultyMenu.items[2].setLabel(1, strings.getLocalizedString(context, "selected"), TextKind.HELP, 1);
		difficultyMenu.items[3].setLabel(1, "", TextKind.HELP, 1);
		difficultyMenu.items[4].setLabel(1, "", TextKind.HELP, 1);
		mainMenu.items[2].setLabel(1, strings.getLocalizedString(context, "difficulty_easy"), TextKind.HELP, 1);
	} else if (GameSettings.difficulty == 2)
	{
		difficultyMenu.items[1].setLabel(1, "", TextKind.HELP, 1);
		difficultyMenu.items[2].setLabel(1, "", TextKind.HELP, 1);
		difficultyMenu.items[3].setLabel(1, strings.getLocalizedString(context, "selected"), TextKind.HELP, 1);
		difficultyMenu.items[4].setLabel(1, "", TextKind.HELP, 1);
		mainMenu.items[2].setLabel(1, strings.getLocalizedString(context, "difficulty_normal"), TextKind.HELP, 1);
	} else if (GameSettings.difficulty == 3)
	{
		difficultyMenu.items[1].setLabel(1, "", TextKind.HELP, 1);
		difficultyMenu.items[2].setLabel(1, "", TextKind.HELP, 1);
		difficultyMenu.items[3].setLabel(1, "", TextKind.HELP, 1);
		difficultyMenu.items[4].setLabel(1, strings.getLocalizedString(context, "selected"), TextKind.HELP, 1);
		mainMenu.items[2].setLabel(1, strings.getLocalizedString(context, "difficulty_hard"), TextKind.HELP, 1);
	}
}

/**
 * Runs once when a new stage takes effect. FADE_OUT starts the full-screen fade, and END frees the
 * background texture and resets all six lists. END is the only case that returns true.
 */
private boolean updateState()
{
	boolean end = false;
	switch (state)
	{
	case FADE_OUT:
		fadeAnim.reset();
		fadeAnim.start(FadeDirection.IN, 1, 0);
		break;
	case END:
		bgSprite.release();
		mainMenu.reset();
		courseMenu.reset();
		trackMenu.reset();
		playerMenu.reset();
		musicMenu.reset();
		difficultyMenu.reset();
		end = true;
		break;
	default:
		break;
	}
	return end;
}

/**
 * Draws one frame and then applies any queued stage. Returns true once the END stage is reached.
 */
public final boolean update()
{
	boolean end = false;
	if (transition.running)
	{
		// Fraction of items loaded across all six lists: with 45 items in total and 9 loaded, the
		// bar shows 0.2.
		transition.drawProgressBar(((float) mainMenu.loadedCount + (float) courseMenu.loadedCount
				 + (float) trackMenu.loadedCount + (float) playerMenu.loadedCount
				+ (float) musicMenu.loadedCount + (float) difficultyMenu.loadedCount)
				/ ((float)mainMenu.totalCount + (float)courseMenu.totalCount
				+ (float)trackMenu.totalCount
				+ (float)playerMenu.totalCount
				+ (float)musicMenu.totalCount
				+ (float)difficultyMenu.totalCount));
	} else
	{
		// The background bars are hidden during FADE_OUT.
		if (state != MenuStage.FADE_OUT)
		{
			if (particles.count > 0)
			{
				RenderPrograms.color.enable();
				for (int i = 0; i < particles.count; i++)
				{
					// Each dot is drawn as a bar at brightness times the screen height, with width
					// twice the screen width times phase and alpha 1 - phase, so it widens as it
					// fades. Colors.carColors is indexed by dot, so particles.count must not
					// exceed its length.
					RenderPrograms.color.drawRect(0, (int)(GameSettings.screenHeight * particles.dots[i].brightness), (int)(GameSettings.screenWidth * 2.0f * particles.dots[i].phase), GameSettings.cellSize / 2, Colors.carColors[i],
						1.0f - particles.dots[i].phase);
				}
				RenderPrograms.color.disable();
			}
		}

		// The title picture shows only in the START stage.
		if (state == MenuStage.START)
		{
			RenderPrograms.ui.useProgram(true);
			// Fits a 16:9 image to the screen width and centres it vertically: a 1280 by 800
			// screen gives height 720 and top 40.
			int height = (int) (GameSettings.screenWidth * 9.0f / 16.0f);
			int v = (GameSettings.screenHeight - height) / 2;
			RenderPrograms.ui.bindTexture(bgSprite.textureId);
			RenderPrograms.ui.drawSprite(0, v, GameSettings.screenWidth,
					height, titleAnim.alpha);
			GLES20.glDisableVertexAttribArray(RenderPrograms.ui.vertexAttribLoc);
		}

		mainMenu.draw();
		courseMenu.draw();
		trackMenu.draw();
		playerMenu.draw();
		musicMenu.draw();
		difficultyMenu.draw();
	}

	// Stage changes queued by onKey or the select methods take effect here, after the frame is
	// drawn, so the next call draws with the new stage.
	if (this.nextState != MenuStage.NONE)
	{
		this.state = this.nextState;
		this.nextState = MenuStage.NONE;
		end = updateState();
	}
	return end;
}

/**
 * Row 1 turns music off, row 2 picks the single track 0, and row 0 goes back. Both settings are
 * saved and the labels refreshed. Always returns true, even for an index with no row.
 */
final boolean selectMusic(Context context, int index)
{
	boolean result = true;
	SoundManager.play(SoundManager.menuSound);
	musicMenu.selected = index;
	if (index == 0)
	{
		result = true;
		this.nextState = MenuStage.TOP;
		this.musicMenu.reverseFadeOut();
		this.mainMenu.fadeIn();
	} else if (index == 1)
	{
		result = true;
		GameSettings.musicMode = 0;
		editor.putInt("music_mode", GameSettings.musicMode);
		editor.commit();
		refreshMusic(context);
	} else if (index == 2)
	{
		result = true;
		GameSettings.musicMode = 1;
		GameSettings.musicCurrentTrack = 0;
		editor.putInt("music_mode", GameSettings.musicMode);
		editor.putInt("music_current_track", GameSettings.musicCurrentTrack);
		editor.commit();
		refreshMusic(context);
	}
	return result;
}

/**
 * Marks the active music row and shows its name on the main list's music row. When music is on and
 * the track is not 0, only row 1 is cleared and the other labels keep their old text.
 */
final void refreshMusic(Context context)
{
	if (GameSettings.musicMode == 0)
	{
		musicMenu.items[1].setLabel(1, strings.getLocalizedString(context, "selected"), TextKind.HELP, 1);
		musicMenu.items[2].setLabel(1, "", TextKind.HELP, 1);
		mainMenu.items[3].setLabel(1, strings.getLocalizedString(context, "music_none"), TextKind.HELP, 1);
	} else
	{
		musicMenu.items[1].setLabel(1, "", TextKind.HELP, 1);
		if (GameSettings.musicCurrentTrack == 0)
		{
			musicMenu.items[2].setLabel(1, strings.getLocalizedString(context, "selected"), TextKind.HELP, 1);
			mainMenu.items[3].setLabel(1, "Ride the Night", TextKind.HELP, 1);
		}
	}
}

/**
 * Maps main rows 1 to 5 to the player, difficulty, music, course and track stages, fading the main
 * list out and the submenu in. Row 0 is the disabled title, and it and any other index return
 * false.
 */
final boolean selectCategory(int index)
{
	boolean result = false;
	SoundManager.play(SoundManager.menuSound);
	mainMenu.selected = index;
	if (index == 1)
	{
		result = true;
		this.nextState = MenuStage.PLAYER;
		this.mainMenu.fadeOut();
		this.playerMenu.reverseFadeIn();
	} else if (index == 2)
	{
		result = true;
		this.nextState = MenuStage.DIFFICULTY;
		this.mainMenu.fadeOut();
		this.difficultyMenu.reverseFadeIn();
	} else if (index == 3)
	{
		result = true;
		this.nextState = MenuStage.MUSIC;
		this.mainMenu.fadeOut();
		this.musicMenu.reverseFadeIn();
	} else if (index == 4)
	{
		result = true;
		this.nextState = MenuStage.COURSE;
		this.mainMenu.fadeOut();
		this.courseMenu.reverseFadeIn();
	} else if (index == 5)
	{
		result = true;
		this.nextState = MenuStage.TRACK;
		this.mainMenu.fadeOut();
		this.trackMenu.reverseFadeIn();
	}
	return result;
}

/**
 * Row 1 leaves the menu for name entry by setting mode to NEWPLAYER and queuing FADE_OUT, and row
 * 0 goes back. Any other row picks a player: row r is player r - 1, so row 3 selects player 2, and
 * the labels are refreshed before the choice is saved. Always returns true.
 */
final boolean selectPlayer(Context context, int index)
{
	boolean ok = true;
	SoundManager.play(SoundManager.menuSound);
	playerMenu.selected = index;
	if (index == 1)
	{
		mode = MenuScreen.NEWPLAYER;
		this.nextState = MenuStage.FADE_OUT;
		this.playerMenu.fadeOut();
	} else if (index == 0)
	{
		ok = true;
		this.nextState = MenuStage.TOP;
		this.playerMenu.reverseFadeOut();
		this.mainMenu.fadeIn();
	} else
	{
		GameSettings.playerCurrent = index - 1;
		refreshLabels(context);
		editor.putInt("player_current", GameSettings.playerCurrent);
		editor.commit();
	}
	return ok;
}

/**
 * Ignores keys while items load. In the top stage the key goes straight to the main list. Each
 * submenu first checks the Android back key or gamepad B, which leaves it the same way as its row
 * 0; otherwise it asks its list which row the key activated, with -1 taken as none. Returns true
 * when the key was used.
 */
public final boolean onKey(Context context, int code)
{
	boolean ok = false;
	if (!transition.running)
	{
		switch (state)
		{
		case TOP:
		{
			int index = mainMenu.handleKey(code);
			if (index != -1)
			{
				ok = selectCategory(index);
			}
			break;
		}
		case TRACK:
		{
			if (code == KeyEvent.KEYCODE_BACK
					|| InputController.isKeyPressed(code, GamepadKey.B))
			{
				SoundManager.play(SoundManager.menuSound);
				ok = true;
				this.nextState = MenuStage.TOP;
				this.trackMenu.reverseFadeOut();
				this.mainMenu.fadeIn();
			} else
			{
				int index = trackMenu.handleKey(code);
				if (index != -1)
				{
					ok = selectTrack(index);
				}
			}
			break;
		}
		case COURSE:
		{
			if (code == KeyEvent.KEYCODE_BACK
					|| InputController.isKeyPressed(code, GamepadKey.B))
			{
				SoundManager.play(SoundManager.menuSound);
				ok = true;
				this.nextState = MenuStage.TOP;
				this.courseMenu.reverseFadeOut();
				this.mainMenu.fadeIn();
			} else
			{
				int index = courseMenu.handleKey(code);
				if (index != -1)
				{
					ok = selectCourse(index);
				}
			}
			break;
		}
		case PLAYER:
		{
			if (code == KeyEvent.KEYCODE_BACK
					|| InputController.isKeyPressed(code, GamepadKey.B))
			{
				SoundManager.play(SoundManager.menuSound);
				ok = true;
				this.nextState = MenuStage.TOP;
				this.playerMenu.reverseFadeOut();
				this.mainMenu.fadeIn();
			} else
			{
				int index = playerMenu.handleKey(code);
				if (index != -1)
				{
					ok = selectPlayer(context, index);
				}
			}
			break;
		}
		case MUSIC:
		{
			if (code == KeyEvent.KEYCODE_BACK
					|| InputController.isKeyPressed(code, GamepadKey.B))
			{
				SoundManager.play(SoundManager.menuSound);
				ok = true;
				this.nextState = MenuStage.TOP;
				this.musicMenu.reverseFadeOut();
				this.mainMenu.fadeIn();
			} else
			{
				int index = musicMenu.handleKey(code);
				if (index != -1)
				{
					ok = selectMusic(context, index);
				}				
			}
			break;
		}
		case DIFFICULTY:
		{
			if (code == KeyEvent.KEYCODE_BACK
					|| InputController.isKeyPressed(code, GamepadKey.B))
			{
				SoundManager.play(SoundManager.menuSound);
				ok = true;
				this.nextState = MenuStage.TOP;
				this.difficultyMenu.reverseFadeOut();
				this.mainMenu.fadeIn();
			} else
			{
				int index = difficultyMenu.handleKey(code);
				if (index != -1)
				{
					ok = selectDifficulty(context, index);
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
