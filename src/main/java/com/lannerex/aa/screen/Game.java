/*
 * Runs one level of the game. It builds a wheel and a column of coloured balls from the current
 * level, fires the top ball on each tap, and checks the flying ball against the wheel every frame
 * to end the level in success or failure. A single int state gates all of this: READY waits for
 * the PLAY button, RUNNING lets taps and collisions through, GAME_OVER only animates, and PAUSE
 * freezes the game stage. Two stages share the screen, and the UI stage holds the turn label and
 * the start and result tables. show must call initGame before createGame and createUI because both
 * read currLevel, and hide disposes everything so each show rebuilds from scratch.
 */
package com.lannerex.aa.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.lannerex.aa.AAGame;
import com.lannerex.aa.AdsHelper;
import com.lannerex.aa.Assets;
import com.lannerex.aa.ColorHelper;
import com.lannerex.aa.LevelPrefs;
import com.lannerex.aa.ResHelper;
import com.lannerex.aa.Screens;
import com.lannerex.aa.Settings;
import com.lannerex.aa.UIHelper;
import com.lannerex.aa.entity.Ball;
import com.lannerex.aa.entity.Wheel;
import com.lannerex.aa.level.Level;
import com.lannerex.aa.level.WheelRayColor;

import java.util.List;
import java.util.Stack;

public class Game implements Screen {
	public static final String TAG = Game.class.getName();
	
	/**
	 * Values for the state field; render, the tap listener, pause and resume each act only in
	 * certain of these states.
	 */
	private static final int STATE_PAUSE = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_RUNNING = 2;
	private static final int STATE_GAME_OVER = 3;
	
	private static final String[] TURNS_LABEL = new String[] { "1", "2", "3" };
	
	private Stage uistage;
	private Stage gamestage;
	/**
	 * Written by initGame, the PLAY button, the replay delay, gameOver, pause and resume; read by
	 * render and the tap listener.
	 */
	private int state;
	private Level currLevel;
	/**
	 * Set true by the result tables' PLAY buttons before the screen is set again; initGame reads
	 * it once and clears it, so only that one reload skips the ready table.
	 */
	private boolean replayEnabled;
	/**
	 * Outcome given to gameOver; the result table reads it to choose between stars with a NEXT
	 * button and a completion percentage.
	 */
	private boolean levelCompleted;
	
	private Wheel wheel;
	/**
	 * Balls not yet fired, in display order: index 0 is the top of the column and is always the
	 * next one fired.
	 */
	private Stack<Ball> ballStack;
	/**
	 * The ball in flight, or null when a new tap may fire one.
	 */
	private Ball ball;
	/**
	 * Lowest turn count seen so far. It starts one above the level's limit so the wheel's first
	 * reported turn still counts as a change.
	 */
	private int maxTurns;
	private Label turnLbl;
		
	@Override
	public void show () {
		// Viewport and new Stage for scene2D scene graph
		ColorHelper.resetBackground();
		// Both stages use the same virtual size, so game and UI coordinates line up.
		gamestage = new Stage(new ExtendViewport(Settings.V_WIDTH, Settings.V_HEIGHT));
		uistage = new Stage(new ExtendViewport(Settings.V_WIDTH, Settings.V_HEIGHT));
		// initGame must run after uistage exists, since it adds either the ready table or a start
		// action to it.
		initGame();
		createGame(currLevel);
		createUI(currLevel);
		// Route touch input to both stages, ui stage first
		InputMultiplexer multiplexer = new InputMultiplexer();
		// A PLAY press returns true and stops its event, and InputMultiplexer stops at the first
		// processor that handles a touch, so the same press does not also fire a ball.
		multiplexer.addProcessor(uistage);
		multiplexer.addProcessor(gamestage);
		Gdx.input.setInputProcessor(multiplexer);		
	}
	
