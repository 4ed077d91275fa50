/*
 * Runs a timed picture quiz in which every image is loaded into a ViewFlipper up front and each
 * button press judges the picture on screen. The pressed button carries a 0/1 tag taken from two
 * parallel answer arrays, both indexed by posicion. A tag of 1 plays the success sound and adds 5
 * points. Any press advances to the next picture, wrapping around after the last. A 15-second
 * countdown then ends the round: it shows the score, disables both buttons, uploads the score
 * through the shared static store on a background thread, and finishes with RESULT_OK.
 */
package com.example.pruebaslider;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

public class MainActivityViewFlipper extends Activity implements View.OnClickListener {
	
	
	/**
	 * Created once when the class loads, and its constructor relaxes the StrictMode policy of the
	 * thread that loads it.
	 */
	public static AlmacenPuntuacionesSW_PHP almacen= new AlmacenPuntuacionesSW_PHP(); 
	
	ViewFlipper vfFotos;	
	Button btnSig;
	Button btnAnt;
	SoundPool soundPool;
	CountDownTimer temporizador;
	int mpAcierto;
	int mpError;
	
	private String nick;
	
	int[] gallery_grid_Images = new int[] {
			R.drawable.bebe2_f, 
			R.drawable.gato_v,
			R.drawable.museo_v, 
			R.drawable.guerra_v, 
			R.drawable.bebe3_f,
			R.drawable.hombre_v,
			R.drawable.sapo_v, 
			R.drawable.bebe1_v, 
			R.drawable.justin_v,
			R.drawable.gato_f, 
			R.drawable.bebe2_v, 
			R.drawable.hombre_f,
			R.drawable.bebe2_f, 
			R.drawable.bebe3_v, 
			R.drawable.perro3_f,
			R.drawable.guerra_f, 
			R.drawable.justin_f,
			R.drawable.museo_f, 
			R.drawable.gato_v,
			R.drawable.perro3_v,
			R.drawable.sapo_f
			};
	
	/**
	 * 1 means pressing btnSig is correct for the picture at the same index, so this array must
	 * keep the 21-entry length of gallery_grid_Images.
	 */
	int[] gallery_rta_si = new int[] {
		0,1,1,1,0,
		0,0,0,1,0,
		1,0,0,1,0,
		0,0,0,1,1,
		0
	};
	
	/**
	 * Each entry is 1 minus the matching gallery_rta_si entry, so exactly one button scores for
	 * each picture.
	 */
	int[] gallery_rta_no = new int[] {
			1,0,0,0,1,
			1,1,1,0,1,
			0,1,1,0,1,
			1,1,1,0,0,
			1
			};
	
	/**
	 * Stays in step with the flipper's displayed child because both start at 0 and advance
	 * together in onClick.
	 */
	int posicion = 0;
	int puntuacion = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_view_flipper);
        btnSig = findViewById(R.id.btnSig);
        btnAnt = findViewById(R.id.btnAnt); 
        vfFotos = findViewById(R.id.vfFotos);
        final TextView texTemp = findViewById(R.id.tvTemporizador);
        
        btnSig.setOnClickListener(this);
        btnAnt.setOnClickListener(this);
        
        // Adding views in array order makes flipper child i correspond to answer index i.
        for (int i = 0; i < gallery_grid_Images.length; i++) 
        {
        	setFlipperImage(gallery_grid_Images[i]);
        }
             
        // Tags must be set before the first click, since onClick reads them.
        btnSig.setTag(gallery_rta_si[posicion]);
        btnAnt.setTag(gallery_rta_no[posicion]);
        
        //temporizador
        temporizador = new CountDownTimer(15000, 1000) {

      	     public void onTick(long millisUntilFinished) {
      	         // Integer division drops the fraction, so 9700 ms remaining shows 9.
      	         texTemp.setText(""+millisUntilFinished / 1000);
      	     }

      	     public void onFinish() {
      	    	MensajeFin();
      	    	texTemp.setText("Fin!");
      	     }
      	  }.start();
        
      //preparación de Sonido
      	soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
      	mpAcierto = soundPool.load(this, R.raw.acierto, 0);
      	mpError= soundPool.load(this, R.raw.beep, 0);
      	// The launching intent must carry a "nick" string extra, which becomes the name uploaded
      	// with the score.
      	nick = getIntent().getExtras().getString("nick");
    }

	/**
	 * Disabling both buttons stops further scoring; the upload runs on its own thread, so the
	 * screen never waits for the server.
	 */
	private void MensajeFin() {
	Toast.makeText(this, "Total Puntos: "+puntuacion, Toast.LENGTH_LONG).show();
	btnSig.setEnabled(false);
	btnAnt.setEnabled(false);	
	new Thread(new Runnable() {
		public void run() {
			almacen.guardarPuntuacion(puntuacion, nick, System.currentTimeMillis());
		}
	}).start();
	// Finishing right away lets onDestroy cancel the timer and release the sounds while the upload
	// continues.
	salir();
	}
    
    private void setFlipperImage(int res) {
        Log.i("Set Filpper Called", res+"");
    	
    	ImageView image = new ImageView(getApplicationContext());
    	image.setBackgroundResource(res);
        vfFotos.addView(image);
    }

	@Override
	public void onClick(View v) {
		// The tag holds an Integer boxed from the answer arrays, and only the value 1 scores.
		if ((int)v.getTag() == 1) {
			soundPool.play(mpAcierto, 1, 1, 1, 0, 1);
			//puntuacion
			puntuacion += 5;
		} else {
			soundPool.play(mpError, 1, 1, 1, 0, 1);
		}
		
		posicion++;
		// After the 21st picture posicion becomes 21 and resets to 0, matching showNext wrapping
		// back to the first child.
		if (posicion == gallery_grid_Images.length) posicion = 0;
		btnSig.setTag(gallery_rta_si[posicion]);
		btnAnt.setTag(gallery_rta_no[posicion]);
		vfFotos.showNext();
	}

	@Override
	protected void onDestroy() {
		// Cancelling prevents onFinish from running after the activity is gone.
		temporizador.cancel();
		soundPool.release();
		super.onDestroy();
	}
	
	private void salir(){
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	
}
