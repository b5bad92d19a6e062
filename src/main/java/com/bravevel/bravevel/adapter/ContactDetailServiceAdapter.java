/*
 * Binds a list of PersonService records to the rows of a contact's detail screen, with one row per
 * service. getView fills a recycled row through its ViewHolder. It builds display strings for
 * price, phone, mobile and service type, and shows the common_un_set string for any that come out
 * empty. The edit button appears only on rows whose userId matches the stored user, and a tap on
 * it passes the row's service id to the callback. Taps on the phone or mobile text pass the shown
 * string through getCallNo and start a CALL intent; upDateList swaps the backing list.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.base.orm.dto.PersonService;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.List;

public class ContactDetailServiceAdapter extends BaseAdapter {
    private List<PersonService> listData;
    private LayoutInflater inflater;
    private Context context;
    private UserModel userModel;
    /**
     * Receives the service id of the row whose edit button was tapped.
     */
    private ContactDetailActivity.UserServiceClickCallBack callBack;

    public ContactDetailServiceAdapter(Context context, List<PersonService> listData, ContactDetailActivity.UserServiceClickCallBack callBack) {
        this.listData = listData;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Kept in each row's tag so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        public TextView item_contact_service_one_name;
        public TextView item_contact_service_one_content;
        public TextView item_contact_service_one_price;
        public TextView item_contact_service_one_type;
        public TextView item_contact_service_one_phone;
        public TextView item_contact_service_one_mobile;
        public TextView item_contact_service_on;
        private TextView item_contact_service_edit;

    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public PersonService getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_contact_detail_service, null);
            holder.item_contact_service_one_name = (TextView) convertView
                    .findViewById(R.id.item_contact_service_one_name);
            holder.item_contact_service_one_content = (TextView) convertView
                    .findViewById(R.id.item_contact_service_one_content);
            holder.item_contact_service_one_price = (TextView) convertView
                    .findViewById(R.id.item_contact_service_one_price);
            holder.item_contact_service_one_type = (TextView) convertView
                    .findViewById(R.id.item_contact_service_one_type);
            holder.item_contact_service_one_phone = (TextView) convertView
                    .findViewById(R.id.item_contact_service_one_phone);
            holder.item_contact_service_one_mobile = (TextView) convertView
                    .findViewById(R.id.item_contact_service_one_mobile);
            holder.item_contact_service_on = (TextView) convertView.findViewById(R.id.item_contact_service_on);
            holder.item_contact_service_edit = (TextView) convertView.findViewById(R.id.item_contact_service_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PersonService model = getItem(position);
        // Only positions 0 to 4 get a numbered heading.
        if (position == 0) {
            holder.item_contact_service_on.setText("我的服务一");
        }
        if (position == 1) {
            holder.item_contact_service_on.setText("我的服务二");
        }
        if (position == 2) {
            holder.item_contact_service_on.setText("我的服务三");
        }
        if (position == 3) {
            holder.item_contact_service_on.setText("我的服务四");
        }
        if (position == 4) {
            holder.item_contact_service_on.setText("我的服务五");
        }

        // Price shows only when set: the yen sign, then the price through formateMoney with a
        // thousands-grouping pattern, then "/unit" when a unit exists. An empty result later shows
        // common_un_set.
        String price = "";
        if (!AgentUtils.isBlank(model.getPrice())) {
            price = '\u00A5' + AgentUtils.formateMoney("##,##0", model.getPrice());
            if (!AgentUtils.isBlank(model.getUnit())) {
                price = price + "/" + model.getUnit();
            }
        }
        // Prefixes are added from the inside out, so telephone 12345678 with area code 010 and
        // country code 86 becomes "86 010 12345678". Area and country codes without a telephone
        // give an empty string.
        String phone = "";
        if (!AgentUtils.isBlank(model.getTelephone())) {
            phone = model.getTelephone();
            if (!AgentUtils.isBlank(model.getArea_code())) {
                phone = model.getArea_code() + " " + phone;
            }
            if (!AgentUtils.isBlank(model.getCountry_code1())) {
                phone = model.getCountry_code1() + " " + phone;
            }
        }

        // An 11-character mobile is split 3-4-4 only when a country code exists, so 13812345678
        // with code 86 becomes "86 138-1234-5678". Without a code, the raw number is shown.
        String mobile = "";
        if (!AgentUtils.isBlank(model.getMobilephone())) {
            mobile = model.getMobilephone();
            if (!AgentUtils.isBlank(model.getCountry_code2())) {
                if (!AgentUtils.isBlank(mobile)) {
                    if (mobile.length() == 11) {
                        mobile = mobile.substring(0, 3) + "-" + mobile.substring(3, 7) + "-" + mobile.substring(7, 11);
                    }
                }

                mobile = model.getCountry_code2() + " " + mobile;
            }
        }

        if (!AgentUtils.isBlank(model.getTag())) {
            holder.item_contact_service_one_name.setText(model.getTag());
        } else {
            holder.item_contact_service_one_name.setText(context.getString(R.string.common_un_set));
        }

        if (!AgentUtils.isBlank(model.getContent())) {
            holder.item_contact_service_one_content.setText(model.getContent());
        } else {
            holder.item_contact_service_one_content.setText(context.getString(R.string.common_un_set));
        }

        if (!AgentUtils.isBlank(price)) {
            holder.item_contact_service_one_price.setText(price);
        } else {
            holder.item_contact_service_one_price.setText(context.getString(R.string.common_un_set));
        }

        if (!AgentUtils.isBlank(phone)) {
            holder.item_contact_service_one_phone.setText(phone);
        } else {
            holder.item_contact_service_one_phone.setText(context.getString(R.string.common_un_set));
        }

        if (!AgentUtils.isBlank(mobile)) {
            holder.item_contact_service_one_mobile.setText(mobile);
        } else {
            holder.item_contact_service_one_mobile.setText(context.getString(R.string.common_un_set));
        }
        boolean on_visit = AgentUtils.isBitSet(model.getCategory(), 0);//上门服务
        boolean on_arrive = AgentUtils.isBitSet(model.getCategory(), 1);//到店服务
        boolean phone_consulting = AgentUtils.isBitSet(model.getCategory(), 2);//电话咨询

        // Labels after the first are appended with a leading space. With bits 0 and 2 set, the
        // text is the first and third labels separated by a space; with bit 0 clear, the text
        // starts with a space.
        String type = "";
        if (on_visit) {
            type = "上门服务";
        }
        if (on_arrive) {
            type += " 到店服务";
        }
        if (phone_consulting) {
            type += " 电话咨询";
        }
        if (!AgentUtils.isBlank(type)) {
            holder.item_contact_service_one_type.setText(type);
        } else {
            holder.item_contact_service_one_type.setText(context.getString(R.string.common_un_set));
        }

        // The stored user is read again on each bind, and its JID name must equal the row's userId
        // for the edit button to show.
        userModel = AgentSharedPreferences.getUserInfo(context);
        if (JID.getName(userModel.getUser_id()).equals(listData.get(position).getUserId())) {
            holder.item_contact_service_edit.setVisibility(View.VISIBLE);
        } else {
            holder.item_contact_service_edit.setVisibility(View.GONE);
        }

        // Listeners are bound again on every bind, so a recycled row acts on its current position
        // and not on the one it was built for.
        holder.item_contact_service_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.goToUserServiceActivity(listData.get(position).getServiceId());
            }
        });

        // The number is taken from the formatted phone above, so it carries the spaces added
        // there, and is empty when no phone was set.
        final String phoneNo = phone;
        holder.item_contact_service_one_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getCallNo runs once to test for an empty number and again on the dash-free
                // string to build the tel: URI. An empty phone therefore never starts a call.
                if (!AgentUtils.isBlank(getCallNo(phoneNo))) {
                    // The CALL action dials at once without a dialer screen and needs the
                    // CALL_PHONE permission.
                    Intent phoneIntent = new Intent("android.intent.action.CALL");
                    phoneIntent.setData(Uri.parse("tel:" + getCallNo(phoneNo.replaceAll("-", ""))));
                    context.startActivity(phoneIntent);
                }
            }
        });

        // A mobile without a country code has no spaces, so getCallNo returns it as is. With a
        // code, the two-part string is also returned unchanged, and the dashes from the 3-4-4
        // split stay in the URI.
        final String mobileNo = mobile.trim();
        holder.item_contact_service_one_mobile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AgentUtils.isBlank(getCallNo(mobileNo))) {
                    Intent phoneIntent = new Intent("android.intent.action.CALL");
                    phoneIntent.setData(Uri.parse("tel:" + getCallNo(mobileNo)));
                    context.startActivity(phoneIntent);
                }
            }
        });


        return convertView;
    }

    /**
     * The new list is stored even when null, but the view is notified only for a non-null list.
     */
    public void upDateList(List<PersonService> list) {
        this.listData = list;
        if (listData != null) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Turns a displayed number into a dialable one by dropping the spaces, and the trunk "0" after
     * a country code. Three parts: "86 010 12345678" gives "861012345678". Two parts with a leading
     * 0: "010 12345678" gives "01012345678". Any other shape, or no leading 0, is returned trimmed with its spaces
     * kept. For example, "86 138-1234-5678" comes back unchanged.
     */
    private String getCallNo(String no) {
        // Splits on single spaces, which are the separators getView puts between the codes and the
        // number.
        String[] spStr = no.split(" ");
        if (spStr.length == 3) {
            if (spStr[1].startsWith("0")) {
                return spStr[0] + spStr[1].substring(1, spStr[1].length()) + spStr[2];
            } else {
                return no.trim();
            }
        } else if (spStr.length == 2) {
            if (spStr[0].startsWith("0")) {
                return spStr[0] + spStr[1];
            } else {
                return no.trim();
            }
        } else {
            return no.trim();
        }
    }
}
