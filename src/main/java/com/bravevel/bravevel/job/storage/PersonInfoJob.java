/*
 * Fetches one person's profile with a GET request and stores it in the local database, posting
 * queue, success, error and withdraw events on the application bus. onRun obtains a helper and
 * hands it to requestPersonInfo, which only enqueues the request. It then releases the helper and
 * posts success. The response listener starts a new thread that takes its own helper, parses the
 * reply as a StrangerModel holding a single data object, and creates or updates one Person row
 * from it. If the save fails, that thread posts an error event.
 */
package com.bravevel.bravevel.job.storage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.StrangerModel;
import com.bravevel.bravevel.model.UserEditModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

/**
 * 访问好友info获得信息
 *
 */
public class PersonInfoJob extends BaseJob {
    /**
     * The job holds no input of its own; the request is built only from the server path.
     */
    public PersonInfoJob(Params pJobParams) {
        super(pJobParams);
    }

    @Override
    public void onAdded() {
        super.onAdded();

        YHApplication.get().getEventBus().post(new StorageJobEvent(ReceiveEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        // Exceptions while opening the helper or queueing the request become an error event
        // instead of leaving onRun.
        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);

            requestPersonInfo(helper);

            // Released straight after queueing; the save thread does not use this helper and
            // obtains its own.
            OpenHelperManager.releaseHelper();

            // Posted once the request is queued, before any reply arrives; the later save can only
            // report an error.
            YHApplication.get().getEventBus().post(new StorageJobEvent(ReceiveEvent.EventType.success));
        } catch (Exception e) {
            YHApplication.get().getEventBus().post(new StorageJobEvent(ReceiveEvent.EventType.error));
        }

    }

    /**
     *查询同事请求
     */
    private void requestPersonInfo(final DatabaseHelper helper) {
        // The empty anonymous subclass leaves the behaviour of YHJsonObjectRequest unchanged.
        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, ServerConstants.Path.GET_PERSON_INFO(YHApplication.get()),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {

                        // Saving runs on a new thread, off the response callback's thread, using
                        // a helper obtained and released on that thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseHelper saveHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
                                try {
                                    savePersonInfo(response, saveHelper);
                                } catch (Exception e) {
                                    YHApplication.get().getEventBus().post(new StorageJobEvent(ReceiveEvent.EventType.error));
                                } finally {
                                    // The release in finally pairs with the getHelper above,
                                    // whether the save succeeds or throws.
                                    OpenHelperManager.releaseHelper();
                                }
                            }
                        }).start();


                    }
                }) {
        };

        YHApplication.get().getRequestQueue().add(request);
    }

    /**
     * 保存同事store
     */
    private int savePersonInfo(JSONObject result, DatabaseHelper helper) {
        int count = 0;

        StrangerModel info = JSON.parseObject(result.toString(), StrangerModel.class);

        UserEditModel data = info.getData();

        PersonLogic logic = new PersonLogic(helper);


        // Unlike the list save in ContactInfoJob, the row is written even when the user name is
        // blank; only the pinyin is skipped then.
        if (data != null) {
            Person dto = new Person();
            dto.setCompany(data.getCompany());
            dto.setDegrees(data.getDegrees());
            dto.setEmail(data.getEmail());

            // Gender is parsed only when it is non-null and non-empty; non-numeric text throws
            // NumberFormatException, which the save thread reports as an error event.
            if (data.getGender() != null && !"".equals(data.getGender())) {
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
            // The QR code link is a fixed prefix followed by the user id.
            dto.setQRCode("http://www.qr.example/qr_code/person_" + data.getUser_id());
            dto.setSalary(data.getSalary());
            dto.setSignature(data.getSignature());
            dto.setSituation(data.getJob_idea());
            dto.setUserId(data.getUser_id());
            dto.setWeixin(data.getWeixin());
            dto.setWorkaddress(data.getWork_address());
            dto.setWorkyear(data.getWork_year());
            dto.setYuke(data.getYuke());
            // The type and flag strings are converted to integers only when non-blank, so blank
            // values leave the Person defaults.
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
            // Assigns rather than adds, since at most one row is written.
            count = logic.createOrUpdate(dto);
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
     * Bus event for this job; every event posted in this file leaves contracts null.
     */
    public static class StorageJobEvent extends ReceiveEvent {
        String[] contracts = null;

        public StorageJobEvent() {
        }

        public StorageJobEvent(ReceiveEvent.EventType type) {
            super(type);
        }

        public StorageJobEvent(ReceiveEvent.EventType type, String[] contracts) {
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
}
