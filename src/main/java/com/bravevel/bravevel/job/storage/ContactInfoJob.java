/*
 * Fetches profile details for a list of user ids from the server and stores each returned person
 * in the local database, announcing progress on the application event bus. The list comes either
 * directly from a constructor or from the keys of a map whose values serve as remark names. onRun
 * opens a database helper, queues a POST whose body carries the ids, and posts success once the
 * request is queued. The response listener starts a new thread that parses the data array and
 * creates or updates one Person row per entry with a non-blank user name.
 */
package com.bravevel.bravevel.job.storage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.PersonModel;
import com.bravevel.bravevel.model.UserEditModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加联系人的基本资料，获取电话，姓名，邮箱，岗位
 *
 */
public class ContactInfoJob extends BaseJob {

    /**
     * User ids to request, set by the list or map constructors; the Params constructor leaves it
     * null, and the size check in requestPersonInfo then throws, which onRun turns into an error
     * event.
     */
    private List<String> contracts = null;
    /**
     * Optional map from user id to remark name, set only by the map constructor; while it is null,
     * savePersonInfo writes no remark fields.
     */
    private Map<String,String> names = null;

    public ContactInfoJob(Params pJobParams) {
        super(pJobParams);
    }

    public ContactInfoJob(List<String> contracts) {
        super(null);
        this.contracts = contracts;
    }

    /**
     * The map's keys become the request list, so every id sent can carry a remark; e.g.
     * {"12":"Boss"} sends ["12"] and later stores "Boss" as the remark for user 12.
     */
    public ContactInfoJob(Map<String,String> names) {
        super(null);

        contracts = new ArrayList<String>();
        contracts.addAll(names.keySet());

        this.names = names;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        // Announces that the job entered the queue, the first of the queue, success, error and
        // withdraw events this job posts.
        YHApplication.get().getEventBus().post(new StorageJobEvent(ReceiveEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        // Any exception from opening the helper or building and queueing the request ends in a
        // single error event instead of being thrown out of onRun.
        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);

            try {
                requestPersonInfo(contracts, helper);
            } finally {
                // Releasing in finally returns the helper reference taken above even when
                // requestPersonInfo throws.
                OpenHelperManager.releaseHelper();
            }

            // Posted as soon as the request is handed to the request queue; the reply and the
            // database writes happen later on other threads, and they report only failures.
            YHApplication.get().getEventBus().post(new StorageJobEvent(ReceiveEvent.EventType.success));
        } catch (Exception e) {
            YHApplication.get().getEventBus().post(new StorageJobEvent(ReceiveEvent.EventType.error));
        }

    }

