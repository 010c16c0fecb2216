/*
 * Drives a LaserText applet through a stub host and checks what it does from outside. start()
 * embeds it in a frame and runs init with name/value parameters. Each test then reads or sets the
 * applet's package fields (x, txCnt, pixels, img, vect, abt, d1) and calls paint or dispatches
 * events directly. The host records showDocument calls, so link behaviour is asserted as strings.
 * The tests expect the beam column x to advance by SPEED2 per paint, texts to cycle through txCnt,
 * and settings to be stored as eight entries per text.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import org.junit.Test;

public class LaserTextTest {
	/**
	 * Applet size; pixel indices below take a row width of W.
	 */
	static final int W = 200, H = 60;
	TestHost host;

	/** Runs the applet as its host does: in a displayable Frame, sized, with the stub set, then init(). */
	LaserText start(String... params) throws Exception {
		// Kept in a field so tests can read the host's recorded showDocument calls; each start
		// replaces the previous host.
		host = new TestHost(new URL("http://host.example/dir/index.html"), params);
		LaserText applet = new LaserText();
		applet.setStub(host);
		Frame frame = new Frame();
		frame.add(applet);
		// addNotify makes the frame and applet displayable without showing the window.
		frame.addNotify();
		applet.setSize(W, H);
		applet.init();
		return applet;
	}

	/**
	 * The tests treat vect as eight entries per text in the order text, size, style, colour,
	 * colour A, colour B, target, URL; for example, text 2, k 3 is element 19.
	 */
	static Object entry(LaserText applet, int text, int k) {
		return applet.vect.elementAt(text * 8 + k);
	}

	static void mouse(LaserText applet, int id) {
		// Click count 1 at point (5,5), no popup trigger; dispatchEvent delivers it synchronously.
		applet.dispatchEvent(new MouseEvent(applet, id, System.currentTimeMillis(), 0, 5, 5, 1, false));
	}

	static void longPress(LaserText applet) {
		mouse(applet, MouseEvent.MOUSE_PRESSED);
		// Moves d1, the press time, back one second so the release counts as a long press without
		// a real wait.
		applet.d1.setTime(applet.d1.getTime() - 1000);
		mouse(applet, MouseEvent.MOUSE_RELEASED);
	}

	@Test
	public void beamRevealsTextWithMarkerBandsAndCyclesTheTexts() throws Exception {
		LaserText applet = start("SPEED", "100000", "SPEED2", "7", "TEXT0", "HHHHHHHH", "SIZE0", "50", "STYLE0", "1",
				"COLOR0", "ffff00", "COLOR_A0", "ff0000", "COLOR_B0", "00ff00", "TEXT1", "second");
		// Polls for at most about one second until the animation thread has moved x; after that,
		// paint alone drives the beam.
		for (int n = 0; applet.x == 0 && n < 100; n++)
			Thread.sleep(10);		// the thread's one frame before it sleeps SPEED ms
		// From 0, the next paint is expected to leave x at SPEED2, which is 7.
		applet.x = 0;
		BufferedImage screen = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		applet.paint(screen.getGraphics());
		assertEquals(7, applet.x);

		// a column crossing a letter stem of more than ten rows
		int stem = -1, top = -1;
		// Scans columns from 20 onward, each top to bottom, for a run of more than ten lit pixels,
		// and records the column and the run's first row.
		for (int c = 20; c < W && stem < 0; c++) {
			int run = 0;
			for (int r = 0; r < H; r++) {
				// Alpha is masked off, so only RGB decides whether a pixel is lit.
				run = (applet.pixels[r * W + c] & 0xffffff) != 0 ? run + 1 : 0;
				if (run > 10) { stem = c; top = r - run + 1; break; }
			}
		}
		assertTrue(stem > 0);
		applet.x = stem;
		applet.paint(screen.getGraphics());

		BufferedImage text = (BufferedImage) applet.img;
		// Left of the beam, the screen must equal the rendered text image pixel for pixel.
		for (int c = 0; c < stem; c++)
			for (int r = 0; r < H; r++)
				assertEquals(text.getRGB(c, r), screen.getRGB(c, r));
		// At the stem top, expects COLOR_A0 on the first row, COLOR_B0 on the next, and the text
		// colour COLOR0 two rows further down.
		assertEquals(0xff0000, screen.getRGB(stem, top) & 0xffffff);
		assertEquals(0x00ff00, screen.getRGB(stem, top + 1) & 0xffffff);
		assertEquals(0xffff00, screen.getRGB(stem, top + 3) & 0xffffff);

		// At 7 columns per paint, crossing 200 columns takes at most 200/7+2 = 30 paints before
		// txCnt moves to text 1.
		for (int n = 0; applet.txCnt == 0; n++) {
			assertTrue(n < W / 7 + 2);
			applet.paint(screen.getGraphics());
		}
		assertEquals(1, applet.txCnt);
		assertEquals(0, applet.x);
		// With x at W, text 1 ends; with two texts, txCnt wraps back to 0.
		applet.x = W;
		applet.paint(screen.getGraphics());
		assertEquals(0, applet.txCnt);
	}

	@Test
	public void finishedTextStaysForWait() throws Exception {
		LaserText applet = start("SPEED", "1", "SPEED2", "1000", "WAIT", "600000", "TEXT0", "one", "TEXT1", "two");
		Frame frame = (Frame) applet.getParent();
		frame.setSize(W + 50, H + 50);
		frame.setVisible(true);
		try {
			// with SPEED 1 each frame changes x; after the finished text the thread sleeps WAIT ms
			int stable = 0;
			for (int n = 0; n < 2000 && stable < 100; n++) {
				// Packs txCnt and x into one number so a change in either resets the stable count;
				// this holds while x stays below 10000.
				int before = applet.txCnt * 10000 + applet.x;
				Thread.sleep(2);
				stable = before == applet.txCnt * 10000 + applet.x ? stable + 1 : 0;
			}
			// 100 unchanged samples, 2 ms apart, show the thread held in WAIT rather than
			// stepping.
			assertEquals(100, stable);
		} finally {
			// Disposing in finally releases the shown window even when the assertion fails.
			frame.dispose();
		}
	}

	@Test
	public void clickOpensTheTextsUrlInItsTarget() throws Exception {
		LaserText applet = start("SPEED", "100000", "TEXT0", "no link", "TEXT1", "link", "URL1", "page.html",
				"TARGET1", "win");
		// Text 0 has no URL, so a click on it must not call showDocument.
		mouse(applet, MouseEvent.MOUSE_CLICKED);
		assertTrue(host.shown.isEmpty());
		applet.txCnt = 1;
		mouse(applet, MouseEvent.MOUSE_CLICKED);
		// The relative URL1 resolves against the document base's directory, and TARGET1 is passed
		// as the target.
		assertEquals("[http://host.example/dir/page.html win]", host.shown.toString());
	}

	@Test
	public void longPressOpensOneAboutWindow() throws Exception {
		LaserText applet = start("SPEED", "100000", "TEXT0", "a");
		mouse(applet, MouseEvent.MOUSE_PRESSED);
		// An immediate release is a short press and must not open the about window.
		mouse(applet, MouseEvent.MOUSE_RELEASED);
		assertNull(applet.abt);

		longPress(applet);
		LaserAbout about = applet.abt;
		assertTrue(about.isShowing());
		// A long press while the window is open keeps the same window.
		longPress(applet);
		assertSame(about, applet.abt);

		// Child 5 of the about window is taken as its link button, which is expected to open the
		// site in _top.
		Button button = (Button) about.getComponent(5);
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
		assertEquals("[http://www.laser.example/ _top]", host.shown.toString());

		// Closing must dispose the window and clear abt, so the next long press builds a new one.
		about.dispatchEvent(new WindowEvent(about, WindowEvent.WINDOW_CLOSING));
		assertFalse(about.isDisplayable());
		assertNull(applet.abt);
		longPress(applet);
		assertNotNull(applet.abt);
		assertNotSame(about, applet.abt);
		applet.abt.dispose();

		// ABOUT set to NONE turns the about window off.
		LaserText none = start("SPEED", "100000", "TEXT0", "a", "ABOUT", "NONE");
		longPress(none);
		assertNull(none.abt);
	}

	@Test
	public void missingSettingsRepeatThePreviousTexts() throws Exception {
		LaserText applet = start("TEXT0", "first",
				"TEXT1", "second", "SIZE1", "0x14", "STYLE1", "2", "COLOR1", "ff0000", "COLOR_A1", "00ff00",
				"COLOR_B1", "0000ff", "URL1", "http://other.example/", "TARGET1", "win",
				"TEXT2", "third", "STYLE2", "3", "COLOR2", "123456", "COLOR_A2", "zz", "COLOR_B2", "654321",
				"TEXT3", "fourth", "TEXT4", "fifth", "STYLE4", "4", "TEXT6", "not reached");
		// TEXT5 is absent, so reading stops at five texts and TEXT6 is never read.
		assertEquals(5, applet.max);
		assertEquals(Color.black, applet.bgc);
		assertEquals(10, applet.speed1);
		assertEquals(2, applet.speed2);
		assertEquals(500, applet.wait);
		assertTrue(applet.abtFlag);

		// Text 0 sets only its text, so it holds the built-in defaults; the URL entry is null
		// without URL0.
		Object[] defaults = {"first", 30, Font.PLAIN, new Color(0xffffff), new Color(0x6e6eff), new Color(0xaaaaff),
				"_top", null};
		// SIZE1 "0x14" is expected to read as hexadecimal 20.
		Object[] second = {"second", 20, Font.ITALIC, Color.red, Color.green, Color.blue, "win",
				new URL("http://other.example/")};
		for (int k = 0; k < 8; k++) {
			assertEquals(defaults[k], entry(applet, 0, k));
			assertEquals(second[k], entry(applet, 1, k));
			// Every entry but text and style of texts 2 and 3 is expected to match text 1's.
			if (k != 0 && k != 2) {
				assertEquals(second[k], entry(applet, 2, k));
				assertEquals(second[k], entry(applet, 3, k));
			}
		}
		// STYLE 3 is BOLD+ITALIC (1+2), and text 3, which gives no style, keeps it; STYLE4 "4"
		// gives PLAIN.
		assertEquals(Font.BOLD + Font.ITALIC, entry(applet, 2, 2));
		assertEquals(Font.BOLD + Font.ITALIC, entry(applet, 3, 2));
		assertEquals(Font.PLAIN, entry(applet, 4, 2));
	}

	@Test
	public void escapesInTextsAndNoTextZero() throws Exception {
		LaserText applet = start("SPEED", "100000", "TEXT0", "\\u0041B", "TEXT1", "a\\\\b", "TEXT2", "end\\",
				"TEXT3", "\\u00zz");
		String[] expected = {"AB", "a\\b", "end\\", "\\u00zz"};
		for (int n = 0; n < expected.length; n++)
			assertEquals(expected[n], entry(applet, n, 0));

		// Without TEXT0 no text is read, even though TEXT1 exists.
		assertEquals(0, start("SPEED", "100000", "TEXT1", "no TEXT0").max);
	}
}
