/*
 * Lets the user pick tags for a photo attachment, either before a new photo is uploaded or when an
 * existing attachment's tags are changed. Three lists back three tag flow layouts: the chosen
 * tags, which include an inline input box, and the public and private labels fetched for the
 * current user. A selection in one list is mirrored in the others by comparing tag text. The done
 * button turns the chosen tags into the attachment's labels. It then saves the label links for an
 * existing attachment, or uploads the photo, creates the attachment, marks the patient and opens
 * the camera screen.
 */
package com.elviro.annetconsultation.activity.addimagetag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.cameramode.CameraModeActivity;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.TagStateBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.PhotoAttachmentEngine;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 添加标签
 */
public class AddImageTagActivity extends MVPBaseActivity<Object, Object> implements ContextProvider, TagFlowLayout.OnTagClickListener, View.OnClickListener {

  /**
   * Entries use type "0" for a plain tag, "1" for the one highlighted for removal and "2" for the
   * input box; only "0" and "1" entries become labels on submit.
   */
  private final List<TagStateBean> selfTags = new ArrayList<>();//自选标签
  /**
   * Filled only from labels whose isPublic is "1"; entries here use the select flag rather than
   * the type to show whether the tag is chosen.
   */
  private final List<TagStateBean> systemTags = new ArrayList<>();//系统标签
  private final List<TagStateBean> customTags = new ArrayList<>();//自定义标签

  private EditText tagEditText;
  private LayoutInflater inflater;
  private TextView leftCancelView;
  private TextView okView;
  private TagFlowLayout tagFlowLayout;
  private ImageView imageView;

  /**
   * Read from the launching Intent in onCreate; decides which image source is shown and whether
   * submit saves links or uploads a new photo.
   */
  private boolean changeTagMode = false;//改标模式
  private PhotoModeAttachment attachment;

