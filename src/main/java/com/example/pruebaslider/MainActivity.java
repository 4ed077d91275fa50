/*
 * Shows the main layout and, when btnJugar is clicked, starts MainActivityViewFlipper for a result
 * with request code 1, passing the text typed in etNick as the "nick" extra.
 */
package com.example.pruebaslider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * The app's start: asks the player's nick and starts a quiz round with it.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	EditText etNick;
	Button btnJugar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		etNick = findViewById(R.id.etNick);
		btnJugar = findViewById(R.id.btnJugar);
		btnJugar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(this, MainActivityViewFlipper.class);
		// The text is read at click time, so an empty field sends an empty string rather than
		// null.
		i.putExtra("nick", etNick.getText().toString());
		startActivityForResult(i, 1);
	}
}
