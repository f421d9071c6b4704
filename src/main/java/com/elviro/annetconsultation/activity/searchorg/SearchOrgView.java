package com.elviro.annetconsultation.activity.searchorg;

import com.elviro.annetconsultation.adapter.OrgFriendAdapter;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.LinkedHashMap;

/**
 * Callbacks the organisation search presenter uses to attach the results adapter, show how many
 * members are selected, and empty the search box.
 */
interface SearchOrgView extends ContextProvider {

    void setOrgAdapter(OrgFriendAdapter adapter);

    void showSelectedCount(LinkedHashMap<String, Object> selectedCount);

    void clearSearchText();
}