  /**
   * Builds every chosen-tag view from one layout and shows the text, the delete icon or the edit
   * box depending on the entry's type; relies on inflater, so no redraw may happen before
   * initViews.
   */
  private final TagAdapter selfTagAdapter = new TagAdapter<TagStateBean>(selfTags) {
    @Override
    protected View getView(ViewGroup parent, int position, TagStateBean data) {
      final LinearLayout tagLabelLayout = (LinearLayout) inflater.inflate(R.layout.tag_label_item, parent, false);
      TextView tagTextView = tagLabelLayout.findViewById(R.id.tv_tag_label);
      ImageView deleteIcon = tagLabelLayout.findViewById(R.id.iv_tag_label);
      final EditText editText = tagLabelLayout.findViewById(R.id.edit_tag_label);
      editText.requestFocus();
      editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // Only the IME done action submits the typed text; every action returns true, so the
          // editor event is always consumed.
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            addNewTag(editText);
          }
          return true;
        }
      });

      String tagType = data.getType();
      ViewUtils.setTextValue(tagTextView, data.getTagStr());

      // A type outside "0", "1" and "2" falls through, so the inflated layout is returned with its
      // default visibility.
      if ("0".equals(tagType)) {//默认
        tagLabelLayout.setBackgroundResource(R.drawable.tag_label_item_selected_bg);
        tagTextView.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);

        ViewUtils.setTextColorRes(tagTextView, R.color.common_font_blue);
      } else if ("1".equals(tagType)) {//选中
        tagLabelLayout.setBackgroundResource(R.drawable.tag_label_item_checked_bg);
        tagTextView.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);

        ViewUtils.setTextColorRes(tagTextView, R.color.common_font_white);
      } else if ("2".equals(tagType)) {//新增标签输入框
        // Keeps a reference to the most recently drawn input box so the done button can read its
        // pending text.
        tagEditText = editText;
        tagLabelLayout.setBackgroundResource(R.drawable.tag_label_item_normal_bg);
        tagTextView.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
      }

      return tagLabelLayout;
    }
  };

  /**
   * The public and private lists share one view builder, and only the select flag differs between
   * entries.
   */
  private final TagAdapter systemTagAdapter = new TagAdapter<TagStateBean>(systemTags) {
    @Override
    protected View getView(ViewGroup parent, int position, TagStateBean data) {
      return createTagView(parent, position, data);
    }
  };

  private final TagAdapter customTagAdapter = new TagAdapter<TagStateBean>(customTags) {
    @Override
    protected View getView(ViewGroup parent, int position, TagStateBean data) {
      return createTagView(parent, position, data);
    }
  };

  /**
   * Unlike the chosen list, these views never show the delete icon or edit box, and position is
   * not used.
   */
  private View createTagView(ViewGroup parent, int position, TagStateBean data) {
    LinearLayout tagLabelLayout = (LinearLayout) inflater.inflate(R.layout.tag_label_item, parent, false);
    TextView tagTextView = tagLabelLayout.findViewById(R.id.tv_tag_label);
    ImageView deleteIcon = tagLabelLayout.findViewById(R.id.iv_tag_label);
    EditText editText = tagLabelLayout.findViewById(R.id.edit_tag_label);

    tagTextView.setVisibility(View.VISIBLE);
    deleteIcon.setVisibility(View.GONE);
    editText.setVisibility(View.GONE);

    ViewUtils.setTextValue(tagTextView, data.getTagStr());

    ViewUtils.setTextColorRes(tagTextView, data.isSelect() ? R.color.common_font_blue : R.color.tag_normal_gray);
    tagLabelLayout.setBackgroundResource(data.isSelect() ? R.drawable.tag_label_item_selected_bg
        : R.drawable.tag_label_item_normal_bg);

    return tagLabelLayout;
  }

  /**
   * 获取已有的tag标签，包括在多个标签分类中的同一个标签
   */
  private void loadImageTags() {
    // The input box entry is added first; later additions use size() - 1, which places them just
    // before the current last entry.
    TagStateBean lastTag = new TagStateBean("2", "", false);
    selfTags.add(lastTag);
    selfTagAdapter.notifyDataChanged();

    //获取自定义标签,显示在自定义标签中
    loadCustomLabels();

    // The fetch started just above finishes asynchronously, so in change mode these existing
    // labels are usually already in selfTags when its callback syncs selection flags.
    if (changeTagMode) {//改标模式默认显示已有标签
      List<PhotoLabel> photoLabels = attachment.getPhotoLabels();
      // Existing labels are appended after the input box and marked unselected. The system and
      // custom lists are filled asynchronously, so matching entries there are marked selected when they load.
      for (PhotoLabel photoLabel : photoLabels) {
        TagStateBean tagStateBean = new TagStateBean("0", photoLabel.getName(), false, photoLabel);
        selfTags.add(tagStateBean);
      }
      selfTagAdapter.notifyDataChanged();
    }

  }

  private void initViews() {
    // Must run before any adapter notify, because every getView inflates through this field.
    inflater = LayoutInflater.from(this);

    leftCancelView = (TextView) findViewById(R.id.tv_left_cancel);
    leftCancelView.setOnClickListener(this);

    okView = (TextView) findViewById(R.id.tv_right_ok);
    okView.setOnClickListener(this);

    imageView = (ImageView) findViewById(R.id.iv_tag_image);

    tagFlowLayout = (TagFlowLayout) findViewById(R.id.tag_image_flow_layout);
    tagFlowLayout.setAdapter(selfTagAdapter);
    // These string tags are how onTagClick tells the three flow layouts apart, so they must match
    // the strings compared there.
    tagFlowLayout.setTag("tag_image_flow_layout");
    tagFlowLayout.setOnTagClickListener(this);

    //系统标签
    LinearLayout systemTagLayout = (LinearLayout) findViewById(R.id.include_system_label);
    ImageView systemImageView = systemTagLayout.findViewById(R.id.iv_icd_icon);
    TextView systemTagLabelTextView = systemTagLayout.findViewById(R.id.tv_tag_left_title);
    TagFlowLayout systemIcdTagLayout = systemTagLayout.findViewById(R.id.tag_flow_layout);

    systemImageView.setImageResource(R.drawable.ic_label_blue_small);
    ViewUtils.setTextValue(systemTagLabelTextView, "系统标签");
    ViewUtils.setTextColorRes(systemTagLabelTextView, R.color.tag_add_image_font_gray);

    systemIcdTagLayout.setAdapter(systemTagAdapter);
    systemIcdTagLayout.setTag("tag_system_flow_layout");
    systemIcdTagLayout.setOnTagClickListener(this);

    //自定义标签
    LinearLayout customTagLayout = (LinearLayout) findViewById(R.id.include_custom_label);
    ImageView customImageView = customTagLayout.findViewById(R.id.iv_icd_icon);
    TextView customTagLabelTextView = customTagLayout.findViewById(R.id.tv_tag_left_title);
    TagFlowLayout customIcdTagLayout = customTagLayout.findViewById(R.id.tag_flow_layout);

    customImageView.setImageResource(R.drawable.ic_label_green_small);
    ViewUtils.setTextValue(customTagLabelTextView, "自定义标签");
    ViewUtils.setTextColorRes(customTagLabelTextView, R.color.tag_add_image_font_gray);

    customIcdTagLayout.setAdapter(customTagAdapter);
    customIcdTagLayout.setTag("tag_custom_flow_layout");
    customIcdTagLayout.setOnTagClickListener(this);

    // A changed attachment shows its remote URL, and a new one shows the local file that has not
    // been uploaded yet.
    if (changeTagMode) {
      ViewUtils.loadImage(attachment.getAttachmentUrl(), imageView);
    } else {
      ViewUtils.loadImage(attachment.getLocalPath(), imageView);
    }


  }

  //判断是否已经有这个标签
  private boolean containsTag(String tag) {
    //已选有
    for (TagStateBean tagStateBean : selfTags) {
      // Used to reject a new tag whose text already appears in any of the three lists; the
      // comparison is exact and case-sensitive.
      if (tag.equals(tagStateBean.getTagStr())) {
        return true;
      }
    }
    //系统标签中有
    for (TagStateBean tagStateBean : systemTags) {
      if (tag.equals(tagStateBean.getTagStr())) {
        return true;
      }
    }
    //自定义标签中有
    for (TagStateBean tagStateBean : customTags) {
      if (tag.equals(tagStateBean.getTagStr())) {
        return true;
      }
    }
    return false;
  }

  /**
   * The result of marking the focused patient at the selected hospital is only logged, and a
   * failure does not stop the flow that called it.
   */
  private void submitTagMark() {
    CdsRemoteApi api = new CdsRemoteApi();
    api.updateMarkedPatient(SelectedHospitalCache.getOrgCode(), SelectedHospitalCache.getFocusPatientSno(), new ResponseCallBack() {
      @Override
      public void successCallBack(Object obj) {
        LogUtils.logInfoMessage("标记成功");
      }

      @Override
      public void failCallBack(String msg) {
        LogUtils.logInfoMessage("标记失败：" + msg);
      }
    });
  }

  /**
   * Removes every chosen entry with this text, so duplicates of the same name all disappear
   * together.
   */
  private void removeTagByName(String tagName) {
    Iterator<TagStateBean> iterator = selfTags.iterator();
    while (iterator.hasNext()) {
      TagStateBean entry = iterator.next();
      if (tagName.equals(entry.getTagStr())) {
        iterator.remove();
      }
    }
  }

  /**
   * Clears the "1" highlight from all chosen tags but keeps the input box type, so at most one tag
   * is highlighted after a click.
   */
  private void resetSelfTagTypes() {
    for (TagStateBean tag : selfTags) {
      if ("2".equals(tag.getType())) {//有一个是新增标签输入框类型
        continue;
      }
      tag.setType("0");
    }
  }

  /**
   * Used in change mode, after collectPhotoLabels has replaced the attachment's labels; success
   * simply closes the screen.
   */
  private void saveAttachment() {//保存标签
    PhotoAttachmentEngine engine = PhotoAttachmentEngine.getInstance();
    engine.savePhotoAttachmentLinks(attachment, new ResponseCallBack() {
      @Override
      public void successCallBack(Object obj) {
        finish();
      }

      @Override
      public void failCallBack(String msg) {
        DialogUtils.dismissDialogs();
        ToastUtil.showToast("保存失败，请检查网络");
      }
    });
  }

  /**
   * Sets the flag on every entry in the named list whose text matches, and does nothing for any
   * list name other than the two handled here.
   */
  private void syncTagSelect(String tagTypeName, String tagStr, boolean select) {
    if ("customTagList".equals(tagTypeName)) {
      for (TagStateBean tag : customTags) {
        if (tagStr.equals(tag.getTagStr())) {
          tag.setSelect(select);
        }
      }
    } else if ("systemTagList".equals(tagTypeName)) {
      for (TagStateBean tag : systemTags) {
        if (tagStr.equals(tag.getTagStr())) {
          tag.setSelect(select);
        }
      }
    }
  }

  /**
   * First step of the new-photo chain: upload, then create the attachment, then mark the patient.
   * Any failure stops the chain and dismisses the loading dialog.
   */
  private void uploadAttachment() {//上传图片
    PhotoAttachmentEngine engine = PhotoAttachmentEngine.getInstance();
    engine.uploadPhoto(attachment, new ResponseCallBack() {
      @Override
      public void successCallBack(Object obj) {
        submitAttachment();
      }

      @Override
      public void failCallBack(String msg) {
        DialogUtils.dismissDialogs();
        ToastUtil.showToast("上传失败，请检查网络");
      }
    });
  }

  private void submitAttachment() {//提交附件
    // Fills in hospital, patient and owner only now, after the upload, using whatever is cached at
    // this moment.
    attachment.setOrgCode(SelectedHospitalCache.getOrgCode());
    attachment.setPatientSno(SelectedHospitalCache.getFocusPatientSno());
    attachment.setAttachmentOwner(SessionCache.getUserId());
    PhotoAttachmentEngine engine = PhotoAttachmentEngine.getInstance();
    engine.createPhotoAttachment(attachment, new ResponseCallBack() {
      @Override
      public void successCallBack(Object obj) {
        DialogUtils.dismissDialogs();
        // Runs only after the attachment has been created; the screen then goes back to camera
        // mode and this activity finishes.
        submitTagMark();
        Intent intent = new Intent();
        intent.setClass(AddImageTagActivity.this, CameraModeActivity.class);
        startActivity(intent);
        finish();
      }

      @Override
      public void failCallBack(String msg) {
        DialogUtils.dismissDialogs();
        ToastUtil.showToast("上传失败，请检查网络");
      }
    });
  }

  /**
   * Creates a label on the server from the typed text and shows it as chosen; empty text, or text
   * already in any list, creates nothing.
   */
  private void addNewTag(EditText editText) {//新增自定义标签
    if (editText == null) {
      return;
    }
    Editable tagEditable = editText.getText();
    if (tagEditable == null) {
      return;
    }
    String rawTagText = tagEditable.toString();
    if (AppUtils.isEmpty(rawTagText)) {
      return;
    }

    // Only ordinary spaces are removed, so "a b" becomes "ab" and is then checked for duplicates.
    final String tagStr = rawTagText.replace(" ", "");//去空格
    if (containsTag(tagStr)) {//已经有了重复添加
      // A duplicate clears the box and is not selected again.
      ViewUtils.setEditText(editText, "");
      return;
    }
    PhotoLabel photoLabel = new PhotoLabel();
    photoLabel.setName(tagStr);//标签name
    photoLabel.setUserId(SessionCache.getUserId());//标签所属用户
    //保存新建的标签
    DialogUtils.showWaiting(AddImageTagActivity.this);
    PhotoAttachmentEngine engine = PhotoAttachmentEngine.getInstance();
    engine.savePhotoLabel(photoLabel, new ResponseCallBack() {
      @Override
      public void successCallBack(Object newLabel) {
        DialogUtils.dismissDialogs();
        if (newLabel == null) {
          return;
        }
        LogUtils.logInfoMessage("新增标签成功");
        //已选标签
        PhotoLabel addlabel = (PhotoLabel) newLabel;
        // The same bean goes into both the chosen and the private lists, so later changes to its
        // state show in both.
        TagStateBean tagStateBean = new TagStateBean("0", tagStr, true, addlabel);
        // Inserted before the current last entry of the chosen list, which holds the input box
        // when no existing labels were appended after it.
        selfTags.add(selfTags.size() - 1, tagStateBean);
        //自定义标签
        customTags.add(tagStateBean);

        selfTagAdapter.notifyDataChanged();
        customTagAdapter.notifyDataChanged();
      }

      @Override
      public void failCallBack(String errorMsg) {
        DialogUtils.dismissDialogs();
        ToastUtil.showToast("新增标签失败");
      }
    });
  }

  /**
   * Sorts the user's labels by isPublic: "0" goes to the private list, "1" to the public list, and
   * any other value is dropped. A failed fetch leaves both lists empty.
   */
  private void loadCustomLabels() {
    PhotoAttachmentEngine engine = PhotoAttachmentEngine.getInstance();
    engine.getPhotoLabels(SessionCache.getUserId(), new ResponseCallBack() {
      @Override
      public void successCallBack(Object o) {
        if (o == null) {
          return;
        }
        ArrayList<PhotoLabel> labels = (ArrayList<PhotoLabel>) o;
        if (labels.size() == 0) {
          return;
        }
        for (PhotoLabel label : labels) {
          TagStateBean tagStateBean = new TagStateBean("0", label.getName(), false, label);
          if ("0".equals(label.getIsPublic())) {//自定义
            customTags.add(tagStateBean);
          } else if ("1".equals(label.getIsPublic())) {//公共标签
            systemTags.add(tagStateBean);
          }
        }
        // Marks every chosen tag as selected in both fetched lists, so labels already on the
        // attachment appear highlighted there.
        for (TagStateBean selfTag : selfTags) {
          if (!"2".equals(selfTag.getType())) {
            syncTagSelect("customTagList", selfTag.getTagStr(), true);
            syncTagSelect("systemTagList", selfTag.getTagStr(), true);
          }
        }
        selfTagAdapter.notifyDataChanged();
        systemTagAdapter.notifyDataChanged();
        customTagAdapter.notifyDataChanged();
      }

      @Override
      public void failCallBack(String s) {

      }
    });
  }

  /**
   * First tap on a plain tag highlights it; a second tap removes it and clears its selection in
   * the other lists. Tapping the input box changes nothing but still redraws all three lists.
   */
  private void onSelfTagClick(int position) {
    TagStateBean tagStateBean = selfTags.get(position);//选中的标签
    String tipTag = tagStateBean.getTagStr();
    if ("0".equals(tagStateBean.getType())) {
      resetSelfTagTypes();
      tagStateBean.setType("1");//1状态标识已经选中

      syncTagSelect("customTagList", tipTag, true);
      syncTagSelect("systemTagList", tipTag, true);
    } else if ("1".equals(tagStateBean.getType())) {
      // Removes by position, so only this entry goes, while its text is unmarked in the other
      // lists.
      selfTags.remove(position);

      syncTagSelect("customTagList", tipTag, false);
      syncTagSelect("systemTagList", tipTag, false);
    }
    selfTagAdapter.notifyDataChanged();
    systemTagAdapter.notifyDataChanged();
    customTagAdapter.notifyDataChanged();
  }

  /**
   * Toggles a public label: a selected one removes all chosen entries with that text, and an
   * unselected one adds a copy carrying the same PhotoLabel. The private list is not re-synced.
   */
  private void toggleSystemTag(int position) {
    TagStateBean tagStateBean = systemTags.get(position);//选中的标签
    if (tagStateBean.isSelect()) {
      removeTagByName(tagStateBean.getTagStr());
    } else {
      TagStateBean addedTag = new TagStateBean("0", tagStateBean.getTagStr(), true, tagStateBean.getPhotoLabel());
      selfTags.add(selfTags.size() - 1, addedTag);
    }
    // Flips the flag after the list change, so the isSelect checks above still see the old state.
    tagStateBean.setSelect(!tagStateBean.isSelect());
    selfTagAdapter.notifyDataChanged();
    systemTagAdapter.notifyDataChanged();
    customTagAdapter.notifyDataChanged();
  }

  /**
   * Same toggle as for the public list, applied to the private list; for example, tapping an
   * unselected "a" adds a chosen "a" and sets its select flag to true.
   */
  private void toggleCustomTag(int position) {
    TagStateBean tagStateBean = customTags.get(position);//选中的标签
    if (tagStateBean.isSelect()) {
      removeTagByName(tagStateBean.getTagStr());
    } else {
      TagStateBean addedTag = new TagStateBean("0", tagStateBean.getTagStr(), true, tagStateBean.getPhotoLabel());
      selfTags.add(selfTags.size() - 1, addedTag);
    }
    tagStateBean.setSelect(!tagStateBean.isSelect());
    selfTagAdapter.notifyDataChanged();
    systemTagAdapter.notifyDataChanged();
    customTagAdapter.notifyDataChanged();
  }

  /**
   * Counts text made only of ordinary spaces as empty, using the same stripping as addNewTag.
   */
  private boolean isTagInputEmpty(EditText editText) {
    if (editText == null) {
      return true;
    }
    Editable editable = editText.getText();
    if (editable == null) {
      return true;
    }
    String tagStr = editable.toString();
    if (AppUtils.isEmpty(tagStr)) {
      return true;
    }
    tagStr = tagStr.replace(" ", "");//去空格
    return AppUtils.isEmpty(tagStr);
  }

  /**
   * Rebuilds the attachment's label list from the chosen tags, in their display order, and
   * replaces any labels it had before.
   */
  private void collectPhotoLabels() {
    ArrayList<PhotoLabel> labels = new ArrayList<>();
    for (TagStateBean tag : selfTags) {
      String tagType = tag.getType();
      if ("2".equals(tagType)) {
        continue;
      }
      PhotoLabel label = tag.getPhotoLabel();
      // Entries without a PhotoLabel are left out, so only tags backed by a label are submitted.
      if (label != null) {
        labels.add(label);
      }
    }
    attachment.setPhotoLabels(labels);
  }

  @Override
  public void onTagClick(ViewGroup parent, View view, int position) {
    // Dispatches by the string tag each flow layout received in initViews; an unknown parent is
    // ignored.
    Object parentTag = parent.getTag();
    if ("tag_image_flow_layout".equals(parentTag)) {//已选标签
      onSelfTagClick(position);
    } else if ("tag_system_flow_layout".equals(parentTag)) {//系统标签
      toggleSystemTag(position);
    } else if ("tag_custom_flow_layout".equals(parentTag)) {//自定义标签
      toggleCustomTag(position);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_left_cancel://取消
        finish();
        break;
      case R.id.tv_right_ok://完成
        // tagEditText is assigned when the input box in the selected list is drawn, and holds
        // that input box.
        if (tagEditText == null) {//没有添加标签
          ToastUtil.showToast("请先添加标签");
          return;
        }
        //如果输入框有内容就添加
        if (!isTagInputEmpty(tagEditText)) {
          // Pending text is turned into a tag first and the submit stops there, so the user must
          // press done again to send.
          addNewTag(tagEditText);
          return;
        }
        // The loading dialog stays up until a failure callback dismisses it or a success callback
        // leaves the screen.
        DialogUtils.showLoading(this, "请稍等，正在提交病情照片...");
        collectPhotoLabels();
        if (changeTagMode) {
          saveAttachment();
        } else {
          // The upload chains into submitAttachment only on success. submitTagMark runs only after
          // the attachment has been created.
          uploadAttachment();
        }

        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_image_tag);

    // Both extras are read before initViews, which needs the attachment and mode to choose the
    // image source.
    attachment = (PhotoModeAttachment) getIntent().getSerializableExtra("PhotoModeAttachment");
    changeTagMode = getIntent().getBooleanExtra("CHANGE_TAG_MODE", false);
    initViews();

    // Runs after initViews because its adapter notifications inflate views through the field that
    // initViews sets.
    loadImageTags();
  }

}
