/*
 * Inflates the fragment_drafts_note layout and adds a "finish" action, always shown in the
 * toolbar, whose id is live_menu_save; onAppMenuItemClick matches that id.
 */
package com.bravevel.bravevel.fragment.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bravevel.bravevel.R;

public class InputMoneyFragment extends LiveBaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the layout parameters of the layout's root element are not applied.
        return inflater.inflate(R.layout.fragment_drafts_note, null);
    }

    @Override
    protected void onAppMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.live_menu_save:

                break;
        }



    }

    @Override
    protected void addAppToolBarMenu(Menu menu) {
        menu.add(0, R.id.live_menu_save, 0, R.string.finish)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }


}
