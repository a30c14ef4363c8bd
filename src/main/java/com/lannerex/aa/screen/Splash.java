/*
 * Lays out the splash wheel image, a percent label and a bar from 0 to 100 in steps of 10. Each
 * render then polls Assets.update and writes the rounded progress to both widgets. show has to run
 * before render, because render uses the widgets that createUI keeps in fields. No input processor
 * is set here, but dispose still clears it.
 */
package com.lannerex.aa.screen;

import static com.lannerex.aa.ResHelper.size;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.lannerex.aa.Assets;
import com.lannerex.aa.ColorHelper;
import com.lannerex.aa.Screens;
import com.lannerex.aa.Settings;

/**
 * Loading screen. render() drives asset loading, shows the percentage, and moves on to the menu
 * once loading is done.
 */
public class Splash implements Screen {

	public static final String TAG = Splash.class.getName();

	private Stage stage;
	/**
	 * Always a multiple of 10 and at most 100; reaching 100 switches to the menu at the end of
	 * render.
	 */
	private int progress;
	private ProgressBar progressBar;
	private Label progressLbl;

	@Override
	public void show() {
		ColorHelper.resetBackground();
		stage = new Stage();
		stage.setViewport(new FitViewport(Settings.V_WIDTH, Settings.V_HEIGHT));
		createUI();
	}

	private void createUI() {
		// Splash image
		Image splashImage = new Image(Assets.getIstance().uiskin.getDrawable("splash-wheel"));
		splashImage.setOrigin(splashImage.getWidth()/2f, splashImage.getHeight()/2f);
		splashImage.setPosition((Settings.V_WIDTH - splashImage.getWidth())/2f, Settings.V_HEIGHT - splashImage.getHeight());
        stage.addActor(splashImage);

		// Table
		Table table = new Table();

		// Progress Label
		progressLbl = new Label("0", Assets.getIstance().uiskin.get(
				Assets.STYLE_LBL_MEDIUM, LabelStyle.class));
		table.add(progressLbl).align(Align.right); 

		// Loading label
		Label percentLbl = new Label("% loading...", Assets.getIstance().uiskin
				.get(Assets.STYLE_LBL_MEDIUM, LabelStyle.class));
		table.add(percentLbl).align(Align.left);

		// Progress bar
		table.row().padTop(size(8)); 

		// The step of 10 matches the rounding done in render.
		progressBar = new ProgressBar(0, 100, 10, false,
				Assets.getIstance().uiskin); 

		progressBar.setAnimateDuration(0.1f);

		// Resize styles before it is added to the table
		progressBar.getStyle().background.setMinHeight(size(8));
		progressBar.getStyle().knobBefore.setMinHeight(size(4));
		progressBar.getStyle().knob.setMinHeight(size(4));

		table.add(progressBar).width(size(176)).colspan(2);

		// Place on stage
		table.setPosition((Settings.V_WIDTH - table.getWidth())/2f, size(32)); 

		stage.addActor(table);
	}

	@Override
	public void render(float delta) {
		// Load assets
		if (Assets.getIstance().update()) {
			progress = 100;
		} else {
			// Rounds to the nearest tenth: a progress of 0.37 gives 3.7, which rounds to 4 and
			// becomes 40. The clamp caps any fraction above 1.0 at 100.
			progress = Math.round(Assets.getIstance().getProgress() * 10) * 10;
			if (progress > 100) {
				progress = 100;
			}
		}

		progressBar.setValue(progress);
		progressLbl.setText(String.valueOf(progress));
		stage.act();
		Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT | GL30.GL_DEPTH_BUFFER_BIT
				| (Gdx.graphics.getBufferFormat().coverageSampling ? GL30.GL_COVERAGE_BUFFER_BIT_NV
						: 0));
		Gdx.gl.glClearColor(ColorHelper.BACKGROUND_COLOR.r,
				ColorHelper.BACKGROUND_COLOR.g,
				ColorHelper.BACKGROUND_COLOR.b, ColorHelper.BACKGROUND_COLOR.a);
		stage.draw();

		// Menu
		if (progress == 100) {
			Screens.getIstance().setScreen(Screens.SCREEN_MENU);
		}
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, false);
		stage.getViewport().getCamera().position.set(Settings.V_WIDTH/2f, Settings.V_HEIGHT/2f, 0);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {
		// hide disposes, so the splash stage lasts only until the screen is left.
		dispose();
	}

	@Override
	public void dispose() {
		if (stage != null) {
			stage.dispose();
			stage = null;
		}
		Gdx.input.setInputProcessor(null);
	}
}
