/*
 * Shows the expandable list demo layout and adds no behaviour of its own.
 */
package hb.com.calbevia.app;

import android.app.Activity;
import android.os.Bundle;

public class ExpandableListDemo extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expandable_list_demo);
	}

	
}
