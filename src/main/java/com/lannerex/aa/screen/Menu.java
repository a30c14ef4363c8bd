/*
 * Main menu screen: show builds a stage with the spinning wheel image, the current level number
 * over the wheel's centre, and a column of buttons that fades in. PLAY and LEVELS switch screens
 * through Screens, while LEADERBOARD, RATE and MORE call AAGame.platformHandler. hide disposes the
 * stage, so the level number is read again from LevelPrefs on every show.
 */
package com.lannerex.aa.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.lannerex.aa.ResHelper.size;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.lannerex.aa.AAGame;
import com.lannerex.aa.Assets;
import com.lannerex.aa.ColorHelper;
import com.lannerex.aa.LevelPrefs;
import com.lannerex.aa.Screens;
import com.lannerex.aa.Settings;
import com.lannerex.aa.UIHelper;

public class Menu implements Screen {
	public static final String TAG = Menu.class.getName();

	private Stage stage;

	@Override
	public void show() {
		ColorHelper.resetBackground();
		stage = new Stage(new FitViewport(Settings.V_WIDTH, Settings.V_HEIGHT));
		createUI();
		Gdx.input.setInputProcessor(stage);
	}

	private void createUI() {
		Image wheel = new Image(Assets.getIstance().uiskin.getDrawable("splash-wheel"));
		wheel.setOrigin(wheel.getWidth() / 2f, wheel.getHeight() / 2f);
		wheel.setPosition(0, Settings.V_HEIGHT - wheel.getHeight());
		// repeat(-1) loops forever at one full turn every 5 seconds, in a direction picked at
		// random each time the menu is built.
		wheel.addAction(repeat(-1, rotateBy(
				(MathUtils.randomBoolean() ? 360 : -360), 5f)));
		stage.addActor(wheel);

		Label levelLbl = new Label(String.valueOf(LevelPrefs.getIstance()
				.getCurr().getLevel()), Assets.getIstance().uiskin.get(
				Assets.STYLE_LBL_BIG, LabelStyle.class));
		levelLbl.setSize(size(48), size(48));
		levelLbl.setOrigin(levelLbl.getWidth()/2f, levelLbl.getHeight()/2f);
		levelLbl.setAlignment(Align.center);
		// Centres the label on the wheel: wheel position plus its origin (set to its centre
		// above), minus the label's origin, nudged 2 units up. With the wheel at x 0, x becomes
		// half the wheel width minus half of 48 units.
		levelLbl.setPosition(wheel.getX() + wheel.getOriginX() - levelLbl.getOriginX(),
				wheel.getY() + wheel.getOriginY() - levelLbl.getOriginY() + size(2));
		stage.addActor(levelLbl);

		// Buttons
		Table table = new Table();
		table.setSize(size(150), Settings.V_HEIGHT);
		// Centres the 150-unit column horizontally: x = (V_WIDTH - 150) / 2.
		table.setPosition((Settings.V_WIDTH - table.getWidth()) / 2, 0);
		table.setTransform(true);
		// The table starts fully transparent and fades in over 0.1 seconds each time the menu is
		// built.
		table.addAction(sequence(alpha(0), fadeIn(0.1f)));

		// Start Button
		table.row().expandY().align(Align.bottom);
		Button startBtn = UIHelper.createImageTextButton("PLAY",
				Assets.STYLE_BTN_MEDIUM);
		startBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				event.stop();
				// Opens the game screen; unlike ChooseLevel, it sets no current level first.
				Screens.getIstance().setScreen(Screens.SCREEN_GAME);
				return true;
			}
		});
		// colspan 2 is needed because the last row holds two cells, RATE and MORE, so each single
		// button spans both columns.
		table.add(startBtn).size(size(150), size(48)).colspan(2);

		// Choose Level Button
		table.row().spaceTop(size((8)));
		Button chooseLevelBtn = UIHelper.createImageTextButton("LEVELS",
				Assets.STYLE_BTN_MEDIUM);
		chooseLevelBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				event.stop();
				Screens.getIstance().setScreen(Screens.SCREEN_CHOOSE_LEVEL);
				return true;
			}
		});
		table.add(chooseLevelBtn).size(size(150), size(48)).colspan(2);

		// Leaderboard button
		table.row().spaceTop(size((8))).padBottom(size(4));
		Button leaderboardBtn = UIHelper.createImageTextButton("LEADERBOARD",
				Assets.STYLE_BTN_SMALL);
		leaderboardBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				event.stop();
				// Submits the best score from LevelPrefs and then asks for the board, using the
				// same leaderboard id for both calls.
				AAGame.platformHandler.submitScore("YOUR_LEADERBOARD_ID",
						LevelPrefs.getIstance().getBestSuccess());
				AAGame.platformHandler.getLeaderboard("YOUR_LEADERBOARD_ID");

				return true;
			}
		});
		table.add(leaderboardBtn).size(size(150), size(32)).colspan(2);

		// Rate and more buttons
		table.row().spaceTop(size(6)).padBottom(size(10));
		Button rateBtn = UIHelper.createImageTextButton("RATE",
				Assets.STYLE_BTN_SMALL);
		rateBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				event.stop();
				AAGame.platformHandler.showRate();
				return true;
			}
		});
		// 71 + 8 + 71 = 150, the width of the buttons above. Table spacing does not add up, so the
		// 8 on each side gives a single 8-unit gap.
		table.add(rateBtn).size(size(71), size(24)).spaceRight(size(8));

		Button moreBtn = UIHelper.createImageTextButton("MORE",
				Assets.STYLE_BTN_SMALL);
		moreBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				event.stop();
				AAGame.platformHandler.showMore();
				return true;
			}
		});
		table.add(moreBtn).size(size(71), size(24)).spaceLeft(size(8));

		stage.addActor(table);
	}

	@Override
	public void render(float delta) {
		stage.act();
		Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT | GL30.GL_DEPTH_BUFFER_BIT
				| (Gdx.graphics.getBufferFormat().coverageSampling ? GL30.GL_COVERAGE_BUFFER_BIT_NV
						: 0));
		Gdx.gl.glClearColor(ColorHelper.BACKGROUND_COLOR.r,
				ColorHelper.BACKGROUND_COLOR.g,
				ColorHelper.BACKGROUND_COLOR.b, ColorHelper.BACKGROUND_COLOR.a);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, false);
		// Recentres the camera on the virtual area after an update that does not centre it.
		stage.getViewport().getCamera().position.set(Settings.V_WIDTH / 2, Settings.V_HEIGHT / 2f, 0);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void dispose() {
		// The null check and reset make a second dispose harmless; show builds a new stage the
		// next time.
		if (stage != null) {
			stage.dispose();
			stage = null;
		}
		Gdx.input.setInputProcessor(null);
	}
}
