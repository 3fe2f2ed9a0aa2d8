/*
 * Test screen that shows the current time as raw epoch milliseconds in one text view and closes on
 * the back button. It keeps its own plain Handler, exposed through the getMHandler/setMHandler
 * overrides.
 */
package com.zendador.ybrenstore;

import com.zendador.ybrenstore.activity.BaseActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class TestActivity extends BaseActivity {
	private android.os.Handler handler = new android.os.Handler();
	@Override public android.os.Handler getMHandler() { return handler; }
	@Override public void setMHandler(android.os.Handler h) { handler = h; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		
		 TextView main_timestamp = (TextView)findViewById(R.id.textview);
		 
		 // Milliseconds since the epoch, shown as plain digits with no formatting.
		 long timestamp = System.currentTimeMillis();
				 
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
