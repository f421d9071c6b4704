/*
 * Covers three screens: the doctor alliance list, the region filter and the IT news issue list.
 * The alliance test loads experts from the server in multi-select consultation mode, picks one and
 * reads back the selection returned on back. The filter test drills from province to city to area,
 * all within the one city list. The news test hosts HomeMainFragment in a plain FragmentActivity
 * and follows its launched intent into the issue list, then into the web view.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.fragment.home.HomeMainFragment;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The doctor alliance (experts from the server, region filter from city.json) and the IT news issues (from the found page). */
@RunWith(RobolectricTestRunner.class)
public class FoundToolsServerTest {

    @Test
    public void allianceExpertIsPickedForTheConsultation() throws Exception {
        Await.signedInHospital();
        // isConsultation with an empty selectMap and isSingleSelect false opens the list in
        // selection mode with nothing chosen yet.
        DoctorUnionActivity a = open(DoctorUnionActivity.class, new Intent().putExtra("isConsultation", true)
                .putExtra("selectMap", new HashMap<String, Object>()).putExtra("isSingleSelect", false));
        ListView list = a.findViewById(R.id.lv_docor_union_list);
        // The adapter may be set only after the request returns, so it is null-checked before
        // getCount. Exactly one expert is expected.
        assertTrue(settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertTrue(text(row).contains("张专家 | 主任医师"));
        // Clicking the row's item layout selects the expert, and the header counter then shows 1
        // formatted into select_member_num.
        row.findViewById(R.id.ll_doctor_union_item).performClick();
        assertEquals(String.format(a.getString(R.string.select_member_num), 1), text(a.findViewById(R.id.tv_basehead_right_text)));
        a.findViewById(R.id.iv_basehead_back).performClick();
        // Back returns result code 1001 with the selected map, whose key set holds just the chosen
        // user id.
        assertEquals(1001, shadowOf(a).getResultCode());
        assertEquals("[100003]", ((Map<?, ?>) shadowOf(a).getResultIntent().getSerializableExtra("selectMap")).keySet().toString());
    }

    @Test
    public void regionFilterListsProvincesCitiesThenAreas() {
        FilterDoctorUnionActivity a = open(FilterDoctorUnionActivity.class, new Intent());
        ListView provinces = a.findViewById(R.id.lv_filter_province);
        ListView cities = a.findViewById(R.id.lv_filter_city);
        assertEquals("北京", text(provinces.getAdapter().getView(0, null, provinces)));
        // Tapping the first province refills the city list, which then holds a single city named
        // like the province.
        provinces.performItemClick(null, 0, 0);
        assertEquals(1, cities.getAdapter().getCount());
        assertEquals("北京", text(cities.getAdapter().getView(0, null, cities)));
        // Tapping that city reuses the same list for its areas: three rows, with the third checked
        // by name.
        cities.performItemClick(null, 0, 0);
        assertEquals(3, cities.getAdapter().getCount());
        assertEquals("海淀区", text(cities.getAdapter().getView(2, null, cities)));
    }

    @Test
    public void itNewsIssuesAreListedAndOpened() throws Exception {
        Await.signedInHospital();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeMainFragment found = new HomeMainFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, found).commitNow();
        found.getView().findViewById(R.id.tv_home_itnew_times).performClick();
        // The intent the fragment started is replayed into a real ITNewTimesActivity, and its
        // header title is checked.
        ITNewTimesActivity a = open(ITNewTimesActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("信息时代", text(a.findViewById(R.id.tv_basehead_title)));
        ListView list = a.findViewById(R.id.lv_itnew_times);
        // Issues load asynchronously. Two are expected, and row 1 holds the second issue.
        assertTrue(settleUntil(() -> list.getAdapter().getCount() == 2));
        assertTrue(text(list.getAdapter().getView(1, null, list)).contains("医院信息化周刊 第2期"));
        // Clears the intents queued so far, so the lookup after the click returns the web view
        // launch rather than an earlier one.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.performItemClick(null, 1, 0);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The tapped issue's link reaches the web view under the webUrl extra.
        assertEquals("https://education.example/paper/2.html", web.getStringExtra("webUrl"));
    }
}
