/*
 * Lets the user pick an optional start day and end day and hands them back to the caller as
 * millisecond values. Incoming values arrive as intent extras, and NODATA means "not set".
 * initData fills the values and their flags. Tapping either row opens a DatePickerDialog whose
 * result updates that side's value, flag and text. The clear buttons reset a side to unset. The
 * submit button checks that the start day is not after a set end day, then returns both values
 * with setResult and finishes. Every listener reads and writes the same startDate/endDate fields
 * and their flags.
 */
package com.bravevel.bravevel.activity.live;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bravevel.bravevel.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * class SelectTaskTimeActivity
 *
 * 选择时间界面
 */
public class SelectTaskTimeActivity extends LiveBaseActivity{
    /**
     * These intent extra keys are read in initData for the incoming values and written by the
     * submit listener for the result, so the caller uses the same keys in both directions.
     */
    public static final String STARTTIME = "STARTTIME";
    public static final String ENDTIME = "ENDTIME";

    /**
     * Sentinel meaning "no date". getLongExtra falls back to it when an extra is absent, and the
     * submit listener writes it back for any side whose flag is false.
     */
    public static final int NODATA = -1;

    /**
     * 是否存在起始时间
     */
    private boolean StartDateFlag = false;
    /**
     * 是否存在结束时间
     */
    private boolean EndDateFlag = false;

    /**
     * 起始时间
     */
    private long startDate = NODATA;
    /**
     * 结束时间
     */
    private long endDate = NODATA;
    /**
     * 开始时间的View（包括button）
     */
    private View activity_select_task_time_start_view;
    /**
     * 结束时间的View(包括Button)
     */
    private View  activity_select_task_time_end_view;
    
    /**
     * 开始时间显示部分
     */
    private TextView activity_select_task_time_start_text;
    /**
     * Both clear buttons share one ClearClickOnListener, which tells them apart by view id.
     */
    private View activity_select_task_time_start_clear_btn;
    /**
     * 结束时间显示部分
     */
    private TextView activity_select_task_time_end_text;
    private View activity_select_task_time_end_clear_btn;

