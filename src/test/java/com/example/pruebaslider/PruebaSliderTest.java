package com.example.pruebaslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
		server = new ScoresServer(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void roundScoresAndUploadsTheNick() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.etNick)).setText("Ana");
		main.findViewById(R.id.btnJugar).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;

		MainActivityViewFlipper round = Robolectric
				.buildActivity(MainActivityViewFlipper.class, intent).setup().get();
		round.findViewById(R.id.btnAnt).performClick(); // right for the first picture
		round.findViewById(R.id.btnSig).performClick(); // wrong for the second
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);

		assertEquals("Total Puntos: 5", ShadowToast.getTextOfLatestToast());
		assertFalse(round.findViewById(R.id.btnSig).isEnabled());
		assertFalse(round.findViewById(R.id.btnAnt).isEnabled());
		assertEquals(Activity.RESULT_OK, shadowOf(round).getResultCode());
		assertTrue(round.isFinishing());
		assertTrue(MainActivityViewFlipper.almacen.listaPuntuaciones(20).contains("5 Ana"));
	}

	@Test
	public void listaGivesTheBestScoresFirst() {
		AlmacenPuntuacionesSW_PHP almacen = new AlmacenPuntuacionesSW_PHP();
		almacen.guardarPuntuacion(5, "Ana", 1L);
		almacen.guardarPuntuacion(10, "Luis", 2L);
		assertEquals(Arrays.asList("10 Luis", "Final"), almacen.listaPuntuaciones(1));
	}

	@Test
	public void serviceDownGivesNoScoresAndNoException() {
		AlmacenPuntuacionesSW_PHP almacen = new AlmacenPuntuacionesSW_PHP();
		server.stop();
		assertTrue(almacen.listaPuntuaciones(20).isEmpty());
		almacen.guardarPuntuacion(5, "Ana", 1L);
	}
}
