package com.example.pruebaslider;

import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

public class AlmacenPuntuacionesSW_PHP {

	/**
	 * Without this policy the blocking HTTP calls below would fail when run on the UI thread.
	 */
	public AlmacenPuntuacionesSW_PHP() {
		// permite el acceso a red desde el hilo principal
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
	}

	/**
	 * Returns server lines in order, then "Final". A failed request yields an empty vector; an
	 * exception mid-read leaves earlier lines but no "Final".
	 */
	public Vector<String> listaPuntuaciones(int cantidad) {
		// consultar y retornar vector de todas las puntuaciones desde el
		// servicio Web.

		Vector<String> result = new Vector<String>();

		// Respuesta recibida.
		String aux = "";
		try {
			// Configura visita a servicio Web en el servidor.
			URL url = new URL(
					"http://www.scores.example/android/rompe_cocos/lista.php?max=" + cantidad);

			HttpURLConnection conexion = (HttpURLConnection) url
					.openConnection();

			// Si responde, lee todas las puntuaciones desde el servidor.
			if (conexion.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader lector = new BufferedReader(
						new InputStreamReader(conexion.getInputStream()));

				aux = lector.readLine();
				// Reading stops at the first empty line or the end of the response.
				while (aux != null && !aux.equals("")) {
					result.add(aux);
					aux = lector.readLine();
				}
				result.add("Final");

				lector.close();

			} else {
				Log.e("Rompe Cocos", conexion.getResponseMessage());
			}

			conexion.disconnect();
		} catch (Exception e) {
			Log.e("Rompe Cocos", e.getMessage(), e);
		}

		return result;
	}

	/**
	 * Never throws; every failure is only logged. Points and date are numeric, so only the name
	 * needs URL encoding.
	 */
	public void guardarPuntuacion(int puntos, String nombre, long fecha) {
		try {
			// Establece conexión para guardar la puntuación con el servicio Web.

			URL url = new URL(
					"http://www.scores.example/android/rompe_cocos/nueva.php?puntos="
							+ puntos
							+ "&nombre="
							+ URLEncoder.encode(nombre, "UTF-8")
							+ "&fecha=" + fecha);

			HttpURLConnection conexion = (HttpURLConnection) url
					.openConnection();

			// aguarda repuesta
			if (conexion.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader lector = new BufferedReader(
						new InputStreamReader(conexion.getInputStream()));
				String s = lector.readLine();
				// Only the first response line is checked, and it must be exactly "OK".
				if (!"OK".equals(s)) {
					Log.e("Rompe Cocos", "Error en servicio Web nueva");
				}
			} else {
				Log.e("Rompe Cocos", conexion.getResponseMessage());
			}

			conexion.disconnect();
		} catch (Exception e) {
			Log.e("Rompe Cocos", e.getMessage(), e);

		}
	}
	
}
