/*
 * Before each test class, starts the real game headless against a mocked GL, a mocked platform
 * handler and a fixed 480x800 window, then waits for the menu. Test code posts work to the libGDX
 * thread through onGdx and polls with waitFor. The finding and tapping helpers read the stages
 * held by the game's input processor and send touches straight to it, so they must run on that
 * thread. The render override fills splashProgress while the splash screen shows.
 */
package com.lannerex.aa;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lannerex.aa.screen.Menu;
import com.lannerex.aa.screen.Splash;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.nio.IntBuffer;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;

/**
 * Runs AAGame headless with its real assets, in a 480x800 window, until the menu shows. GL is a
 * mock; test bodies run on the libGDX thread through onGdx.
 */
public abstract class HeadlessGameTest {

	protected static File home;
	protected static IPlatformHandler platform;
	protected static AAGame game;
	/** What the progress label of the splash screen read after each of its frames. */
	protected static List<String> splashProgress = new ArrayList<String>();
	private static InputProcessor input;

	@BeforeClass
	public static void startGame() throws Exception {
		// Preferences and the external folder go to the user's home: a fresh one.
		home = java.nio.file.Files.createTempDirectory("aa").toFile();
		// The game's preferences and its external folder follow user.home, so each run starts
		// without saved progress.
		System.setProperty("user.home", home.getPath());
		GL20 gl = mock(GL20.class);
		// Shader and program handles are made nonzero, and the compile and link status queries
		// write 1 into the result buffer. Shader creation in the game then sees success instead of
		// an error.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		Gdx.gl = Gdx.gl20 = gl;
		platform = mock(IPlatformHandler.class);
		game = new AAGame(platform) {
			@Override
			public void create() {
				// The backend's graphics are replaced inside create, after the backend has set
				// them. Delta time still comes from the real ones, so actions and scrolling
				// advance in real time.
				final Graphics graphics = Gdx.graphics;
				Gdx.graphics = new MockGraphics() {
					public int getWidth() { return 480; }
					public int getHeight() { return 800; }
					public int getBackBufferWidth() { return 480; }
					public int getBackBufferHeight() { return 800; }
					public float getDeltaTime() { return graphics.getDeltaTime(); }
					public BufferFormat getBufferFormat() { return new BufferFormat(8, 8, 8, 8, 16, 0, 0, false); }
				};
				// Without this, MockInput discards the processor the game sets; keeping it lets
				// the tests send input where the game expects it.
				Gdx.input = new MockInput() {
					public void setInputProcessor(InputProcessor processor) { input = processor; }
					public InputProcessor getInputProcessor() { return input; }
				};
				super.create();
			}

			@Override
			public void render() {
				// The screen is taken before super.render. This way the label is still read on the
				// frame in which the splash hands over to the menu, which is how the final "100"
				// gets recorded.
				Screen shown = getScreen();
				super.render();
				if (shown instanceof Splash) {
					try {
						// progressLbl is a private field of Splash, so it is read by reflection.
						Field label = Splash.class.getDeclaredField("progressLbl");
						label.setAccessible(true);
						splashProgress.add(((Label) label.get(shown)).getText().toString());
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		};
		// HeadlessApplication runs its own loop thread, and create and every render happen there.
		new HeadlessApplication(game);
		waitFor(() -> game.getScreen() instanceof Menu);
	}

	protected static <T> T onGdx(final Callable<T> body) throws Exception {
		// Slot 0 holds the body's value and slot 1 anything it threw.
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result[0] = body.call();
			} catch (Throwable t) {
				result[1] = t;
			}
			done.countDown();
		});
		// A body that does not finish within 20 s fails the test.
		assertTrue("libGDX thread did not answer", done.await(20, TimeUnit.SECONDS));
		// Exceptions and errors, failed assertions included, are thrown again on the test thread,
		// so an assertion inside a body fails the test.
		if (result[1] instanceof Exception) throw (Exception) result[1];
		if (result[1] instanceof Error) throw (Error) result[1];
		return (T) result[0];
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Each check runs on the libGDX thread, 20 ms apart, and the wait fails once 20 s have
		// passed.
		while (!onGdx(condition)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The stages that take input now: the UI stage first. */
	protected static Stage stage(int index) {
		// With a multiplexer, index 0 is the UI stage and index 1 the game stage that GameTest
		// reads. With a single stage, that stage is returned for any index.
		return input instanceof InputMultiplexer ? (Stage) ((InputMultiplexer) input).getProcessors().get(index) : (Stage) input;
	}

	/** A button with this text on the UI stage that has finished appearing, else null. */
	protected static ImageTextButton button(String text) {
		Actor found = find(stage(0).getRoot(), a -> a instanceof ImageTextButton && text.equals(((ImageTextButton) a).getText().toString()));
		// The search walks from the button up through its parents. Any pending action, such as a
		// panel still sliding in, yields null, so tap(String) keeps waiting.
		for (Actor a = found; a != null; a = a.getParent()) {
			if (a.hasActions()) return null;
		}
		return (ImageTextButton) found;
	}

	/** The first actor under the group, depth first, that the test accepts. */
	protected static Actor find(Group group, Predicate<Actor> test) {
		for (Actor a : group.getChildren()) {
			// An accepted actor is returned without searching inside it; otherwise a group is
			// searched depth first before its next sibling.
			Actor found = test.test(a) ? a : a instanceof Group ? find((Group) a, test) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** Touches the screen where the actor's middle shows, as a finger would. */
	protected static void tap(Actor actor) {
		// The actor's middle goes from local to stage to screen coordinates, where y grows
		// downward. The touch then passes back through the stage's viewport as a real one would.
		Vector2 point = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		tap(point.x, point.y);
	}

	protected static void tap(float screenX, float screenY) {
		InputProcessor processor = input;
		// Pointer 0 and button 0 go down and up at the same spot, which the stage's click
		// listeners take as a click.
		processor.touchDown((int) screenX, (int) screenY, 0, 0);
		processor.touchUp((int) screenX, (int) screenY, 0, 0);
	}

	/** Waits until the button shows, then taps it. */
	protected static void tap(String text) throws Exception {
		// The button is found again on the libGDX thread, because the one seen by the wait may
		// have moved or been replaced since.
		waitFor(() -> button(text) != null);
		onGdx(() -> {
			tap(button(text));
			return null;
		});
	}
}
