/*
 * Loads prescription groups in two chained requests and merges them into one map from folder id to
 * contents. The file request starts only inside the folder callback, after the folders succeed, so
 * both steps write to the same map, which is created fresh on each call. Folders are filed under
 * their parent_id and files under their folder_id, with blank ids under "ROOT"; the view receives
 * the map through onGroupsLoaded. A failed folder request shows a toast and dismisses the dialog
 * without calling the view, while a failed file request shows a toast and calls onLoadError.
 */
package com.elviro.annetconsultation.activity.prescriptiongroup;

import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrescriptionGroupPresenter extends BasePresenter<PrescriptionGroupView> {

    /**
     * Example: a folder F with no parent and a file whose folder_id is "7" give "ROOT" -> [F] and
     * "7" -> [file].
     */
    public void loadGroups(String orgCode, String curUserCode) {
        HashMap<String, ArrayList<PrescriptionGroup>> groupsByFolder = new HashMap<>();
        //先获取文件夹
        DictionaryLoader.loadGroupFolders(orgCode, curUserCode, (success, result) -> {
            if (success) {
                List<PrescriptionGroup> folderList = XmlBeanParser.parsePrescriptionGroups(result, "1");
                if (folderList != null) {
                    for (PrescriptionGroup group : folderList) {
                        // Folders are keyed by parent_id. As with files, an empty id is
                        // mapped to "ROOT".
                        String folderId = group.getParent_id();
                        if (AppUtils.isEmpty(folderId)) {
                            folderId = "ROOT";
                        }
                        // The bucket is created on first use. Entries keep the parser's order, and
                        // a repeated group is added twice.
                        if (!groupsByFolder.containsKey(folderId)) {
                            groupsByFolder.put(folderId,new ArrayList<>());
                        }
                        groupsByFolder.get(folderId).add(group);
                    }
                }
                //在获取组套文件
                DictionaryLoader.loadGroupFiles(orgCode, curUserCode, (filesLoaded, filesResult) -> {
                    if (filesLoaded) {
                        List<PrescriptionGroup> fileList = XmlBeanParser.parsePrescriptionGroups(filesResult, "2");
                        if (fileList != null) {
                            for (PrescriptionGroup file : fileList) {
                                String folderId = file.getFolder_id();
                                if (AppUtils.isEmpty(folderId)) {
                                    folderId = "ROOT";
                                }
                                if (!groupsByFolder.containsKey(folderId)) {
                                    groupsByFolder.put(folderId, new ArrayList<>());
                                }
                                groupsByFolder.get(folderId).add(file);
                            }
                            //回调
                            view.onGroupsLoaded(groupsByFolder);
                        }
                    } else {
                        ToastUtil.showToast("加载组套失败");
                        view.onLoadError();
                    }
                });
            } else {
                ToastUtil.showToast("加载组套文件夹失败");
                DialogUtils.dismissDialogs();
            }
        });
    }
}
