/*
 * Level select screen: show builds a stage at the virtual size and fills a paged scroll pane with
 * one button per LevelPrefs level, in a five by five grid per page, plus previous and next buttons
 * that flip pages. Each button's style and clickability come from its unlock flag, its star count
 * and whether it is the current level. Tapping an unlocked level stores it as current and switches
 * to the game screen. hide disposes the stage, so each show rebuilds everything from LevelPrefs.
 */
package com.lannerex.aa.screen;

import static com.lannerex.aa.ResHelper.size;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.lannerex.aa.AdsHelper;
import com.lannerex.aa.Assets;
import com.lannerex.aa.ColorHelper;
import com.lannerex.aa.LevelPrefs;
import com.lannerex.aa.PagedScrollPane;
import com.lannerex.aa.Screens;
import com.lannerex.aa.Settings;
import com.lannerex.aa.UIHelper;
import com.lannerex.aa.level.Level;

import java.util.List;

public class ChooseLevel implements Screen {

	public static final String TAG = ChooseLevel.class.getName();

	/**
	 * Must equal the 5 by 5 grid that createUI fills per page; a larger value yields too few
	 * pages, so the last levels never get a button.
	 */
	private static final int PAGE_SIZE = 25;// page size

	private Stage stage;

	/**
	 * The stage is built before createUI adds actors to it, and is handed to input afterwards so
	 * its buttons receive touches.
	 */
	@Override
	public void show() {
		ColorHelper.resetBackground();
		stage = new Stage();
		stage.setViewport(new FitViewport(Settings.V_WIDTH, Settings.V_HEIGHT));
		createUI();
		Gdx.input.setInputProcessor(stage);
		AdsHelper.showAds();
	}

	private void createUI() {
		Table levelsTable = new Table();
		levelsTable.setSize(Settings.V_WIDTH, size(300));
		levelsTable.setPosition(0, size(85));
		stage.addActor(levelsTable);

		List<Level> levels = LevelPrefs.getIstance().getAll();

		final PagedScrollPane scroll = new PagedScrollPane();
		scroll.setFlingTime(0.1f);
		scroll.setPageSpacing(0);
		scroll.setScrollingDisabled(false, true);

		// Rounds up so a partly filled last page counts: 60 levels give 60 / 25 = 2.4, so 3 pages
		// holding 25, 25 and 10 levels. An empty list gives 0 pages, and no page is added.
		int pages = (int) Math.ceil(levels.size() / (float) PAGE_SIZE); //number of pages

		// i carries across pages as the index of the next level. The three breaks all fire once i
		// reaches the list size, so the last page stops mid-row instead of reading past the end of
		// the list.
		for (int p = 0, i = 0, x, y; p < pages; p++) {
			Table levelPageTable = new Table().pad(size(4));
			levelPageTable.align(Align.top);
			levelPageTable.setSize(Settings.V_WIDTH, size(300));
			levelPageTable.defaults().pad(size(5), size(4), size(5), size(4));
			for (y = 0; y < 5; y++) {

				levelPageTable.row();

				for (x = 0; x < 5; x++) {
					levelPageTable.add(createLevel(levels.get(i)))
							.size(size(38), size(48));
					if (++i == levels.size()) {
						break;
					}
				}

				if (i == levels.size()) {
					break;
				}
			}

			scroll.addPage(levelPageTable);
			if (i == levels.size()) {
				break;
			}
		}

		levelsTable.add(scroll);

		// scroll is final so these anonymous listeners can capture it; event.stop keeps the touch
		// from propagating any further.
		final Button prevBtn = UIHelper.createImageTextButton(null,
				Assets.STYLE_BTN_IMAGE, "prev");
		prevBtn.setPosition(size(10), size(50));
		prevBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				event.stop();
				scroll.scrollPrevPage();
				return true;
			}
		});
		stage.addActor(prevBtn);

		Button nextBtn = UIHelper.createImageTextButton(null,
				Assets.STYLE_BTN_IMAGE, "next");
		// The button's own width is subtracted so that its right edge sits 10 scaled units in from
		// the right side of the screen.
		nextBtn.setPosition(Settings.V_WIDTH - nextBtn.getWidth() - size(10),
				size(50));
		nextBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				event.stop();
				scroll.scrollNextPage();
				return true;
			}
		});
		stage.addActor(nextBtn);

		scroll.scrollToPage(MathUtils.ceil(LevelPrefs.getIstance().getCurr()
				.getLevel() / (float) PAGE_SIZE)); // scroll to current level page
	}

	private Button createLevel(final Level level) {
		Button levelBtn;

		// The checks run in order, so the current level is blue even when it is locked or starred.
		// Otherwise an unlocked level with at least one star is green, an unlocked level with none
		// is yellow, and a locked level is red.
		if (level.getLevel() == LevelPrefs.getIstance().getCurr().getLevel()) {
			levelBtn = UIHelper.createImageTextButton(
					String.valueOf(level.getLevel()),
					Assets.STYLE_BTN_MEDIUM_SMALL_BLUE);
		} else if (level.isUnlock() && level.getStars() > 0) {
			levelBtn = UIHelper.createImageTextButton(
					String.valueOf(level.getLevel()),
					Assets.STYLE_BTN_MEDIUM_SMALL_GREEN);
		} else if (level.isUnlock()) {
			levelBtn = UIHelper.createImageTextButton(
					String.valueOf(level.getLevel()),
					Assets.STYLE_BTN_MEDIUM_SMALL_YELLOW);
		} else {
			levelBtn = UIHelper.createImageTextButton(
					String.valueOf(level.getLevel()),
					Assets.STYLE_BTN_MEDIUM_SMALL_RED);
		}

		// clear default label
		levelBtn.clearChildren();

		HorizontalGroup stars = new HorizontalGroup();
		// There are always three star images, and the first getStars() of them are tinted yellow:
		// 2 stars gives two yellow and one plain, while 0 or less tints none.
		for (int i = 0; i < 3; i++) {
			if (i < level.getStars()) {
				Image star = new Image(Assets.getIstance().uiskin
						.getDrawable("star"));
				star.setColor(ColorHelper.YELLOW);
				stars.addActor(star);
			} else {
				stars.addActor(new Image(Assets.getIstance().uiskin
						.getDrawable("star")));
			}
		}
		levelBtn.add(stars).row();

		Label levelLbl = new Label(String.valueOf(level.getLevel()),
				Assets.getIstance().uiskin.get(Assets.STYLE_LBL_MEDIUM,
						LabelStyle.class));
		// A label as wide as the 38-unit cell, or wider, is squeezed horizontally to 80 percent.
		if (levelLbl.getWidth() >= size(38)) {
			levelLbl.setFontScaleX(0.8f);
		}
		levelBtn.add(levelLbl).height(size(24)).row();

		if (level.isUnlock()) {
			levelBtn.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					event.stop();
					// The current level is set before switching, so the game screen opens on the
					// chosen level.
					LevelPrefs.getIstance().setCurr(level.getLevel());
					Screens.getIstance().setScreen(Screens.SCREEN_GAME);
					return true;
				}
			});
		}
		levelBtn.align(Align.top);
		return levelBtn;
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
		// update is called without centring, so the camera is put back on the middle of the
		// virtual area here.
		stage.getViewport().getCamera().position.set(Settings.V_WIDTH / 2f,
				Settings.V_HEIGHT / 2f, 0);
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
		// The null check and reset make a second dispose harmless; show creates a new stage the
		// next time the screen is shown.
		if (stage != null) {
			stage.dispose();
			stage = null;
		}
		Gdx.input.setInputProcessor(null);
	}
}
