/*
 * Lets the user browse provinces, their cities and the cities' areas in two side-by-side lists
 * built from the city.json asset. onCreate finds the lists in initViews, then setupLists loads and
 * parses the asset into two insertion-ordered maps, province to cities and city to areas, and
 * binds the adapters. Tapping a province fills the right-hand list with its cities and marks it
 * selected. Tapping a city replaces that list with its areas and ignores further taps there until
 * a province is tapped again. The right-hand rows live in the cities list, changed in place and
 * followed by notifyDataSetChanged.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.CityListAdapter;
import com.elviro.annetconsultation.adapter.ProvinceListAdapter;
import com.elviro.annetconsultation.bean.ProvinceBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterDoctorUnionActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    /**
     * Province name to its city names, in file order; a province whose entry lacks a "c" array is
     * not added.
     */
    private final LinkedHashMap<String, List<String>> provinceCities = new LinkedHashMap<String, List<String>>();

    /**
     * City name to its area names; a city without an "a" array has no key here.
     */
    private final LinkedHashMap<String, List<String>> cityAreas = new LinkedHashMap<String, List<String>>();

    /**
     * One bean per provinceCities key, in the same order, so a list position maps back to a
     * province name.
     */
    private final List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();

    /**
     * Rows of the right-hand list: a province's cities or, after a city tap, that city's areas.
     */
    private final List<String> cities = new ArrayList<String>();

    /**
     * True while the right-hand list shows areas; city taps are ignored then.
     */
    private boolean showingAreas;

    /**
     * Province names in JSON order, including provinces left out of provinceCities.
     */
    private String[] provinceNames;

    private ProvinceListAdapter provinceAdapter;

    private CityListAdapter cityAdapter;

    private ListView provinceList;

    private ListView cityList;

    /**
     * Parsed asset; set to null at the end of parseCityJson, so it is held only while parsing.
     */
    private JSONObject cityJson;

    /**
     * Needs initViews to have run, since it sets adapters on the list views found there. Adapters
     * are built once, and an empty parse result leaves both lists without adapters.
     */
    private void setupLists()
    {
        loadCityJson();
        parseCityJson();

        if (null == provinceCities || provinceCities.size() <= 0)
        {
            return;
        }

        for (Map.Entry<String, List<String>> entry : provinceCities.entrySet())
        {
            ProvinceBean province = new ProvinceBean();
            province.setProvinceName(entry.getKey());
            provinces.add(province);
        }

        if (provinceAdapter == null)
        {
            provinceAdapter = new ProvinceListAdapter(this, provinces,
                    R.layout.item_doctor_union_province);
        }

        if (cityAdapter == null)
        {
            cityAdapter = new CityListAdapter(this, cities, R.layout.item_doctor_union_city);
        }

        provinceList.setAdapter(provinceAdapter);
        cityList.setAdapter(cityAdapter);
    }

    /**
     * Expected shape: a "citylist" array of provinces with name "p" and cities "c", each city with
     * name "n" and areas "a", each area with name "s". A JSONException stops parsing and keeps
     * whatever the maps held before it.
     */
    private void parseCityJson()
    {
        try
        {
            JSONArray citylist = cityJson.getJSONArray("citylist");
            provinceNames = new String[citylist.length()];
            for (int i = 0; i < citylist.length(); i++)
            {
                // 获取每一个省份，并用名字为数组做标记。
                JSONObject p = citylist.getJSONObject(i);
                String provinceStrings = p.getString("p");
                provinceNames[i] = provinceStrings;
                // 获取城市列表
                JSONArray clist = null;
                try
                {
                    clist = p.getJSONArray("c");
                }
                catch (Exception e)
                {
                    continue;
                }
                List<String> clists = new ArrayList<String>();
                for (int j = 0; j < clist.length(); j++)
                {
                    JSONObject city = clist.getJSONObject(j);
                    String cityStrings = city.getString("n");
                    clists.add(cityStrings);

                    // 获取地区列表
                    JSONArray alist = null;
                    try
                    {
                        alist = city.getJSONArray("a");
                    }
                    catch (Exception e)
                    {
                        // A city without areas stays in its province's list but gets no cityAreas
                        // entry, so tapping it empties the right-hand list.
                        continue;
                    }
                    List<String> areaList = new ArrayList<String>();
                    for (int k = 0; k < alist.length(); k++)
                    {
                        JSONObject area = alist.getJSONObject(k);
                        String areaNames = area.getString("s");
                        areaList.add(areaNames);
                    }
                    cityAreas.put(cityStrings, areaList);
                }
                provinceCities.put(provinceStrings, clists);

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        cityJson = null;
    }

    /**
     * Reads the asset into a buffer sized by available() and decodes each chunk read as GB2312; on
     * any failure cityJson stays null.
     */
    private void loadCityJson()
    {
        try
        {
            StringBuffer sb = new StringBuffer();
            InputStream is = getAssets().open("city.json");
            int len = -1;
            byte[] buf = new byte[is.available()];
            while ((len = is.read(buf)) != -1)
            {
                sb.append(new String(buf, 0, len, "gb2312"));
            }
            is.close();
            cityJson = new JSONObject(sb.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initViews()
    {
        initHeadViews();

        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);

        titleText.setText(AppUtils.getStringById(R.string.select_area));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        backImage.setOnClickListener(this);

        provinceList = (ListView) findViewById(R.id.lv_filter_province);
        cityList = (ListView) findViewById(R.id.lv_filter_city);
        provinceList.setOnItemClickListener(this);
        cityList.setOnItemClickListener(this);
    }

    /**
     * Single selection: every selected flag is cleared before the tapped province is marked, then
     * the adapter gets the updated list.
     */
    private void selectProvince(int position)
    {
        for (ProvinceBean bean : provinces)
        {
            if (bean.isSelect())
            {
                bean.setSelect(false);
            }
        }
        provinces.get(position).setSelect(true);
        provinceAdapter.updateItems(provinces);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_basehead_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_doctor_union);

        initViews();

        // setupLists runs after initViews because it needs the list views.
        setupLists();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (R.id.lv_filter_province == parent.getId())
        {
            cities.clear();
            // Cities are looked up by the tapped bean's name; positions match because provinces
            // was built from the map's keys in order.
            cities.addAll(provinceCities.get(provinces.get(position).getProvinceName()));
            showingAreas = false;
            cityAdapter.notifyDataSetChanged();
            selectProvince(position);
        }
        else if (R.id.lv_filter_city == parent.getId())
        {
            if (showingAreas)
            {
                return;
            }
            // The areas are looked up before cities is cleared, because the tapped city's name is
            // read from cities at the tapped position.
            List<String> choseCitys = cityAreas.get(cities.get(position));
            cities.clear();
            showingAreas = true;
            // A city with no areas leaves the list empty but still switches to area mode.
            if(null != choseCitys && choseCitys.size() > 0)
            {
                cities.addAll(choseCitys);
            }
            cityAdapter.notifyDataSetChanged();
        }
    }
}