    /**
     * The submit button is handled by SetTimeClickOnListener, which validates the two days and
     * returns the result.
     */
    private View activity_select_task_time_select_btn;
    /**
     * 最小的时间
     */
    private long minDate;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_task_time);

        setAppToolbar();

        // Views are looked up first because setListeners and initData both dereference the fields
        // that initViews fills.
        initViews();

        setListeners();

        initData();

    }

    /**
     * 初始化控件
     */
    private void initViews(){
        activity_select_task_time_start_view = findViewById(R.id.activity_select_task_time_start_view);

        activity_select_task_time_start_text = (TextView)findViewById(R.id.activity_select_task_time_start_text);

        activity_select_task_time_start_clear_btn =  findViewById(R.id.activity_select_task_time_start_clear_btn);

        activity_select_task_time_end_view =  findViewById(R.id.activity_select_task_time_end_view);

        activity_select_task_time_end_text = (TextView)findViewById(R.id.activity_select_task_time_end_text);

        activity_select_task_time_end_clear_btn = findViewById(R.id.activity_select_task_time_end_clear_btn);

        activity_select_task_time_select_btn = findViewById(R.id.activity_select_task_time_select_btn);
    }

    /**
     * 设置监听
     */
    private void setListeners(){
        SelectTimeOnClick selectTimeOnClick = new SelectTimeOnClick();
        activity_select_task_time_start_view.setOnClickListener(selectTimeOnClick);
        activity_select_task_time_end_view.setOnClickListener(selectTimeOnClick);

        // 提交按钮
        activity_select_task_time_select_btn.setOnClickListener(new SetTimeClickOnListener());

        ClearClickOnListener ClearClickOnListener = new ClearClickOnListener();
        activity_select_task_time_start_clear_btn.setOnClickListener(ClearClickOnListener);
        activity_select_task_time_end_clear_btn.setOnClickListener(ClearClickOnListener);

    }
    /**
     * 初始化数据
     */
    private void initData(){
        Intent intent = getIntent();
        // A missing extra yields NODATA, which the checks below turn into the current time plus a
        // false flag.
        startDate = intent.getLongExtra(STARTTIME,NODATA);
        endDate = intent.getLongExtra(ENDTIME,NODATA);

        // An unset side still gets the current time as its value so the picker has a day to open
        // on. The flag, not the value, records that nothing was chosen.
        if(startDate == NODATA){
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            Date date = new Date();
            calendar.setTime(date);
            startDate = calendar.getTimeInMillis();
            StartDateFlag = false;
        }else{
            StartDateFlag = true;
        }

        if(endDate == NODATA){
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            Date date = new Date();
            calendar.setTime(date);
            endDate = calendar.getTimeInMillis();
            EndDateFlag = false;
        }else{
            EndDateFlag = true;
        }

        Date date = new Date(startDate);
        // Formats in the device's default time zone. The text is then replaced by the not-set
        // string when the flag is false.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String string = simpleDateFormat.format(date);
        string = StartDateFlag ? string : getString(R.string.cloud_ring_select_time_no_set);

        activity_select_task_time_start_text.setText(string);

        date = new Date(endDate);
        string = simpleDateFormat.format(date);
        string = EndDateFlag ? string : getString(R.string.cloud_ring_select_time_no_set);

        activity_select_task_time_end_text.setText(string);

        // This is the lower bound for the start picker: the incoming start or, if there was none,
        // the moment initData ran. Clearing either side also resets its value to this bound.
        minDate = startDate;
    }
    /**
     * 触发选择时间
     */
    private class SelectTimeOnClick implements View.OnClickListener{

        @Override
        public void onClick(View view){
            // The dialog opens on the tapped side's current value, which is the current time or
            // minDate when that side is unset.
            long date = view.getId() == R.id.activity_select_task_time_start_view ? startDate : endDate;
            // The end picker cannot go before the current startDate, so after a later start is
            // picked, earlier days are disabled in the end dialog. The start picker is bounded
            // only by minDate.
            long minDate = view.getId() == R.id.activity_select_task_time_start_view ?  SelectTaskTimeActivity.this.minDate
                    :  startDate ;
            showDatePickerDialog(date, minDate,
                                new DatePickOnClickListener(view.getId()));
        }
    }

    /**
     * 监听选择后时间的变化
     */
    private class DatePickOnClickListener implements  DatePickerDialog.OnDateSetListener{
        /**
         * This is the id of the row that opened the dialog. updateDate switches on it to decide
         * which side to overwrite.
         */
        int viewId;
        public DatePickOnClickListener(int id){
            viewId = id;
        }
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
            updateDate(year, monthOfYear, dayOfMonth);
        }
        /**
         * 更新显示时间
         * @param year 年
         * @param month 月
         * @param day 天
         */
        private void updateDate(int year, int month, int day){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            switch (viewId){
                case R.id.activity_select_task_time_start_view:
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    // The month is zero-based as the DatePicker delivers it, which is what
                    // Calendar.set expects. set keeps the current time of day, so the stored
                    // millis are the chosen day at the present clock time.
                    calendar.set(year, month , day);
                    startDate = calendar.getTimeInMillis();
                    StartDateFlag = true;
                    Date date = new Date(startDate);
                    String string = simpleDateFormat.format(date);
                    setText(activity_select_task_time_start_text, string);
                    break;
                case R.id.activity_select_task_time_end_view:
                    calendar = Calendar.getInstance(Locale.CHINA);
                    calendar.set(year, month , day);
                    endDate = calendar.getTimeInMillis();
                    EndDateFlag = true;
                    date = new Date(endDate);
                    string = simpleDateFormat.format(date);
                    setText(activity_select_task_time_end_text, string);
                    break;
            }
        }
        /**
         * 设置显示值
         * @param tv 需要设置的TextView
         * @param date 日期
         */
        private void setText(TextView tv, String date){
            tv.setText(date);
        }
    }
    /**
     * 显示选择时间的操作
     * @param date 原有的时间
     * @param minDate 选择日期不能小于此日期
     * @param Datelistener 选择时间后的监听器
     */
    private void showDatePickerDialog(long date,
                                      long minDate,
                                      DatePickerDialog.OnDateSetListener Datelistener){
        int year, month, day;
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        Date datei = new Date(date);
        datei.setTime(date);
        calendar.setTime(datei);

        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, matching the DatePickerDialog constructor. The title adds
        // one to show the usual month number, so 0 is displayed as 1.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.YHThemeDatePick, Datelistener, year, month, day);

        String  title = String.format(
                        getString(R.string.cloud_ring_select_time_yy_mm_dd),
                        year,
                        month + 1,
                        day);
        datePickerDialog.setTitle(title);

        // The minimum date is applied before show, so the dialog opens already limited.
        InitDatePickerDialogStyle(datePickerDialog, minDate);
        datePickerDialog.show();

        // Styling runs after show because AlertDialog creates its buttons only when it is shown;
        // before that, getButton returns null.
        InitDateShowStyle(datePickerDialog);

    }

    /**
     * 更改日期选择器的样式
     * @param datePickerDialog DatePickerDialog
     * @param minDate 最小只能选择的日期
     */
    private void InitDatePickerDialogStyle(DatePickerDialog datePickerDialog, long minDate){
        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMinDate(minDate);
        // Walks the picker's internal layout: its first child, then that child's first child,
        // casting each of that row's children to NumberPicker. It sets each picker's private
        // mSelectionDivider drawable through reflection and stops scanning fields at the first
        // match. Reflection errors are only printed, leaving the default divider in place.
        LinearLayout llFirst = (LinearLayout)datePicker.getChildAt(0);
        if(llFirst != null){
            LinearLayout llSecond = (LinearLayout)llFirst.getChildAt(0);
            if(llSecond != null){
                for(int i = 0; i < llSecond.getChildCount(); i++ ){
                    NumberPicker picker = (NumberPicker)llSecond.getChildAt(i);
                    Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                    for(Field pf: pickerFields){
                        if(pf.getName().equals("mSelectionDivider")){
                            pf.setAccessible(true);
                            try{
                                pf.set(picker, getResources().getDrawable(R.drawable.select_task_time_picker_line));
                            }catch (IllegalArgumentException e){
                                e.printStackTrace();
                            }catch(Resources.NotFoundException e){
                                e.printStackTrace();
                            }catch(IllegalAccessException e){
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * 初始化时间选择器的显示样式
     * @param datePickerDialog DatePickerDialog
     */
    private void InitDateShowStyle(DatePickerDialog datePickerDialog){
        // The platform title divider is found by resource name. getIdentifier returns 0 when no
        // such id exists, findViewById then gives null, and the restyling is skipped.
        int divierId = getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = datePickerDialog.findViewById(divierId);
        if(divider != null){
            divider.getLayoutParams().height = 1;
            divider.setBackgroundColor(Color.GRAY);
        }

        Button button = datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE);
        button.setTextColor(getResources().getColor(R.color.yellow_light));
    }
    /**
     * 点击清除监听器
     */
    private class ClearClickOnListener implements  View.OnClickListener{
        public void onClick(View view){
            switch (view.getId()){
                case R.id.activity_select_task_time_start_clear_btn:
                    // Clearing restores minDate rather than NODATA so the next dialog still has a
                    // day to open on. The false flag makes submit report NODATA for this side.
                    startDate = minDate;
                    StartDateFlag = false;
                    activity_select_task_time_start_text.setText(getString(R.string.cloud_ring_select_time_no_set));
                    break;
                case R.id.activity_select_task_time_end_clear_btn:
                    endDate = minDate;
                    EndDateFlag = false;
                    activity_select_task_time_end_text.setText(getString(R.string.cloud_ring_select_time_no_set));
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 完成选择时间
     */
    private class SetTimeClickOnListener implements View.OnClickListener{
        public void onClick(View view){
            /**
             * 日期格式
             */
            Date date = new Date(startDate);
            // yyyyMMdd turns each day into an eight-digit number whose numeric order follows
            // calendar order: a later year, month or day always gives a larger number. This makes
            // the check compare whole days and ignore the time of day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            int startDateInt = Integer.parseInt(simpleDateFormat.format(date));

            date = new Date(endDate);
            int endDateInt = Integer.parseInt(simpleDateFormat.format(date));
            // Rejection happens only when an end day is set; an unset end never blocks submission.
            if(startDateInt > endDateInt && EndDateFlag){
                showToast(getString(R.string.cloud_ring_select_time_select_error));
            }else{
                Intent intent = new Intent();
                // Unset sides are returned as NODATA, the same convention the caller used for the
                // incoming extras.
                long start = StartDateFlag ? startDate : NODATA;
                long end = EndDateFlag ? endDate : NODATA;
                intent.putExtra(STARTTIME, start);
                intent.putExtra(ENDTIME, end);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

}
