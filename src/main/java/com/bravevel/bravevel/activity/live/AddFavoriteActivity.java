/*
 * Screen that runs only the inherited setup and adds no behaviour.
 */
package com.bravevel.bravevel.activity.live;

import android.os.Bundle;

public class AddFavoriteActivity extends LiveBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
