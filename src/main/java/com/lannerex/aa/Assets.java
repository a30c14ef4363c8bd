/*
 * Loads and owns the game's graphics and fonts as a lazily created singleton. init() first builds
 * the splash resources synchronously, meaning a generated font plus progress-bar patches and a
 * style in uiskin. It then queues two atlases and six FreeType fonts with an AssetManager. Callers
 * poll update() until it returns true, and on that call the atlas regions go into gameskin and
 * uiskin and the tinted patches, fonts, label styles and button styles are built from them.
 * getProgress() reports the queue's progress, and dispose() releases the manager, both skins and
 * the patch textures.
 */
package com.lannerex.aa;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Assets {

    public static final String TAG = Assets.class.getName();

    public static String FNT_SMALL        = "font-small.ttf";
    public static String FNT_SMALL_BIG    = "font-small-big.ttf";
    public static String FNT_MEDIUM       = "font-medium.ttf";
    public static String FNT_MEDIUM_SMALL = "font-medium-small.ttf";
    public static String FNT_MEDIUM_BIG   = "font-medium-big.ttf";
    public static String FNT_BIG          = "font-big.ttf";

    public static String STYLE_LBL_SMALL   = "label-small";
    public static String STYLE_LBL_SMALL_BIG = "label-small-big";
    public static String STYLE_LBL_MEDIUM  = "label-medium";
    public static String STYLE_LBL_MEDIUM_SMALL = "label-medium-small";
    public static String STYLE_LBL_MEDIUM_BIG = "label-medium-big";
    public static String STYLE_LBL_BIG     = "label-big";

    public static String STYLE_BTN_BIG = "button-big";
    public static String STYLE_BTN_MEDIUM = "button-medium";
    public static String STYLE_BTN_MEDIUM_SMALL = "button-medium-small";
    public static String STYLE_BTN_MEDIUM_SMALL_GREEN = "button-medium-small-green";
    public static String STYLE_BTN_MEDIUM_SMALL_RED = "button-medium-small-red";
    public static String STYLE_BTN_MEDIUM_SMALL_BLUE = "button-medium-small-blue";
    public static String STYLE_BTN_MEDIUM_SMALL_YELLOW = "button-medium-small-yellow";
    public static String STYLE_BTN_SMALL = "button-small";
    public static String STYLE_BTN_IMAGE = "button-image";

    public static String PATCH_WHITE = "patch-white";
    public static String PATCH_GREEN = "patch-green";
    public static String PATCH_RED   = "patch-red";
    public static String PATCH_BLUE   = "patch-blue";
    public static String PATCH_YELLOW   = "patch-yellow";

    /**
     * Read twice: update() copies each of these fonts into uiskin, and dispose() removes them
     * again before uiskin is disposed, so every font queued in load() has to be listed here.
     */
    private static final String[] FONTS = {FNT_SMALL, FNT_SMALL_BIG, FNT_MEDIUM_SMALL, FNT_MEDIUM_BIG, FNT_MEDIUM, FNT_BIG};

    private static Assets instance;

    private AssetManager manager;
    public  Skin gameskin;
    public  Skin uiskin;

    /**
     * These are file handles only, and nothing is read here. wheelPixmap points into the
     * resolution folder chosen by ResHelper.path, while levelsConfig does not; LevelPrefs parses
     * levelsConfig when it loads, so it has to be created after init().
     */
    public FileHandle wheelPixmap;
    public FileHandle levelsConfig;

    public static Assets getIstance() {
        if (instance == null) {
            instance = new Assets();
        }

        return instance;
    }

    /**
     * Must run after ResHelper.resolveCurrResolution(), since the paths and font sizes below are
     * scaled by the magnification that call sets.
     */
    public void init() {
        this.manager     = new AssetManager();
        this.gameskin    = new Skin();
        this.uiskin      = new Skin();

        loadSplash();
        load();
    }

    private void loadSplash() {

        // ResHelper.path inserts the resolution folder: with magnification 4,
        // "image/splash-wheel.png" becomes "image/res@4/splash-wheel.png".
        this.uiskin.add("splash-wheel", loadTexture(ResHelper.path("image/splash-wheel.png")));

        // font
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/Aaargh.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.genMipMaps = true;
        parameter.minFilter  = Texture.TextureFilter.MipMapLinearLinear;
        parameter.magFilter  = Texture.TextureFilter.Linear;
        // Both values scale with magnification: at 4 the border is 2 px and the size is 96 px.
        parameter.borderWidth = ResHelper.size(0.5F);
        parameter.size       = ResHelper.size(24);

        BitmapFont font = generator.generateFont(parameter);
        this.uiskin.add(STYLE_LBL_MEDIUM, UIHelper.createLabelStyle(font, new Color(Color.WHITE)));
        // Held by the skin too, so that uiskin.dispose() releases it.
        this.uiskin.add("splash-font", font);

        // The generator is only needed to produce the font, so it is released straight away.
        generator.dispose();

        // progressBarStyle
        uiskin.add("progressbar-patch", loadPatch("patch/progressbar.9.png", 2, 2, 2, 2));
        uiskin.add("progressbar-knob-patch", loadPatch("patch/progressbar-knob.9.png", 0, 0, 0, 0));
        uiskin.add("progressbar-knob", loadTexture("image/progressbar-knob.png"));

        // The patch is the track and the knob texture is the handle; knobBefore fills the track up
        // to the knob.
        ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle(uiskin.getDrawable("progressbar-patch"),
                uiskin.getDrawable("progressbar-knob"));
        progressBarStyle.knobBefore = uiskin.getDrawable("progressbar-knob-patch");

        // "default-horizontal" is the name libGDX's ProgressBar looks up in a skin for a
        // horizontal bar.
        uiskin.add("default-horizontal", progressBarStyle);
    }

    /**
     * Textures are created without mipmaps and with linear filtering. Whoever keeps a texture must
     * dispose it; for the ones added to uiskin, uiskin.dispose() does this.
     */
    private Texture loadTexture(String image) {
        Texture texture = new Texture(Gdx.files.internal(image), false);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Crops a one-pixel frame from every side, so a 20x20 file yields an 18x18 region at (1,1).
     * The split sizes come from the arguments, not from the image. The texture is not stored in
     * the skin by itself, which is why dispose() releases it through the patch.
     */
    private NinePatch loadPatch(String image, int left, int right, int top, int bottom) {
        Texture texture = new Texture(Gdx.files.internal(image), false);

        int width = texture.getWidth() - 2;
        int height = texture.getHeight() - 2;

        return new NinePatch(new TextureRegion(texture, 1, 1, width, height), left, right, top, bottom);
    }

    /**
     * Only queues work; the atlases and fonts exist once update() returns true.
     */
    public void load() {

        // pixmap
        this.wheelPixmap  = Gdx.files.internal(ResHelper.path("image/wheel.png"));

        // levels
        this.levelsConfig = Gdx.files.internal("json/levels.json");

        manager.load(ResHelper.path("atlas/game.atlas"), TextureAtlas.class);
        manager.load(ResHelper.path("atlas/ui.atlas"), TextureAtlas.class);

        // font
        FileHandleResolver resolver = new InternalFileHandleResolver();
        this.manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        this.manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        loadFont(FNT_SMALL, 12, 0.25f);
        loadFont(FNT_SMALL_BIG, 16, 0.5f);
        loadFont(FNT_MEDIUM_SMALL, 20, 0.5f);
        loadFont(FNT_MEDIUM_BIG, 32, 0.5f);
        loadFont(FNT_MEDIUM, 24, 0.5f);
        loadFont(FNT_BIG, 48, 0.5f);
    }

    /**
     * Example: loadFont(FNT_BIG, 48, 0.5f) at magnification 2 asks for a 96 px font with a 1 px
     * border.
     */
    private void loadFont(String name, int size, float border) {
        FreetypeFontLoader.FreeTypeFontLoaderParameter param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        param.fontFileName = "font/Aaargh.ttf";
        param.fontParameters.genMipMaps = true;
        param.fontParameters.minFilter  = Texture.TextureFilter.MipMapLinearLinear;
        param.fontParameters.magFilter  = Texture.TextureFilter.Linear;
        param.fontParameters.borderWidth = ResHelper.size(border);
        param.fontParameters.size       = ResHelper.size(size);

        manager.load(name, BitmapFont.class, param);
    }

    /**
     * Call repeatedly, for example once per frame: each call advances the queue and returns false
     * until everything is loaded. The skins are filled on the call that returns true. A later call
     * returns true again and rebuilds every entry under the same names.
     */
    public boolean update() {
        if (manager.update()) {

            TextureAtlas gameAtlas = manager.get(ResHelper.path("atlas/game.atlas"), TextureAtlas.class);
            gameskin.addRegions(gameAtlas);

            TextureAtlas uiAtlas = manager.get(ResHelper.path("atlas/ui.atlas"), TextureAtlas.class);
            uiskin.addRegions(uiAtlas);

            // PATCH_WHITE has to exist as a nine-patch region in ui.atlas; the coloured patches
            // are tinted copies of it.
            uiskin.add(PATCH_GREEN, new NinePatch(uiskin.getPatch(PATCH_WHITE), ColorHelper.GREEN));
            uiskin.add(PATCH_RED,   new NinePatch(uiskin.getPatch(PATCH_WHITE), ColorHelper.RED));
            uiskin.add(PATCH_BLUE,  new NinePatch(uiskin.getPatch(PATCH_WHITE), ColorHelper.BLUE));
            uiskin.add(PATCH_YELLOW, new NinePatch(uiskin.getPatch(PATCH_WHITE), ColorHelper.YELLOW));

            BitmapFont font;

            // fonts, under the names UIHelper reads them by from uiskin
            for (String name : FONTS) {
                uiskin.add(name, manager.get(name, BitmapFont.class));
            }

            // labels
            font = manager.get(FNT_SMALL, BitmapFont.class);
            uiskin.add(STYLE_LBL_SMALL, UIHelper.createLabelStyle(font, new Color(Color.BLACK)));

            font = manager.get(FNT_SMALL_BIG, BitmapFont.class);
            uiskin.add(STYLE_LBL_SMALL_BIG, UIHelper.createLabelStyle(font, new Color(Color.WHITE)));

            font = manager.get(FNT_MEDIUM_SMALL, BitmapFont.class);
            uiskin.add(STYLE_LBL_MEDIUM_SMALL, UIHelper.createLabelStyle(font, new Color(Color.WHITE)));

            font = manager.get(FNT_MEDIUM_BIG, BitmapFont.class);
            uiskin.add(STYLE_LBL_MEDIUM_BIG, UIHelper.createLabelStyle(font, new Color(Color.WHITE)));

            font = manager.get(FNT_BIG, BitmapFont.class);
            uiskin.add(STYLE_LBL_BIG, UIHelper.createLabelStyle(font, new Color(Color.WHITE)));

            // buttons
            font = manager.get(FNT_SMALL, BitmapFont.class);
            // The image style is given only a font and two colours, with no drawables.
            uiskin.add(STYLE_BTN_IMAGE, UIHelper.createButtonStyle(font, ColorHelper.BLACK, ColorHelper.BLACK));
            uiskin.add(STYLE_BTN_SMALL, UIHelper.createButtonStyle(font, ColorHelper.BLACK, ColorHelper.BLACK, uiskin.getDrawable(PATCH_WHITE), uiskin.getDrawable(PATCH_WHITE)));
            uiskin.add(STYLE_BTN_SMALL, UIHelper.createButtonStyle(font, ColorHelper.BLACK, ColorHelper.BLACK, uiskin.getDrawable(PATCH_WHITE), uiskin.getDrawable(PATCH_WHITE)));

            font = manager.get(FNT_MEDIUM, BitmapFont.class);
            uiskin.add(STYLE_BTN_MEDIUM, UIHelper.createButtonStyle(font, ColorHelper.WHITE, ColorHelper.WHITE, uiskin.getDrawable(PATCH_WHITE), uiskin.getDrawable(PATCH_WHITE)));

            font = manager.get(FNT_MEDIUM_SMALL, BitmapFont.class);
            // The medium-small variants differ only in which patch is passed twice: white, green,
            // red, blue or yellow.
            uiskin.add(STYLE_BTN_MEDIUM_SMALL, UIHelper.createButtonStyle(font, ColorHelper.WHITE, ColorHelper.WHITE, uiskin.getDrawable(PATCH_WHITE), uiskin.getDrawable(PATCH_WHITE)));
            uiskin.add(STYLE_BTN_MEDIUM_SMALL_GREEN, UIHelper.createButtonStyle(font, ColorHelper.WHITE, ColorHelper.WHITE, uiskin.getDrawable(PATCH_GREEN), uiskin.getDrawable(PATCH_GREEN)));
            uiskin.add(STYLE_BTN_MEDIUM_SMALL_RED,   UIHelper.createButtonStyle(font, ColorHelper.WHITE, ColorHelper.WHITE, uiskin.getDrawable(PATCH_RED), uiskin.getDrawable(PATCH_RED)));
            uiskin.add(STYLE_BTN_MEDIUM_SMALL_BLUE,  UIHelper.createButtonStyle(font, ColorHelper.WHITE, ColorHelper.WHITE, uiskin.getDrawable(PATCH_BLUE), uiskin.getDrawable(PATCH_BLUE)));
            uiskin.add(STYLE_BTN_MEDIUM_SMALL_YELLOW,  UIHelper.createButtonStyle(font, ColorHelper.WHITE, ColorHelper.WHITE, uiskin.getDrawable(PATCH_YELLOW), uiskin.getDrawable(PATCH_YELLOW)));

            font = manager.get(FNT_BIG, BitmapFont.class);
            uiskin.add(STYLE_BTN_BIG, UIHelper.createButtonStyle(font, ColorHelper.WHITE, ColorHelper.WHITE, uiskin.getDrawable(PATCH_WHITE), uiskin.getDrawable(PATCH_WHITE)));

            return true;
        }

        return false;
    }

    /**
     * A value from 0 to 1, as reported by the AssetManager.
     */
    public float getProgress() {
        return manager.getProgress();
    }

    /**
     * The manager releases the fonts and atlases it loaded, so uiskin lets go of those fonts
     * first. Textures and fonts added to uiskin directly are Disposable and are released with
     * the skin; the textures behind its progress-bar patches are released here.
     */
    public void dispose() {
        this.manager.dispose();
        this.gameskin.dispose();
        for (String name : FONTS) {
            this.uiskin.remove(name, BitmapFont.class);
        }
        this.uiskin.getPatch("progressbar-patch").getTexture().dispose();
        this.uiskin.getPatch("progressbar-knob-patch").getTexture().dispose();
        this.uiskin.dispose();
    }
}
