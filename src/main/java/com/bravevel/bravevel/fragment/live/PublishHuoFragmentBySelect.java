/*
 * Publishing screen for card selection that reduces the inherited button bar to a single "发布"
 * button. That button calls publishToLive, which sets the select button type and, if
 * requestVerifiction passes, shows a loading dialog and starts the parent's post(1). Navigation
 * and back both ask for confirmation; confirming sets CardSelectActivity_FINISH as the result with
 * no data and finishes the host.
 */
package com.bravevel.bravevel.fragment.live;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.bravevel.bravevel.activity.live.CardSelectActivity;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.view.ItemButtonLayout;

import net.velbelix.android.views.CustomProgressDialog;

public class PublishHuoFragmentBySelect extends PublishHuoFragment {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated so the parent has already set up mButtonLayout before
        // it is cut down to one button.
        mButtonLayout.setBtnNUM(1);
        mButtonLayout.getBtnOne().setText("发布");
        mButtonLayout.setOnButtonListener(mOnButtonListener);
    }


    private ItemButtonLayout.OnButtonListener mOnButtonListener = new ItemButtonLayout.OnButtonListener() {
        @Override
        public void onButtonOne() {
            publishToLive();
        }

        @Override
        public void onButtonTwo() {

        }

        @Override
        public void onButtonThree() {

        }

        @Override
        public void onButtonFour() {

        }
    };

    @Override
    public void publishToLive() {
        // The button type is stored before verification, so it is set even when requestVerifiction
        // returns false and nothing is posted.
        mButtonType = EXTRA_BUTTON_SELECT;
        if (requestVerifiction()) {
            mDialog = new CustomProgressDialog(getActivity());
            mDialog.setMessage("为您加载中...");
            mDialog.show();
            super.post(1);
        }
    }

    @Override
    protected void navigation() {
        // Toolbar navigation goes through the same confirmation as back.
        back();
    }


    @Override
    public void back() {
        // One listener only dismisses the dialog and stays on the screen; the other ends the host
        // activity with the finish result.
        PostHelper.showCustomDialog(getActivity(), "退出此次编辑?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().setResult(CardSelectActivity.CardSelectActivity_FINISH, null);
                getActivity().finish();
            }
        });
    }
}