    /**
     *请求同事联系人信息
     */
    private void requestPersonInfo(final List<String> contracts, final DatabaseHelper helper) {

        // An empty id list sends nothing, and onRun still posts success.
        if (contracts.size() == 0) {
            return;
        }

        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST, ServerConstants.Path.GET_PERSON_INFO(YHApplication.get()),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {

                        // Database writes run on a new thread started from the response callback;
                        // a failure there posts its own error event, separate from the events
                        // onRun posts.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    savePersonInfo(response, helper);
                                } catch (Exception e) {
                                    YHApplication.get().getEventBus().post(new StorageJobEvent(ReceiveEvent.EventType.error));
                                }
                            }
                        }).start();

                    }
                }) {
            // The POST body is a PersonInfoForm built from the ids, serialised by its toString and
            // encoded with the platform default charset.
            @Override
            public byte[] getBody() {
                // The array is sized to the list, so toArray copies the ids into it in list order.
                String[] user = new String[contracts.size()];
                return new PersonInfoForm(contracts.toArray(user)).toString()
                        .getBytes();
            }
        };

        YHApplication.get().getRequestQueue().add(request);
    }

    /**
     * Parses the reply as a PersonModel, maps each UserEditModel onto a new Person and returns the
     * sum of the createOrUpdate results.
     */
    private int savePersonInfo(JSONObject result, DatabaseHelper helper) {
        int count = 0;
        PersonModel info = JSON.parseObject(result.toString(),
                PersonModel.class);

        UserEditModel[] datas = info.getData();

        // Takes a fresh helper reference on this background thread in place of the parameter,
        // balanced by the release in the finally below.
        helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        try {

        PersonLogic logic = new PersonLogic(helper);
        for (UserEditModel data : datas) {
            // Entries with a blank user name are skipped entirely and add nothing to the count.
            if (!AgentUtils.isBlank(data.getUser_name())) {
                Person dto = new Person();
                dto.setCompany(data.getCompany());
                dto.setDegrees(data.getDegrees());
                dto.setEmail(data.getEmail());

                // Numeric fields arrive as strings; blank ones leave the Person default, while
                // non-numeric text throws NumberFormatException, which the save thread turns into
                // an error event.
                if (!AgentUtils.isBlank(data.getGender())) {
                    dto.setGender(Integer.parseInt(data.getGender()));
                }
                dto.setName(data.getUser_name());
                dto.setPhone(data.getPhone());
                if (!AgentUtils.isBlank(data.getUser_name())) {
                    dto.setPinyin(PinyinUtil.getPinYin(data.getUser_name()));
                }
                dto.setPosition(data.getPosition());
                dto.setProfilephoto(data.getProfile_photo());
                dto.setQq(data.getQq());
                // The QR code link is a fixed prefix followed by the user id, so user 12 gets a
                // value ending in person_12.
                dto.setQRCode("http://www.qr.example/qr_code/person_" + data.getUser_id());

                // The remark name and its pinyin come from the constructor's map, keyed by the
                // returned user id; ids missing from the map get no remark.
                if (names != null && names.get(data.getUser_id()) != null) {
                    dto.setRemarkname(names.get(data.getUser_id()));
                    dto.setRemarkpinyin(PinyinUtil.getPinYin(names.get(data.getUser_id())));
                }
                dto.setSalary(data.getSalary());
                dto.setSignature(data.getSignature());
                dto.setSituation(data.getJob_idea());
                dto.setUserId(data.getUser_id());
                dto.setWeixin(data.getWeixin());
                dto.setWorkaddress(data.getWork_address());
                dto.setWorkyear(data.getWork_year());
                dto.setYuke(data.getYuke());
                if (!AgentUtils.isBlank(data.getUser_type())) {
                    dto.setUserType(Integer.valueOf(data.getUser_type()));
                }
                dto.setEducation(data.getEducation());
                dto.setExperience(data.getExperience());
                dto.setIntroduction(data.getIntroduction());
                dto.setBackground(data.getBackground());
                if (!AgentUtils.isBlank(data.getBroadcast_flag())) {
                    dto.setBroadcastflag(Integer.parseInt(data.getBroadcast_flag()));
                }
                if (!AgentUtils.isBlank(data.getMessage_flag())) {
                    dto.setMessageflag(Integer.parseInt(data.getMessage_flag()));
                }
                if (!AgentUtils.isBlank(data.getNotice_flag())) {
                    dto.setNoticeflag(Integer.parseInt(data.getNotice_flag()));
                }
                dto.setLongitude(data.getLongitude());
                dto.setLatitude(data.getLatitude());
                dto.setAddress(data.getAddress());
                if (!AgentUtils.isBlank(data.getTag())) {
                    dto.setTag(data.getTag());
                }
                if (!AgentUtils.isBlank(data.getFocus_tag())) {
                    dto.setFocustag(data.getFocus_tag());
                }
                dto.setIsFocus(data.getIsFocus());
                dto.setFans_count(data.getFans_count());
                dto.setFollow_count(data.getFollow_count());
                dto.setPublish_job_count(data.getPublish_job_count());
                dto.setRecevie_job_count(data.getReceive_job_count());
                dto.setGrade_score(data.getGrade_score());
                if (!AgentUtils.isBlank(data.getEstimate_score())) {
                    dto.setEstimate_score(data.getEstimate_score());
                }
                // Each saved entry adds the result of createOrUpdate to the count.
                count += logic.createOrUpdate(dto);
            }
        }
        } finally {
            OpenHelperManager.releaseHelper();
        }

        return count;
    }


    @Override
    protected void onCancel() {
        super.onCancel();

        // Cancelling posts withdraw, so listeners see the job leave without a result.
        YHApplication.get().getEventBus().post(new StorageJobEvent(ReceiveEvent.EventType.withdraw));
    }

    /**
     * Bus event for this job's lifecycle; every event created in this file uses the
     * single-argument constructor, so contracts stays null.
     */
    public static class StorageJobEvent extends ReceiveEvent {
        String[] contracts = null;

        public StorageJobEvent() {
        }

        public StorageJobEvent(EventType type) {
            super(type);
        }

        public StorageJobEvent(EventType type, String[] contracts) {
            super(type);
            this.contracts = contracts;
        }

        public String[] getContracts() {
            return contracts;
        }

        public void setContracts(String[] contracts) {
            this.contracts = contracts;
        }
    }

    /**
     * Request form whose user field holds the ids sent in the POST body.
     */
    private class PersonInfoForm extends BaseForm {
        String[] user = null;

        public PersonInfoForm(String[] user) {
            this.user = user;
        }

        public String[] getUser() {
            return user;
        }

        public void setUser(String[] user) {
            this.user = user;
        }
    }
}