	private void initGame() {
		state = STATE_READY;
		levelCompleted = false;
		currLevel = LevelPrefs.getIstance().getCurr();
		// Example: a limit of 3 gives maxTurns 4, so when the wheel reports turn 3 render shows
		// "3", then "2" and "1", and turn 0 ends the level as a failure.
		maxTurns = currLevel.getWheelMaxTurns()+1;
		if (!replayEnabled) {
			uistage.addActor(createReadyTable());
			AdsHelper.showAds();
		} else {
			// Start the game after a short delay
			uistage.addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
				@Override
				public void run() {
					state = STATE_RUNNING;				
				}
			})));
		}
		// Cleared here so a later show, such as after NEXT or LEVELS, shows the ready table again
		// unless a replay button sets the flag anew.
		replayEnabled = false;
	}
		
	private void createUI(Level level) {
		// Label showing the remaining wheel turns, hidden until the first turn change
		turnLbl = new Label(TURNS_LABEL[0], Assets.getIstance().uiskin.get(Assets.STYLE_LBL_MEDIUM_BIG, Label.LabelStyle.class));
		turnLbl.setSize(ResHelper.size(32), ResHelper.size(32));
		turnLbl.setOrigin(turnLbl.getWidth()/2, turnLbl.getHeight()/2);
		turnLbl.setAlignment(Align.center);
		// The origin is the label's centre, so subtracting it centres the label on the wheel's
		// centre point, raised by 2 scaled units.
		turnLbl.setPosition(Wheel.ORIGIN.x - turnLbl.getOriginX(), Wheel.ORIGIN.y - turnLbl.getOriginY() + ResHelper.size(2));
		turnLbl.setVisible(false);
		uistage.addActor(turnLbl);
	}
	
	private void createGame(Level level) {		
		wheel = new Wheel(currLevel);
		gamestage.addActor(wheel);
		createBallStack(level);
		gamestage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Taps in any other state return false and leave the event to other listeners.
				if (state == STATE_RUNNING) {
					event.stop();
					if (!ballStack.isEmpty()) {
						// A tap while a ball is still flying does nothing, so at most one ball is
						// in flight at a time.
						if (ball == null) {
							// spawn current ball
							ball = ballStack.firstElement();
							ballStack.remove(ball);
							ball.spawn();
							// go up balls stack
							for (Ball b : ballStack) {
								b.shift();
							}
						}						
					}
						
					// Returning true while running claims the touch even when no ball was fired.
					return true;
				}
				return false;
			}			
		});
	}

	private void createBallStack(Level level) {
		ballStack = new Stack<Ball>();
		List<WheelRayColor> colors =  level.getWheelColors();
		boolean dir =  level.getWheelDir();
		int ballsTotal = level.getBalls();
		// The column starts at (113, 81) in scaled units and each later ball sits
		// Ball.MARGIN_IN_STACK lower, so the first ball added is the top one.
		float x = ResHelper.size(113);
		float y = ResHelper.size(81);
		float accumulator = 0f;
		int indexColor;
		// When getWheelDir is true the colours are read from last to first, so both the ball order
		// and which colour receives carried balls follow that direction.
		if (!dir) {
			indexColor = 0;
		} else {
			indexColor = colors.size() - 1;
		}
		while (!dir ? indexColor < colors.size() : indexColor >= 0) {
			WheelRayColor color = colors.get(indexColor);
			// Balls for this colour as a float: 20 balls at a 25 percent share give 5.0, and at 18
			// percent they give 3.6.
			float percent = ballsTotal / 100f * color.getPercent();
			// carry fractional balls over to the next colors
			accumulator += percent % 1f;
			// When the carried fractions make one whole ball, that ball goes to the current
			// colour. For example, 3.6 then 3.6 gives 0.6 and then 1.2, so the second colour gets
			// 4 balls and 0.2 carries on. Shares are whole percents, so the carry moves in
			// hundredths; the margin lets 0.5 + 0.5, or a float sum of 0.9999999, make a ball.
			if (accumulator >= 0.995f) {
				accumulator -= 1f;
				percent += 1f;
			}			
			// The cast truncates. Example: 10 balls with shares 25, 25 and 50 give 2.5, 2.5 and
			// 5.0; the second carry reaches 1.0, so the colours get 2, 3 and 5 balls. A carry
			// still below 0.995 after the last colour adds no ball.
			int ballsPercent = (int)percent;
			for (int b = 0; b < ballsPercent; b++) {
				Ball ball = new Ball(color.getColor());
				ball.setPosition(x, y);
				y-= Ball.MARGIN_IN_STACK;
				ballStack.add(ball);
				gamestage.addActor(ball);
			}
			if (!dir) {
				indexColor++;
			} else {
				indexColor--;
			}
		}
	}	
	
	private Table createReadyTable() {
		final Table table = new Table();
		// Transform must be on for the scale to apply to the table and its children. Scale 0 hides
		// the table until the sequence snaps it to full size after 0.1 seconds and fades it in
		// over 0.4 seconds.
		table.setTransform(true);
		table.setScale(0);
		table.addAction(Actions.sequence(
								Actions.alpha(0f), 
								Actions.delay(0.1f), 
								Actions.scaleTo(1f, 1f), 
								Actions.fadeIn(.4f)
								));
		table.setSize(ResHelper.size(150), Settings.V_HEIGHT);
		// Both rows expand vertically, one aligned top and one bottom, so the level box sits near
		// the top of the full-height table and the PLAY button near its bottom.
		table.row().align(Align.top).expandY().padTop(ResHelper.size(10));
		final Table topTable = new Table();
		final Table levelTable = new Table();
		levelTable.setBackground(Assets.getIstance().uiskin.getDrawable(Assets.PATCH_WHITE));
		levelTable.add(new Label("LEVEL", Assets.getIstance().uiskin.get(Assets.STYLE_LBL_MEDIUM, Label.LabelStyle.class))).padRight(ResHelper.size(4));
		levelTable.add(new Label(String.valueOf(currLevel.getLevel()), Assets.getIstance().uiskin.get(Assets.STYLE_LBL_MEDIUM_BIG, Label.LabelStyle.class))).padBottom(ResHelper.size(6));
		topTable.add(levelTable).size(ResHelper.size(150), ResHelper.size(48));
		// The message box is added only for a non-empty message; the text wraps at 146 units
		// inside the 150-unit box.
		if (currLevel.getMessage() != null && currLevel.getMessage().length() > 0) {
			topTable.row().spaceTop(ResHelper.size(8));
			final Table messageTable = new Table();
			messageTable.setBackground(Assets.getIstance().uiskin.getDrawable(Assets.PATCH_WHITE));
			Label messageLbl = new Label(currLevel.getMessage(), Assets.getIstance().uiskin.get(Assets.STYLE_LBL_SMALL, Label.LabelStyle.class));
			messageLbl.setAlignment(Align.center);
			messageLbl.setWrap(true);
			messageTable.add(messageLbl).width(ResHelper.size(146));
			topTable.add(messageTable).width(ResHelper.size(150));				
		}
		table.add(topTable);
		table.row().align(Align.bottom).expandY().padBottom(ResHelper.size(50));
		final Table bottomTable = new Table();
		Button playBtn = UIHelper.createImageTextButton("PLAY", Assets.STYLE_BTN_MEDIUM);
		playBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				table.remove();	
				state = STATE_RUNNING;
				AdsHelper.hideAds();
				return true;
			}		
		});
		bottomTable.add(playBtn).size(ResHelper.size(150), ResHelper.size(48));	
		table.add(bottomTable);
		// Centres the 150-unit-wide table across the virtual width, resting on the bottom edge.
		table.setPosition((Settings.V_WIDTH - table.getWidth()) / 2, 0f);
		return table;		
	}
	
	/**
	 * Builds the result table for a normal end: the level number, then stars or a completion
	 * percentage, then NEXT on success only, PLAY, LEVELS, LEADERBOARD, and a row with RATE and
	 * MORE. It appears after a 1 second delay.
	 */
	private Table createGameOverTable() {
		final Table table = new Table();
		table.setTransform(true);
		table.setScale(0);
		table.addAction(Actions.sequence(
								Actions.alpha(0f), 
								Actions.delay(1f), 
								Actions.scaleTo(1f, 1f), 
								Actions.fadeIn(.4f)
								));
		table.setSize(ResHelper.size(150), Settings.V_HEIGHT);
		table.row().align(Align.top).expandY().padTop(ResHelper.size(10));
		Table topTable = new Table();
		Table levelTable = new Table();
		levelTable.setBackground(Assets.getIstance().uiskin.getDrawable(Assets.PATCH_WHITE));
		levelTable.add(new Label("LEVEL", Assets.getIstance().uiskin.get(Assets.STYLE_LBL_MEDIUM, Label.LabelStyle.class))).padRight(ResHelper.size(4));
		levelTable.add(new Label(String.valueOf(currLevel.getLevel()), Assets.getIstance().uiskin.get(Assets.STYLE_LBL_MEDIUM_BIG, Label.LabelStyle.class))).padBottom(ResHelper.size(8));
		topTable.add(levelTable).size(ResHelper.size(150), ResHelper.size(48));
		if (levelCompleted) {
			topTable.row().spaceTop(ResHelper.size(8));
			Table resultTable = new Table();
			resultTable.setBackground(Assets.getIstance().uiskin.getDrawable(Assets.PATCH_WHITE));			
			HorizontalGroup stars = new HorizontalGroup();
			for (int i = 0; i < 3; i++) {
				// wheel.getTurn() sets the number of filled stars: with turn 2 the first two stars
				// are yellow and the third keeps its default colour.
				if (i < wheel.getTurn()) {
					Image star = new Image(Assets.getIstance().uiskin.getDrawable("star-big")); 
					star.setColor(ColorHelper.YELLOW);
					stars.addActor(star);
				} else {
					stars.addActor(new Image(Assets.getIstance().uiskin.getDrawable("star-big")));
				}
			}
			resultTable.add(stars).expand().align(Align.center);					
			topTable.add(resultTable).size(ResHelper.size(150), ResHelper.size(32));
		} else {
			topTable.row().spaceTop(ResHelper.size(4));
			Table resultTable = new Table();
			resultTable.setBackground(Assets.getIstance().uiskin.getDrawable(Assets.PATCH_WHITE));
			HorizontalGroup resultGroup = new HorizontalGroup();	
			resultGroup.align(Align.center);
			// Share of balls fired, counting the ball in flight, since it left the stack when
			// spawned: with 20 balls and 5 left, 100/20*15 gives 75. gameOver builds this table
			// before it removes the leftover ball actors and never clears ballStack, so the count
			// still includes them.
			resultGroup.addActor(new Label(String.valueOf(Math.round(100f/(currLevel.getBalls())*(currLevel.getBalls() - ballStack.size()) )), 
					Assets.getIstance().uiskin.get(Assets.STYLE_LBL_MEDIUM, Label.LabelStyle.class)));
			resultGroup.addActor(new Label("%",
					Assets.getIstance().uiskin.get(Assets.STYLE_LBL_MEDIUM_SMALL, Label.LabelStyle.class)));
			resultTable.add(resultGroup).expandX().align(Align.center);
			topTable.add(resultTable).size(ResHelper.size(150), ResHelper.size(32));
		}		
		table.add(topTable);
		table.row().align(Align.bottom).expandY().padBottom(ResHelper.size(50));
		Table bottomTable = new Table();
		if (levelCompleted) {
			Button nextBtn = UIHelper.createImageTextButton("NEXT", Assets.STYLE_BTN_MEDIUM);
			nextBtn.setPosition(Settings.V_WIDTH - nextBtn.getWidth() - ResHelper.size(10), ResHelper.size(10));
			nextBtn.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					event.stop();
					table.remove();
					replayEnabled = false;
					ColorHelper.resetBackground();
					// No setCurr here: on success gameOver has already called LevelPrefs.next, and
					// initGame reads the level to load from getCurr.
					Screens.getIstance().setScreen(Screens.SCREEN_GAME);
					return true;
				}		
			});
			// colspan(2) lets the single-button rows span the two columns that the RATE and MORE
			// row uses.
			bottomTable.add(nextBtn).size(ResHelper.size(150), ResHelper.size(48)).colspan(2);			
			bottomTable.row().spaceTop(ResHelper.size(8)).spaceBottom(ResHelper.size(8));
		}
		Button replayBtn = UIHelper.createImageTextButton("PLAY", Assets.STYLE_BTN_MEDIUM);
		replayBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				table.remove();
				// The flag makes the reloaded screen skip the ready table and start after 0.2
				// seconds.
				replayEnabled = true;
				// The current level is set again so the same level reloads on the game screen.
				LevelPrefs.getIstance().setCurr(currLevel.getLevel());
				ColorHelper.resetBackground();
				AdsHelper.hideAds();
				Screens.getIstance().setScreen(Screens.SCREEN_GAME);
				return true;
			}		
		});
		bottomTable.add(replayBtn).size(ResHelper.size(150), ResHelper.size(48)).colspan(2);
		bottomTable.row().spaceTop(ResHelper.size(8)).spaceBottom(ResHelper.size(8));
		Button levelsBtn = UIHelper.createImageTextButton("LEVELS", Assets.STYLE_BTN_MEDIUM_SMALL);
		levelsBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				table.remove();
				replayEnabled = false;
				ColorHelper.resetBackground();
				Screens.getIstance().setScreen(Screens.SCREEN_CHOOSE_LEVEL);
				return true;
			}		
		});
		bottomTable.add(levelsBtn).size(ResHelper.size(150), ResHelper.size(32)).colspan(2);	
		bottomTable.row().spaceTop(ResHelper.size(8)).spaceBottom(ResHelper.size(8));
		ImageTextButton leaderboardBtn = UIHelper.createImageTextButton("LEADERBOARD", Assets.STYLE_BTN_SMALL);
		leaderboardBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				// The best success from LevelPrefs is submitted before the leaderboard opens; the
				// table stays on screen.
				AAGame.platformHandler.submitScore(
						"YOUR_LEADERBOARD_ID", 
						LevelPrefs.getIstance().getBestSuccess());
				AAGame.platformHandler.getLeaderboard("YOUR_LEADERBOARD_ID");
				return true;
			}		
		});
		bottomTable.add(leaderboardBtn).size(ResHelper.size(150), ResHelper.size(32)).colspan(2);
		bottomTable.row().spaceTop(ResHelper.size(6));
		Button rateBtn = UIHelper.createImageTextButton("RATE", Assets.STYLE_BTN_SMALL);
		rateBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				AAGame.platformHandler.showRate();
				return true;
			}		
		});
		bottomTable.add(rateBtn).size(ResHelper.size(71), ResHelper.size(24)).spaceRight(ResHelper.size(8));
		Button moreBtn = UIHelper.createImageTextButton("MORE", Assets.STYLE_BTN_SMALL);
		moreBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				AAGame.platformHandler.showMore();
				return true;
			}		
		});
		bottomTable.add(moreBtn).size(ResHelper.size(71), ResHelper.size(24)).spaceLeft(ResHelper.size(8));
		table.add(bottomTable);
		table.setPosition((Settings.V_WIDTH - table.getWidth()) / 2, 0f);
		return table;
	}
	
	/**
	 * Shown instead of the result table when the completed level's number equals the count of
	 * levels in LevelPrefs; it has no NEXT button.
	 */
	private Table createWinGameTable() {
		final Table table = new Table();
		table.setTransform(true);
		table.setScale(0);
		table.addAction(Actions.sequence(
				Actions.alpha(0f), 
				Actions.delay(1f), 
				Actions.scaleTo(1f, 1f), 
				Actions.fadeIn(.4f)
				));
		table.setSize(ResHelper.size(150), Settings.V_HEIGHT);
		table.row().align(Align.top).expandY().padTop(ResHelper.size(10));
		Table topTable = new Table();
		Table winTable = new Table();
		winTable.setBackground(Assets.getIstance().uiskin.getDrawable(Assets.PATCH_WHITE));
		winTable.add(new Label("YOU WIN !", Assets.getIstance().uiskin.get(Assets.STYLE_LBL_MEDIUM, Label.LabelStyle.class))).padRight(16);
		topTable.add(winTable).size(ResHelper.size(150), ResHelper.size(48));
		topTable.row().spaceTop(ResHelper.size(8));
		Table messageTable = new Table();
		messageTable.setBackground(Assets.getIstance().uiskin.getDrawable(Assets.PATCH_WHITE));
		Label messageLbl = new Label("Other levels coming soon...", Assets.getIstance().uiskin.get(Assets.STYLE_LBL_SMALL, Label.LabelStyle.class));
		messageLbl.setAlignment(Align.center);
		messageLbl.setWrap(true);
		messageTable.add(messageLbl).width(ResHelper.size(146));		
		topTable.add(messageTable).width(ResHelper.size(150));				
		table.add(topTable);
		table.row().align(Align.bottom).expandY().padBottom(ResHelper.size(50));
		Table bottomTable = new Table();
		Button replayBtn = UIHelper.createImageTextButton("PLAY", Assets.STYLE_BTN_MEDIUM);
		replayBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				table.remove();
				replayEnabled = true;
				LevelPrefs.getIstance().setCurr(currLevel.getLevel());
				ColorHelper.resetBackground();
				AdsHelper.hideAds();
				Screens.getIstance().setScreen(Screens.SCREEN_GAME);
				return true;
			}		
		});
		bottomTable.add(replayBtn).size(ResHelper.size(150), ResHelper.size(48)).colspan(2);
		bottomTable.row().spaceTop(ResHelper.size(8)).spaceBottom(ResHelper.size(8));
		Button levelsBtn = UIHelper.createImageTextButton("LEVELS", Assets.STYLE_BTN_MEDIUM);
		levelsBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				table.remove();
				replayEnabled = false;
				ColorHelper.resetBackground();
				Screens.getIstance().setScreen(Screens.SCREEN_CHOOSE_LEVEL);
				return true;
			}		
		});
		bottomTable.add(levelsBtn).size(ResHelper.size(150), ResHelper.size(48)).colspan(2);	
		bottomTable.row().spaceTop(ResHelper.size(8)).spaceBottom(ResHelper.size(8));
		Button leaderboardBtn = UIHelper.createImageTextButton("LEADERBOARD", Assets.STYLE_BTN_SMALL);
		leaderboardBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				AAGame.platformHandler.submitScore(
						"YOUR_LEADERBOARD_ID", 
						LevelPrefs.getIstance().getBestSuccess());
				AAGame.platformHandler.getLeaderboard("YOUR_LEADERBOARD_ID");
				return true;
			}		
		});
		bottomTable.add(leaderboardBtn).size(ResHelper.size(150), ResHelper.size(48)).colspan(2);
		bottomTable.row().spaceTop(ResHelper.size(8)).spaceBottom(ResHelper.size(10));
		Button rateBtn = UIHelper.createImageTextButton("RATE", Assets.STYLE_BTN_SMALL);
		rateBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				AAGame.platformHandler.showRate();
				return true;
			}		
		});
		bottomTable.add(rateBtn).size(ResHelper.size(71), ResHelper.size(24)).spaceRight(ResHelper.size(8));
		Button moreBtn = UIHelper.createImageTextButton("MORE", Assets.STYLE_BTN_SMALL);
		moreBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				AAGame.platformHandler.showMore();
				return true;
			}		
		});
		bottomTable.add(moreBtn).size(ResHelper.size(71), ResHelper.size(24)).spaceLeft(ResHelper.size(8));
		table.add(bottomTable);
		table.setPosition((Settings.V_WIDTH - table.getWidth()) / 2, 0f);
		return table;
	}

	@Override
	public void render (float delta) {
		// Update game stage
		if (state == STATE_RUNNING) {
			// Check collisions
			if (ball != null ) {
				// update ball shape by its position
				ball.updateShapeByPosition();
				// check collision
				if (wheel.isCollisionReady(ball)) {
					// A ball touching another ball fails even if it also reaches the wheel,
					// because this test comes first.
					if (wheel.isCollidingBall(ball)) { 
						// gameover
							gameOver(false);
					} else if (wheel.isCollidingWheel(ball)) {
						// wheel hit
						if (!wheel.addBall(ball)) {
							// failure
							gameOver(false);
						} else {
							// Attaching the last ball with none left in the stack completes the
							// level; otherwise ball goes back to null so the next tap can fire.
							if (ballStack.isEmpty()) {
								// game over, level completed
								gameOver(true);
							} else {
								ball = null;
							}							
						}						
					}
				}			
			}
			// Update turn messages
			if (wheel.getTurn() > -1) {
				if (wheel.getTurn() < maxTurns) {
					if (wheel.getTurn() == 0) {
						// Reaching turn 0 ends the level as a failure, even with balls still to
						// place.
						gameOver(false);
					} else {
						maxTurns = wheel.getTurn();
						turnLbl.setText(String.valueOf(maxTurns));
						turnLbl.setVisible(true);
					}					
				}			
			}
			gamestage.act(delta);
		} else if (state == STATE_GAME_OVER) {
			// GAME_OVER keeps acting the game stage so the wheel and ball end animations run, but
			// it checks no collisions or turns.
			gamestage.act(delta);
		}
		// The UI stage acts in every state, so tables and delayed actions always run; the
		// no-argument act takes its step from the frame time.
		uistage.act();
		// Draw backgound + game stage + ui stage
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT
				| (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));		
		Gdx.gl.glClearColor(ColorHelper.BACKGROUND_COLOR.r, ColorHelper.BACKGROUND_COLOR.g, ColorHelper.BACKGROUND_COLOR.b, ColorHelper.BACKGROUND_COLOR.a);
		// The game stage is drawn first, so the UI stage appears on top of it.
		gamestage.draw();
		uistage.draw();
	}
	
	/**
	 * Setting state first stops tap handling, collision checks and turn updates in later frames.
	 */
	private void gameOver(boolean success) {
		state = STATE_GAME_OVER;
		// The interstitial counter lives in user preferences, so once flushed it carries across
		// screens and sessions.
		if (!AAGame.userPrefs.contains("interstitial_count")) {
			AAGame.userPrefs.putInteger("interstitial_count", 1);
		} else {
			int interstitialCounter = AAGame.userPrefs.getInteger("interstitial_count");
			interstitialCounter++;
			AAGame.userPrefs.putInteger("interstitial_count", interstitialCounter);
		}
		// A new inclusive bound from 5 to 15 is drawn each time. With a stored count of 9 and a
		// roll of 7 the interstitial shows and the count resets to 0; with a roll of 12 banner ads
		// show instead.
		if (AAGame.userPrefs.getInteger("interstitial_count") > MathUtils.random(5,15)) {
			AdsHelper.showInterstitial();
			AAGame.userPrefs.putInteger("interstitial_count", 0);
		} else {
			AdsHelper.showAds();
		}
		AAGame.userPrefs.flush();
		// Stored before the tables are built, because createGameOverTable reads it.
		levelCompleted = success;
		if (levelCompleted) {
			LevelPrefs prefs = LevelPrefs.getIstance();
			// The turn count reached is passed on; the same value sets the number of stars in the
			// result table.
			prefs.next(wheel.getTurn());
			if (AAGame.platformHandler.getSignedIn()) {
				AAGame.platformHandler.submitScore("YOUR_LEADERBOARD_ID", prefs.getBestSuccess());				
			}
			// The background turns green on success or red on failure after 0.4 seconds of UI
			// stage time.
			uistage.addAction(Actions.sequence(
					Actions.delay(0.4f), 
					Actions.run(new Runnable() {
					public void run() {
						ColorHelper.setBackground(ColorHelper.GREEN);
						}
					})
			));
		} else {
			uistage.addAction(Actions.sequence(
					Actions.delay(0.4f), 
					Actions.run(new Runnable() {
						public void run() {						
							ColorHelper.setBackground(ColorHelper.RED);
						}
					})
			));
			// On a failure with a ball in flight, that ball runs its own end animation; a turn-0
			// failure can arrive with no ball in flight.
			if (ball != null) {
				ball.gameOver();
			}
		}
		
		ball = null;
		turnLbl.remove();
		wheel.gameOver(levelCompleted);
		if (levelCompleted && currLevel.getLevel() == LevelPrefs.getIstance().getAll().size()) {
			uistage.addActor(createWinGameTable());
		} else {
			uistage.addActor(createGameOverTable());
		}
		// Remove remaining balls
		if (!ballStack.isEmpty()) {
			for (Ball ball : ballStack) {
				ball.remove();
			}	
		}
	}	

	@Override
	public void resize (int width, int height) {
		// Update game stage
		gamestage.getViewport().update(width, height, false);
		gamestage.getCamera().position.set(Settings.V_WIDTH / 2f, Settings.V_HEIGHT / 2f, 0);
	 	// Update ui stage	
		uistage.getViewport().update(width, height, false);
		uistage.getCamera().position.set(Settings.V_WIDTH / 2f, Settings.V_HEIGHT / 2f, 0);	
	}

	@Override
	public void pause () {
		// Only a running game pauses; a ready or finished screen keeps its state.
		if (state == STATE_RUNNING) {
			state = STATE_PAUSE;
		}
		
	}

	@Override
	public void resume () {
		if (state == STATE_PAUSE) {
			state = STATE_RUNNING;
			// On resume, ads are hidden through the platform handler rather than through
			// AdsHelper.
			AAGame.platformHandler.hideAds();
		}
	}

	@Override
	public void hide () {
		// The stages are freed whenever the screen is hidden, and show builds new ones.
		dispose();
	}

	@Override
	public void dispose () {
		// The null checks let dispose run again after hide has already freed the stages; the wheel
		// is freed together with the game stage it was built for.
		if (gamestage != null) {
			wheel.dispose();
			gamestage.dispose();
			gamestage = null;
		}
		if (uistage != null) {
			uistage.dispose();
			uistage = null;
		}
		// Clearing the input processor stops disposed stages from receiving touches.
		Gdx.input.setInputProcessor(null);
	}

}
