/*
 * Dialog that lets the user pick a province from a fixed 34-entry list and passes the chosen full
 * name to listener.setProvince before closing. The preselected row comes from the saved province,
 * read from sk_set_province, falling back to sk_province and then to 广东. That value is cut to its
 * first two characters and matched by substring against the list.
 */
package com.dallelix.live.tv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.widget.MListView;

public class ProvinceDialog extends Dialog implements AdapterView.OnItemClickListener {


    public Context context;
    public LivePresenter listener;
    public MListView listView;
    public String province;
    /**
     * Order matters: indexOfProvince returns the first entry containing the saved prefix, and
     * index 0 is the fallback when nothing matches.
     */
    public String[] provinces = new String[]{
            "北京",
            "上海",
            "天津",
            "重庆",
            "黑龙江",
            "吉林",
            "辽宁",
            "内蒙古",
            "河北",
            "山西",
            "陕西",
            "山东",
            "新疆",
            "西藏",
            "青海",
            "甘肃",
            "宁夏",
            "河南",
            "江苏",
            "湖北",
            "浙江",
            "安徽",
            "福建",
            "江西",
            "湖南",
            "贵州",
            "四川",
            "广东",
            "云南",
            "广西",
            "海南",
            "香港",
            "澳门",
            "台湾"
    };

    public ProvinceDialog(Context context, int theme, LivePresenter listener) {
        super(context, theme);
        // Must run before setContentView in onCreate, because window features cannot be requested
        // once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.listener = listener;
        String pv = ConfigUtils.getInstance().getString("sk_province", "广东");
        province = ConfigUtils.getInstance().getString("sk_set_province", pv);
        // Only the first two characters are kept so longer saved names still match; e.g. 黑龙江省
        // becomes 黑龙, which 黑龙江 contains, giving index 4.
        if (!TextUtils.isEmpty(province) && province.length() > 2) {
            province = province.substring(0, 2);
        }
    }

    /**
     * Linear scan by substring: the first hit wins, and no hit returns 0, so an unknown name
     * preselects 北京.
     */
    public int indexOfProvince(String name) {
        for (int i = 0; i < provinces.length; i++) {
            String item = provinces[i];
            if (item.contains(name)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_province);
        listView = (MListView) findViewById(R.id.lv_province);
        listView.setOnItemClickListener(this);
        int postion = indexOfProvince(province);
        // The same position drives both scrolling with setSelection and the radio check with
        // setItemChecked, which relies on CHOICE_MODE_SINGLE being set first.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, provinces));
        listView.setSelection(postion);
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setSelector(R.drawable.wheel_va_focus);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        listView.requestFocus();
        listView.setItemChecked(postion, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In single-choice mode the list updates its checked item before calling this listener, so
        // the checked position is the clicked row.
        int postion = listView.getCheckedItemPosition();
        String str = provinces[postion];
        listener.setProvince(str);
        dismiss();
    }
}
