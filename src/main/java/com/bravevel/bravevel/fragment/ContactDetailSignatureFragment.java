/*
 * Shows a contact's signature and two tag lines from the ContactModel in the "model" argument;
 * onCreateView binds the three text views and fills them, and refreshData fills them again from a
 * new model.
 */
package com.bravevel.bravevel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbFragment;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.utils.AgentUtils;

public class ContactDetailSignatureFragment extends BaseDbFragment {
    private TextView fragment_contact_user_signature_tv, fragment_contact_user_signature_tags, fragment_contact_user_signature_mytags;
    private ContactModel model;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_detail_user_signature, null);
        model = (ContactModel) getArguments().getSerializable("model");
        initViews(view);
        initData();
        return view;
    }

    /**
     * A blank signature shows the prompt string in the hint color, leaving white for real text;
     * the two tag lines are set as they are, with no blank check.
     */
    private void initData() {
        if (AgentUtils.isBlank(model.getSignature())) {
            fragment_contact_user_signature_tv.setText(R.string.activity_user_signature);
            fragment_contact_user_signature_tv.setTextColor(getResources().getColor(R.color.common_hint_text_color));
        } else {
            fragment_contact_user_signature_tv.setText(model.getSignature());
            fragment_contact_user_signature_tv.setTextColor(getResources().getColor(R.color.white));
        }
        fragment_contact_user_signature_tags.setText(model.getFocustag());
        fragment_contact_user_signature_mytags.setText(model.getTag());
    }

    private void initViews(View view) {
        fragment_contact_user_signature_tv = (TextView) view.findViewById(R.id.fragment_contact_user_signature_tv);
        fragment_contact_user_signature_tags = (TextView) view.findViewById(R.id.fragment_contact_user_signature_tags);
        fragment_contact_user_signature_mytags = (TextView) view.findViewById(R.id.fragment_contact_user_signature_mytags);
    }

    /**
     * Writes to the views without null checks, so it has to be called only after onCreateView has
     * bound them.
     */
    public void refreshData(ContactModel model) {
        this.model = model;
        initData();
    }
}
