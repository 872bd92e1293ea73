/*
 * Search screen for released tasks. A keyword typed in the header box, a category picked from a
 * dialog, or a province, city and district picked from a three-level wheel each reset paging to
 * page 1 and call getData. The task search (mark 19) and the category fetch (mark 25) both answer
 * through the one httpCallback, which tells them apart by mark. The district tree is read once
 * from a bundled JSON asset into the parallel option lists the picker needs. The last picked wheel
 * positions are saved and restored as a comma-separated string.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.HomeListAdapter;
import com.oblania.taskReleaseApp.bean.ChooseProvinceBean;
import com.oblania.taskReleaseApp.bean.SearchTaskBean;
import com.oblania.taskReleaseApp.bean.TaskTypeBean;
import com.oblania.taskReleaseApp.bean.TypeChooseBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.ScoreDialog;
import com.oblania.taskReleaseApp.view.XListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/*
   搜索任务界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView textView1, textView2, textView3;
    private View line1, line2, line3;
    private LinearLayout progressLinear;
    /**
     * Wheel indexes of the last district pick, restored from the saved string in initView and used
     * to preselect the picker; all three stay 0 when nothing was saved.
     */
    private int provincePos, cityPos, regionPos;//用户上一次选择的地点信息
    private int type = 1;//搜索类型
    private XListView listView;
    private EditText editText;
    private HomeListAdapter adapter;
    /**
     * Kept as a string because it is sent as is with the request; onResult parses it to compare
     * against the returned row count.
     */
    private String pageSize = "10";//每页显示数量
    /**
     * True only for a load-more request; onResult uses it to decide whether a failed task request
     * rolls pageNo back and how an empty page is reported.
     */
    private boolean isLoad = false;
    /**
     * Page index sent with each task request; every new keyword, refresh, category or district
     * pick resets it to 1.
     */
    private int pageNo = 1;
    /**
     * First category group from the mark-25 response; null until that answer arrives, so the
     * category tab opens no dialog before then.
     */
    private TaskTypeBean bean;
    private String name = "";//搜索关键字
    private String areaId = "";//区县id
    private String cityId = "";//城市id
    private String taskTypeId = "";//任务分类id

    /**
     * Province tree parsed from the asset; initJsonData makes options1Items this same list object,
     * not a copy.
     */
    private ArrayList<ChooseProvinceBean> chooseProvinceBeen = new ArrayList<>();
    private ArrayList<ChooseProvinceBean> options1Items = new ArrayList<>();
    /**
     * options2Items.get(p) holds the city names of province p, and options3Items.get(p).get(c) the
     * district names of city c in it, in bean-tree order so picker indexes map back to ids.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * The picker sets these names and provinceId, but getData sends only cityId and areaId.
     */
    private String province = "";//省
    private String city = "";//市
    private String region = "";//区县
    private String provinceId = "";//省id
    private int flag = 0;//为1时固定使用指定的任务分类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        // init and initStat come after setContentView, and initView runs last because its view
        // lookups need the layout inflated on the line before.
        init();
        initStat();
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            flag = getIntent().getIntExtra("flag", 0);
        }
        headTitle.setText(getResources().getString(R.string.search_task));
        String posTag = UserInfoUtil.getPosTag2(context);
        System.out.println("获取的位置数据" + posTag);
        // The saved value holds province, city and district indexes joined by commas; for example
        // "3,0,2" gives provincePos 3, cityPos 0 and regionPos 2.
        if (TextUtil.isValidate(posTag)) {
            String[] sp = posTag.split(",");
            provincePos = Integer.valueOf(sp[0]);
            cityPos = Integer.valueOf(sp[1]);
            regionPos = Integer.valueOf(sp[2]);
        }

        textView1 = (TextView) findViewById(R.id.search_activity_text1);
        textView2 = (TextView) findViewById(R.id.search_activity_text2);
        textView3 = (TextView) findViewById(R.id.search_activity_text3);
        line1 = findViewById(R.id.search_activity_line1);
        line2 = findViewById(R.id.search_activity_line2);
        line3 = findViewById(R.id.search_activity_line3);
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        listView = (XListView) findViewById(R.id.home_fragment_listView);
        // Pull-to-refresh is on from the start; load-more stays off until a task page comes back
        // full.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new HomeListAdapter(context);
        listView.setAdapter(adapter);

        editText = (EditText) findViewById(R.id.head_title_edit);
        headRight.setOnClickListener(this);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event starts a search, so one Enter press sends one request rather
                // than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // A new keyword restarts at page 1 and keeps whatever category or district id
                    // is still set.
                    name = editText.getText().toString().trim();
                    isLoad = false;
                    pageNo = 1;
                    getData();
                }
                // Returning false lets the text box still handle the key itself.
                return false;
            }
        });
        //设置监听
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);

        // The district lists are filled synchronously here, before any picker can open; the
        // category request and the first task request then share one callback and are told apart
        // by marks 25 and 19.
        initJsonData();
        JsonUtils.getTypeClassify(context, 25, httpCallback);
        getData();

        headLeft.setOnClickListener(this);
    }

    /**
     * 获取任务列表
     */
    private void getData() {
        // With flag 1 from the intent, this fixed category id is reapplied before every request
        // and overrides any category chosen or cleared in onClick.
        if (flag == 1) {
            taskTypeId = "57324af116504d0c807f3799a87w4123";
        }
        // Only cityId and areaId carry the district filter. Mark 19 comes back to onResult as the
        // task-list case.
        JsonUtils.searchTask(context, userBean.id, "", "", name, taskTypeId, "Release"
                , areaId, cityId, pageNo, pageSize, 19, httpCallback);
    }


    @Override
    public void onClick(View v) {
        // Each tab highlights itself and shows its underline, then clears the category, city and
        // district ids, so filters from different tabs never combine.
        switch (v.getId()) {
            case R.id.search_activity_text1://全部
                type = 1;
                textView1.setTextColor(getResources().getColor(R.color.blue_4D93FD));
                textView2.setTextColor(getResources().getColor(R.color.gray_333333));
                textView3.setTextColor(getResources().getColor(R.color.gray_333333));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                // The All tab only clears filters; the list is fetched again on the next search,
                // refresh or load-more.
                taskTypeId = "";
                cityId = "";
                areaId = "";
                break;
            case R.id.search_activity_text2://分类
                type = 2;
                textView1.setTextColor(getResources().getColor(R.color.gray_333333));
                textView2.setTextColor(getResources().getColor(R.color.blue_4D93FD));
                textView3.setTextColor(getResources().getColor(R.color.gray_333333));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                taskTypeId = "";
                cityId = "";
                areaId = "";
                // No dialog opens until the category response has set bean; the search then starts
                // from the choice made in the dialog.
                if (bean != null)
                    showDataDialogs(bean.type, 2);
                break;
            case R.id.search_activity_text3://地域
                type = 3;
                textView1.setTextColor(getResources().getColor(R.color.gray_333333));
                textView2.setTextColor(getResources().getColor(R.color.gray_333333));
                textView3.setTextColor(getResources().getColor(R.color.blue_4D93FD));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);
                taskTypeId = "";
                cityId = "";
                areaId = "";
                // The picker's confirm callback sends the new search; cancelling leaves both ids
                // empty.
                showPickerView();
                break;
            case R.id.head_left:
                finish();
                break;
        }
    }

    /**
     * 数据处理
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int mark, Object[] objects) {
            // Every response, the category fetch included, ends the pull animations and hides the
            // progress panel.
            listView.stopRefresh();
            listView.stopLoadMore();
            progressLinear.setVisibility(View.GONE);
            // objects[1] is the status: "S" means success, "-1" a network failure, and anything
            // else a server message taken from objects[2].
            String stat = (String) objects[1];
            // Only a failed load-more of the task list steps the page back; refreshes and new
            // searches already sit at page 1.
            if (!stat.equals("S") && mark == 19 && isLoad) {
                pageNo--;
            }
            if (stat.equals("S")) {
                switch (mark) {
                    case 19://获取任务列表
                        List<SearchTaskBean> data = (List<SearchTaskBean>) objects[0];
                        if (TextUtil.isValidate(data)) {
                            // Only the first element is read, and its task list is the page.
                            SearchTaskBean searchTaskBean = data.get(0);
                            if (TextUtil.isValidate(searchTaskBean.task)) {
                                // A short page marks the end: with pageSize 10, 7 rows turn
                                // load-more off and 10 rows keep it on.
                                if (searchTaskBean.task.size() < Integer.valueOf(pageSize)) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                                // isLoad is passed so the adapter gets the same first-page or
                                // next-page state the request was made with.
                                adapter.addList(searchTaskBean.task, isLoad);
                                adapter.notifyDataSetChanged();
                            } else {
                                listView.setPullLoadEnable(false);
                                if (isLoad) {
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                                } else {
                                    adapter.addList(searchTaskBean.task, isLoad);
                                    adapter.notifyDataSetChanged();
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                                }
                            }
                        }
                        break;
                    case 25://获取任务分类
                        // Only the first category group is kept, and its type list feeds
                        // showDataDialogs.
                        List<TaskTypeBean> taskTypeData = (List<TaskTypeBean>) objects[0];
                        if (TextUtil.isValidate(taskTypeData)) {
                            bean = taskTypeData.get(0);
                        }
                        break;
                }
            } else if (stat.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) objects[2], Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onRefresh() {
        // Refresh goes back to page 1 and keeps the current keyword and filters.
        isLoad = false;
        pageNo = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        isLoad = true;
        // pageNo is incremented before the request is made and is rolled back if the request
        // fails.
        pageNo++;
        getData();
    }

    /**
     * 分类选择框
     */
    public void showDataDialogs(final List<TypeChooseBean> list, final int flag) {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_data_dialog, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.select_data_dialog_linear);
        // Clears whatever the dialog layout holds, so only the generated rows remain.
        linearLayout.removeAllViews();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TypeChooseBean chooseBean = list.get(i);
                View view = mInflater.inflate(R.layout.data_choose_view_item, null);
                TextView text = (TextView) view.findViewById(R.id.data_choose_view_item_text);
                text.setText(chooseBean.name);
                // The index tag lets the click handler look the item back up in list.
                text.setTag(i);

                View line = view.findViewById(R.id.data_choose_view_item_line);
                // The last row hides its divider, so dividers only separate rows.
                if (i == list.size() - 1) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }

                linearLayout.addView(view);

                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Reads the index back from the tag set above; the dialog closes even when
                        // flag is not 2.
                        int pos = (int) v.getTag();
                        TypeChooseBean chooseBean = list.get(pos);
                        if (flag == 2) {
                            taskTypeId = chooseBean.id;
                            isLoad = false;
                            pageNo = 1;
                            getData();
                        }
                    }
                });
            }
        }

        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_more_style);
    }

    /**
     * 从asset路径下读取对应地址json数据并转换为Bean对象
     */
    private void initJsonData() {//解析数据

        // Reads the whole newcity.json asset as UTF-8 into one string and keeps the first result
        // object of the parse, the province list; any exception is printed and leaves
        // chooseProvinceBeen empty, so the loops below build nothing.
        try {
            StringBuilder sb = new StringBuilder();
            InputStreamReader isr = new InputStreamReader(getAssets().open("newcity.json"), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            isr.close();
            List<ChooseProvinceBean> jsonBean = (List<ChooseProvinceBean>) JsonUtils.getJsonList(sb.toString(), ChooseProvinceBean.class)[0];
            chooseProvinceBeen.addAll(jsonBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same list object, so options1Items and chooseProvinceBeen always change together.
        options1Items = chooseProvinceBeen;
        /**
         * 添加城市数据
         * 添加地区数据
         */
        for (int i = 0; i < chooseProvinceBeen.size(); i++) {//遍历省份
            // One pass per province: a province with 2 cities of 3 districts each adds a list of 2
            // names to options2Items and a list of two 3-name lists to options3Items.
            ArrayList<String> options2Items_01 = new ArrayList<>();
            ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();
            for (int c = 0; c < chooseProvinceBeen.get(i).getList().size(); c++) {//遍历该省份的所有城市
                options2Items_01.add(chooseProvinceBeen.get(i).getList().get(c).getName());
                ArrayList<String> options3Items_01_01 = new ArrayList<>();
                for (int d = 0; d < chooseProvinceBeen.get(i).getList().get(c).getList().size(); d++) {//遍历该城市的所有地区
                    options3Items_01_01.add(chooseProvinceBeen.get(i).getList().get(c).getList().get(d).getName());
                }
                options3Items_01.add(options3Items_01_01);
            }
            options2Items.add(options2Items_01);
            options3Items.add(options3Items_01);
        }

    }

    /**
     * 选择地区的dialog
     */
    private void showPickerView() {
        // On confirm, the three wheel indexes are saved for initView to restore. Names come from
        // the option lists and ids from the bean tree at the same indexes, then a page-1 search is
        // sent.
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                provincePos = options1;
                cityPos = options2;
                regionPos = options3;
                UserInfoUtil.rememberPos2(context, provincePos + "," + cityPos + "," + regionPos);
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText() + options2Items.get(options1).get(options2) + options3Items.get(options1).get(options2).get(options3);
                province = options1Items.get(options1).getPickerViewText();
                provinceId = options1Items.get(options1).getId();
                city = options2Items.get(options1).get(options2);
                // Ids are read from the bean tree because the option lists hold only names.
                cityId = options1Items.get(options1).getList().get(options2).getId();
                region = options3Items.get(options1).get(options2).get(options3);
                areaId = options1Items.get(options1).getList().get(options2).getList().get(options3).getId();
                isLoad = false;
                pageNo = 1;
                getData();
            }
        })
                .setTitleText("")
                .setSelectOptions(provincePos, cityPos, regionPos)
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.GRAY) //设置选中项文字颜色
                .setContentTextSize(18)
                .setOutSideCancelable(true)
                .setCancelColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#666666"))
                .setDividerColor(Color.parseColor("#d2d2d2"))
                .setTitleBgColor(Color.parseColor("#ffffff"))
                .build();
        // The three lists must stay index-aligned with options1Items, or the wheels would pair
        // cities with the wrong province.
        optionsPickerView.setPicker(options1Items, options2Items, options3Items);
        optionsPickerView.show();
    }
}
