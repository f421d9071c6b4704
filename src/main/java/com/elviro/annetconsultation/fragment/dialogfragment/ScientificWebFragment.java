/*
 * Shows a full-screen dialog with a web view and two tabs, each tied to a URL passed in the
 * arguments. showWebDialog packs both URLs and the starting tab into a Bundle. onCreateView
 * inflates the layout once, and initViews reads those arguments, wires the close and tab clicks,
 * then calls switchTab to mark a tab and load its page. onActivityCreated stretches the dialog
 * window to fill the screen.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.view.X5WebView;
import com.elviro.annetconsultation.yxys.R;

public class ScientificWebFragment extends BaseFullScreenDialogFragment {
    private static final int TAB_ALL = 0;
    private static final int TAB_WAIT = 1;

    /**
     * The cached inflated view. onCreateView returns it on later calls, so initViews runs once per
     * instance, and switchTab finds its tab views through it.
     */
    View rootView;
    private X5WebView webView;
    private String url;
    private String waitTabUrl;

    /**
     * Removes any fragment already registered under tag and shows a new one with these arguments.
     * type picks the first tab: 0 loads url, any other value loads url2.
     */
    public static void showWebDialog(FragmentManager fm, String tag, String url, String url2, int type) {
        if (fm != null) {
            Fragment dialogFragment = fm.findFragmentByTag(tag);
            if (dialogFragment != null) {
                // commit() is asynchronous. The removal is queued before show adds the new
                // fragment under the same tag.
                fm.beginTransaction().remove(dialogFragment).commit();
            }
            dialogFragment = new ScientificWebFragment();
            Bundle bundle = new Bundle();
            // These keys must match the ones read back in initViews.
            bundle.putString("url", url);
            bundle.putString("url2", url2);
            bundle.putInt("url_type", type);
            dialogFragment.setArguments(bundle);
            ((ScientificWebFragment) dialogFragment).show(fm, tag);
        }
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.iv_close).setOnClickListener(view -> dismiss());
        webView = (X5WebView) rootView.findViewById(R.id.web);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        url = getArguments().getString("url");
        waitTabUrl = getArguments().getString("url2");
        // A missing type falls back to 0, which is TAB_ALL.
        int type = getArguments().getInt("url_type", 0);
        rootView.findViewById(R.id.tv_all_tab).setOnClickListener(view -> switchTab(TAB_ALL));
        rootView.findViewById(R.id.tv_wait).setOnClickListener(view -> switchTab(TAB_WAIT));
        // This call must come after webView, url and waitTabUrl are set, because switchTab uses
        // all three.
        switchTab(type);
    }

    /**
     * Only exact 0 or 1 shows an indicator line. Any tab value other than TAB_ALL still loads
     * waitTabUrl, so an unknown type shows waitTabUrl with no tab marked.
     */
    private void switchTab(int tab) {
        rootView.findViewById(R.id.v_all_tab).setVisibility(TAB_ALL == tab ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.v_wait).setVisibility(TAB_WAIT == tab ? View.VISIBLE : View.GONE);
        // The selected tab's label is blue; the other label uses the normal tab colour.
        ViewUtils.setTextColorRes((TextView) rootView.findViewById(R.id.tv_all_tab), TAB_ALL == tab ? R.color.common_font_blue : R.color.holomedical_tab_consultation);
        ViewUtils.setTextColorRes((TextView) rootView.findViewById(R.id.tv_wait), TAB_WAIT == tab ? R.color.common_font_blue : R.color.holomedical_tab_consultation);
        if (TAB_ALL == tab) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(waitTabUrl);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because by this point the dialog and its window exist. The window then fills
        // the whole screen, centred.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment keeps the first inflated view, so the tabs and the loaded page carry over.
        if (null != rootView) {
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_scientific_web, container, false);
            initViews(rootView);
            return rootView;
        }
    }
}
