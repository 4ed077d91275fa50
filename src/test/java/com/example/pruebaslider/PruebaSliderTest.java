/*
 * Robolectric tests that drive the start screen and a quiz round, checking scoring, the
 * end-of-round toast and result, and score upload and listing through AlmacenPuntuacionesSW_PHP.
 * Each test gets a fresh ScoresServer on a free port. The JVM proxy properties point at that
 * server, so the app's own URLs reach its in-memory scores. One test moves the proxy port to a
 * socket that never answers, to check that the round still ends promptly.
 */
package com.example.pruebaslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.ScoresServer;

@RunWith(RobolectricTestRunner.class)
public class PruebaSliderTest {

	private ScoresServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through port() for the proxy
		// setting.
		server = new ScoresServer(0);
		// These are JVM-wide system properties, so they outlive each test and are set again in
		// every @Before.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void roundScoresAndUploadsTheNick() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.etNick)).setText("Ana");
		main.findViewById(R.id.btnJugar).performClick();
		// Under Robolectric the click only records the started intent, so the round is built from
		// that intent to carry the nick extra.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;

		MainActivityViewFlipper round = Robolectric
				.buildActivity(MainActivityViewFlipper.class, intent).setup().get();
		round.findViewById(R.id.btnAnt).performClick(); // right for the first picture
		round.findViewById(R.id.btnAnt).performClick(); // wrong for the second, gato_v
		// Idles 15 seconds of main-looper time so the round's delayed work runs; after that the
		// round is expected to have ended.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);

		// One right answer worth 5 and one wrong answer worth nothing give the expected total of
		// 5.
		assertEquals("Total Puntos: 5", ShadowToast.getTextOfLatestToast());
		assertFalse(round.findViewById(R.id.btnSig).isEnabled());
		assertFalse(round.findViewById(R.id.btnAnt).isEnabled());
		assertEquals(Activity.RESULT_OK, shadowOf(round).getResultCode());
		assertTrue(round.isFinishing());
		// listaGivesTheBestScoresFirst shows the list ends with a "Final" entry, so two entries
		// means one score has arrived; this polls at most 100 times at 50 ms, about 5 s.
		for (int i = 0; i < 100 && MainActivityViewFlipper.almacen.listaPuntuaciones(20).size() < 2; i++) {
			Thread.sleep(50); // the upload runs on its own thread
		}
		assertTrue(MainActivityViewFlipper.almacen.listaPuntuaciones(20).contains("5 Ana"));
	}

	@Test
	public void eachAnswerIsScoredForThePictureShown() {
		MainActivityViewFlipper round = Robolectric.buildActivity(MainActivityViewFlipper.class,
				new Intent().putExtra("nick", "Ana")).setup().get();
		int n = round.gallery_grid_Images.length;
		// Runs n+1 answers, so the flipper must wrap from the last picture back to the first.
		for (int k = 0; k <= n; k++) { // one lap and the first picture again
			int shown = round.vfFotos.getDisplayedChild();
			// A 1 in gallery_rta_si means btnSig is right for that picture; otherwise btnAnt is.
			Button right = round.gallery_rta_si[shown] == 1 ? round.btnSig : round.btnAnt;
			assertEquals(1, (int) right.getTag());
			right.performClick();
		}
		// This expects n+1 right answers at 5 points each, so with n = 4 the score is 25.
		assertEquals(5 * (n + 1), round.puntuacion);
	}

	@Test
	public void leavingBeforeTheEndUploadsNothing() {
		// Destroying the round before it ends must stop its pending work, so idling afterwards
		// shows no toast.
		Robolectric.buildActivity(MainActivityViewFlipper.class,
				new Intent().putExtra("nick", "Ana")).setup().destroy();
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void slowServiceDoesNotHoldTheEndOfTheRound() throws Exception {
		// This socket accepts a connection but never replies; the thread holds the connection for
		// 5 s and then closes both sockets.
		ServerSocket mudo = new ServerSocket(0);
		System.setProperty("http.proxyPort", "" + mudo.getLocalPort());
		new Thread(() -> {
			try (ServerSocket m = mudo; Socket s = m.accept()) {
				Thread.sleep(5000);
			} catch (Exception e) {
			}
		}).start();
		MainActivityViewFlipper round = Robolectric.buildActivity(MainActivityViewFlipper.class,
				new Intent().putExtra("nick", "Ana")).setup().get();
		long inicio = System.currentTimeMillis();
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertTrue(round.isFinishing());
		// The round must finish within the 5 s the silent socket holds the connection, so the
		// upload must not hold up the main thread.
		assertTrue(System.currentTimeMillis() - inicio < 5000);
	}

	@Test
	public void listaGivesTheBestScoresFirst() {
		AlmacenPuntuacionesSW_PHP almacen = new AlmacenPuntuacionesSW_PHP();
		almacen.guardarPuntuacion(5, "Ana", 1L);
		almacen.guardarPuntuacion(10, "Luis", 2L);
		// With max 1, only the higher score is kept, followed by the closing "Final" entry.
		assertEquals(Arrays.asList("10 Luis", "Final"), almacen.listaPuntuaciones(1));
	}

	@Test
	public void serviceDownGivesNoScoresAndNoException() {
		AlmacenPuntuacionesSW_PHP almacen = new AlmacenPuntuacionesSW_PHP();
		// Once the server is stopped, connections fail: listing must give an empty list, and
		// saving must not throw.
		server.stop();
		assertTrue(almacen.listaPuntuaciones(20).isEmpty());
		almacen.guardarPuntuacion(5, "Ana", 1L);
	}
}
