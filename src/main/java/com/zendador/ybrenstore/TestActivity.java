package com.zendador.ybrenstore;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Screen that shows the current time in milliseconds since the epoch, taken once at creation.
 */
public class TestActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		
		 TextView main_timestamp = (TextView)findViewById(R.id.textview);
		 
		 long timestamp = System.currentTimeMillis();
				 
		 // Concatenation with an empty string turns the long into its decimal text.
		 main_timestamp.setText(""+timestamp); 
		 
	}

	@Override
	public void myClickHandler(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

}
