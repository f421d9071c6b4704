/*
 * Shows one medical record as tabs and mirrors what the user sees to other participants of a
 * same-screen session. The top tab list always starts with a details page, followed by one tab per
 * image group; picking a group fills the bottom tab list with that group's images and shows one on
 * a drawable image view. Local tab picks and drawn strokes become ScreenTask messages that go out
 * through the SameScreenServer singleton, and tasks arriving over EventBus drive the same
 * selection and drawing code. Setup runs from onCreate, onCreateView and onActivityCreated in that
 * order, and the record itself arrives later through an asynchronous load.
 */
package com.elviro.annetconsultation.fragment.customrecorddetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.adapter.CustomRecordBottomAdapter;
import com.elviro.annetconsultation.adapter.CustomRecordTopAdapter;
import com.elviro.annetconsultation.adapter.VoiceAttachmentAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.CustomRecordBottomBean;
import com.elviro.annetconsultation.bean.CustomRecordTopBean;
import com.elviro.annetconsultation.bean.DrawPoint;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.ScreenServiceInfoBean;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.engine.AttachmentHelper;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;
import com.elviro.annetconsultation.engine.ScreenServiceEngine;
import com.elviro.annetconsultation.engine.payload.SignalHolder;
import com.elviro.annetconsultation.engine.payload.UrlHolder;
import com.elviro.annetconsultation.samescreen.SameScreenServer;
import com.elviro.annetconsultation.util.AttachmentDownloader;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.PhotoDrawView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both click listeners are this fragment: onClick handles the header buttons, and onItemClick
 * tells the two tab lists apart by which list sent the event.
 */
public class CustomRecordDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View rootView;
	
	private Context context;
	private ImageView backButton;
	private LinearLayout doodleAndSameScreenLayout;
	private LinearLayout doodleLayout;
	private LinearLayout sameScreenLayout;
	private ImageView sameScreenIcon;
	private TextView sameScreenText;
	private ImageView doodleIcon;
	private TextView doodleText;
	
	private HorizontalListView topTabList;
	private HorizontalListView bottomTabList;
	
	private CustomRecordTopAdapter topTabAdapter;
	private CustomRecordBottomAdapter bottomTabAdapter;
	
	private PhotoDrawView currentImage;
	private TextView caseDetailsSwitchTip;
	private LinearLayout caseDetailsSwitchLayout;
	private LinearLayout caseDetailsLayout;
	private TextView recordNameText;
	private TextView recordSexText;
	private LinearLayout recordSexLayout;
	private TextView recordAgeText;
	private LinearLayout recordAgeLayout;
	private TextView recordHospitalText;
	private LinearLayout recordHospitalLayout;
	private TextView recordDepartmentText;
	private TextView recordTypeText;
	private LinearLayout recordTypeLayout;
	private TextView recordTimeLabel;
	private TextView recordTimeText;
	private LinearLayout recordTimeLayout;
	private TextView hospitalizationLabel;
	private TextView admissionTimeText;
	private LinearLayout admissionTimeLayout;
	private TextView dischargeTimeText;
	private LinearLayout dischargeTimeLayout;
	private LinearLayout hospitalizationTimeLayout;
	private TextView diagnosisText;
	private TextView descriptionText;
	private VoiceAttachmentAdapter attachmentAdapter;
	private NestListView voiceListView;
	private LinearLayout medicalHistoryLayout;
	private TextView detailedDescriptionText;
	private ScrollView medicalHistoryScrollView;
	
	/**
	 * Set only when the load in loadMedicalRecord succeeds, so every task sender reads its medical
	 * id from here and needs a loaded record.
	 */
	private MedicalRecordBean medicalRecord;
	
	/**
	 * Maps image pixels to view pixels for the shown image; outgoing points are divided by it and
	 * incoming points multiplied by it, so points travel in image coordinates. At 1.0 before any
	 * image loads, division leaves points unchanged.
	 */
	private float scale = 1.0f;
	/**
	 * Bounds of the shown drawable, sent in every doodle task so the receiver can rescale the
	 * points to its own copy of the image.
	 */
	private float imageWidth = 1.0f;
	private float imageHeight = 1.0f;
	
	/**
	 * Backs the voice list adapter; refilled in place by showAttachments so the adapter keeps the
	 * same list object.
	 */
	private final ArrayList<Attachment> attachments = new ArrayList<>();
	
	/**
	 * These lists are handed to the tab adapters and are only cleared and refilled, never
	 * replaced, so the adapters keep seeing them.
	 */
	private final List<CustomRecordTopBean> topTabItems = new ArrayList<>();
	private final List<CustomRecordBottomBean> bottomTabItems = new ArrayList<>();
	
	/**
	 * The bottom item most recently passed to showImage; it is set before the image finishes
	 * loading, and applyDoodle checks incoming strokes against it.
	 */
	private CustomRecordBottomBean currentBottomBean;
	
	/**
	 * Doodle task that arrived before any image was shown; showImage applies it once and clears it
	 * after the next image load succeeds.
	 */
	private String[] pendingDoodleParams;
	
	/**
	 * Keys are group codes in insertion order; the first key is a display title with a null list,
	 * which becomes the details tab at position 0.
	 */
	LinkedHashMap<String, List<Attachment>> groupedAttachments = new LinkedHashMap<>();
	
	/**
	 * Result of the last connect attempt; toggleSameScreen decides from the server's own running
	 * flag instead.
	 */
	private boolean sameScreenOn = false;
	
	/**
	 * Binds every view from rootView, so it must run after inflation in onCreateView; adapters are
	 * created only once and reattached if the view is recreated.
	 */
	private void initViews() {
		topTabList = rootView.findViewById(R.id.hlv_top_tab);
		currentImage = rootView.findViewById(R.id.iv_current_image);
		currentImage.setOnClickListener(this);
		bottomTabList = rootView.findViewById(R.id.hlv_bottom_tab);
		
		backButton = rootView.findViewById(R.id.iv_custom_record_back);
		backButton.setOnClickListener(this);
		
		doodleAndSameScreenLayout = rootView.findViewById(R.id.ll_custom_record_doodle_and_same_screen);
		doodleLayout = rootView.findViewById(R.id.ll_custom_record_doodle);
		doodleLayout.setOnClickListener(this);
		sameScreenLayout = rootView.findViewById(R.id.ll_custom_record_same_screen);
		sameScreenLayout.setOnClickListener(this);
		sameScreenIcon = rootView.findViewById(R.id.iv_custom_record_same_screen);
		sameScreenText = rootView.findViewById(R.id.tv_custom_record_same_screen);
		doodleIcon = rootView.findViewById(R.id.iv_custom_record_doodle);
		doodleText = rootView.findViewById(R.id.tv_custom_record_doodle);
		
		topTabList.setOnItemClickListener(this);
		bottomTabList.setOnItemClickListener(this);
		
		if (topTabAdapter == null) {
			topTabAdapter = new CustomRecordTopAdapter(getContext(), topTabItems, R.layout.item_custom_record_top_tab);
		}
		topTabList.setAdapter(topTabAdapter);
		
		if (bottomTabAdapter == null) {
			bottomTabAdapter = new CustomRecordBottomAdapter(getContext(), bottomTabItems, R.layout.item_custom_record_bottom_tab);
		}
		bottomTabList.setAdapter(bottomTabAdapter);
		
		caseDetailsSwitchTip = rootView.findViewById(R.id.tv_case_details_switch_tip);
		caseDetailsSwitchLayout = rootView.findViewById(R.id.ll_case_details_switch);
		caseDetailsSwitchLayout.setOnClickListener(this);
		caseDetailsLayout = rootView.findViewById(R.id.ll_case_details);
		// Case details start collapsed; toggleCaseDetails flips this.
		caseDetailsLayout.setVisibility(View.GONE);
		
		recordNameText = rootView.findViewById(R.id.tv_record_name);
		recordSexText = rootView.findViewById(R.id.tv_record_sex);
		recordSexLayout = rootView.findViewById(R.id.ll_record_sex);
		recordAgeText = rootView.findViewById(R.id.tv_record_age);
		recordAgeLayout = rootView.findViewById(R.id.ll_record_age);
		recordHospitalText = rootView.findViewById(R.id.tv_record_hospital);
		recordHospitalLayout = rootView.findViewById(R.id.ll_record_hospital);
		recordDepartmentText = rootView.findViewById(R.id.tv_record_departments);
		recordTypeText = rootView.findViewById(R.id.tv_record_type);
		recordTypeLayout = rootView.findViewById(R.id.ll_record_type);
		recordTimeLabel = rootView.findViewById(R.id.tv_record_time_text);
		recordTimeText = rootView.findViewById(R.id.tv_record_time);
		recordTimeLayout = rootView.findViewById(R.id.ll_record_time);
		hospitalizationLabel = rootView.findViewById(R.id.tv_record_hospitalization_text);
		admissionTimeText = rootView.findViewById(R.id.tv_record_admission_time);
		admissionTimeLayout = rootView.findViewById(R.id.ll_record_admission_time);
		dischargeTimeText = rootView.findViewById(R.id.tv_record_discharge_time);
		dischargeTimeLayout = rootView.findViewById(R.id.ll_record_discharge_time);
		hospitalizationTimeLayout = rootView.findViewById(R.id.ll_record_hospitalization_time);
		diagnosisText = rootView.findViewById(R.id.tv_record_diagnosis);
		descriptionText = rootView.findViewById(R.id.tv_record_description);
		voiceListView = rootView.findViewById(R.id.nlv_record_voice);
		medicalHistoryLayout = rootView.findViewById(R.id.ll_current_medical_history);
		detailedDescriptionText = rootView.findViewById(R.id.tv_record_detailed_description);
		medicalHistoryScrollView = rootView.findViewById(R.id.sv_current_medical_history);
		
		if (attachmentAdapter == null) {
			attachmentAdapter = new VoiceAttachmentAdapter(getActivity(), attachments, R.layout.item_attachment_voece_new);
		}
		voiceListView.setAdapter(attachmentAdapter);
		voiceListView.setOnItemClickListener(attachmentAdapter);
	}
	
	/**
	 * Drives selection without calling any send method, so a selection that arrives from a remote
	 * task is not echoed back. The group is loaded first, which shows its first image, and then
	 * every bottom item whose attachment id matches is selected and shown.
	 */
	private void selectAttachment(String groupCode, String attachmentId) {
		selectTopTabByGroup(groupCode);
		for (int i = 0; i < bottomTabItems.size(); i++) {
			if (attachmentId.equals(bottomTabItems.get(i).getAttachment().getMedicalAttachmentId())) {
				bottomTabAdapter.setSelectedIndex(i);
				showBottomItem(i);
			}
		}
	}
	
	/**
	 * Rebuilds the bottom tabs for a top tab and shows the first image. Position 0 is the details
	 * page, which has no images, so it is rejected along with out-of-range positions.
	 */
	private void loadBottomTabs(int position) {
		if (position <= 0 || position >= topTabItems.size()) {
			LogUtils.logInfoMessage("position <= 0 || position >= topTabList.size()");
			return;
		}
		List<CustomRecordBottomBean> bottomBeans = AttachmentHelper.toCustomBottomBeans(topTabItems.get(position));
		bottomTabItems.clear();
		if (bottomBeans != null && bottomBeans.size() > 0) {
			bottomTabItems.addAll(bottomBeans);
		}
		bottomTabAdapter.setItems(bottomTabItems);
		bottomTabAdapter.setSelectedIndex(0);
		showImage(currentImage, bottomTabItems.get(0));
	}
	
	/**
	 * Shows and selects one bottom item; positions outside the current bottom list are logged and
	 * ignored.
	 */
	private void showBottomItem(int position) {
		if (position < 0 || position >= bottomTabItems.size()) {
			LogUtils.logInfoMessage("position <= 0 || position >= bottomTabList.size()");
			return;
		}
		showImage(currentImage, bottomTabItems.get(position));
		bottomTabAdapter.setSelectedIndex(position);
	}
	
	/**
	 * Compares the group code against every top tab; each match is selected and its bottom tabs
	 * are reloaded.
	 */
	private void selectTopTabByGroup(String groupCode) {
		for (int i = 0; i < topTabItems.size(); i++) {
			if (groupCode.equals(topTabItems.get(i).getGroupCode())) {
				topTabAdapter.setSelectedPosition(i);
				loadBottomTabs(i);
			}
		}
	}
	
	/**
	 * Tells peers which attachment was opened, sending three params: medical id, group code and
	 * attachment id. On the receiving side, handleScreenTask treats a three-param task as an
	 * attachment selection.
	 */
	private void sendAttachmentOpenTask(int position) {
		CustomRecordBottomBean bottomBean = bottomTabItems.get(position);
		if (bottomBean == null) {
			LogUtils.logInfoMessage("bottomBean == null");
			return;
		}
		String[] params = new String[]{medicalRecord.getMedicalId(), bottomBean.getGroupCode(), bottomBean.getAttachment().getMedicalAttachmentId()};
		ScreenTask screenTask = new ScreenTask(0, 3, params, 102, 10);
		sendScreenTask(screenTask);
	}
	
	/**
	 * Builds a doodle task whose params are five header values followed by flattened x/y pairs.
	 * For example, points (10,20) and (30,40) on a 1080x720 image give [id, group, attachment,
	 * "1080.0", "720.0", "10.0", "20.0", "30.0", "40.0"], nine entries.
	 */
	private void sendDoodleTask(List<DrawPoint> points) {
		if (points == null) {
			return;
		}
		if (bottomTabItems == null || bottomTabAdapter == null) {
			return;
		}
		// The stroke is tied to whichever bottom item the adapter reports as selected.
		CustomRecordBottomBean bottomBean = bottomTabItems.get(bottomTabAdapter.getSelectedIndex());
		if (bottomBean == null) {
			return;
		}
		List<String> params = new ArrayList<>();
		params.add(medicalRecord.getMedicalId());
		params.add(bottomBean.getGroupCode());
		params.add(bottomBean.getAttachment().getMedicalAttachmentId());
		// String concatenation on a float gives its Java toString form, which
		// AppUtils.toFloatObject reads back on the receiver.
		params.add(imageWidth + "");
		params.add(imageHeight + "");
		for (DrawPoint point : points) {
			params.add(point.getX() + "");
			params.add(point.getY() + "");
		}
		ScreenTask screenTask = new ScreenTask(11, 4, params.toArray(new String[0]), 102, 11);
		sendScreenTask(screenTask);
	}
	
	/**
	 * When the server singleton reports no running session, the task is dropped silently;
	 * otherwise the send result is only logged.
	 */
	private void sendScreenTask(ScreenTask screenTask) {
		if (SameScreenServer.getInstance().getIsSameScreenServerIng()) {
			boolean status = SameScreenServer.getInstance().SendSameScreenInfo(screenTask.getTaskLevel(), screenTask.getTaskActivityID(), screenTask.getMnAction(), screenTask.getParams());
			LogUtils.logInfoMessage("screenTask" + screenTask.toString() + (status ? "发送成功" : "发送失败"));
		}
	}
	
	/**
	 * Position 0 sends only the medical id with activity id 101, which makes receivers show the
	 * details page; any other tab sends the id and group code with 102, which receivers turn into
	 * selectTopTabByGroup.
	 */
	private void sendMedicalRecordTask(int position) {
		if (medicalRecord == null) {
			LogUtils.logInfoMessage("medicalRecordBean == null");
			return;
		}
		if (position == 0) {
			String[] params = new String[]{medicalRecord.getMedicalId()};
			ScreenTask screenTask = new ScreenTask(0, 2, params, 101, 0);
			sendScreenTask(screenTask);
		} else {
			CustomRecordTopBean customRecordTopBean = topTabItems.get(position);
			if (customRecordTopBean == null) {
				LogUtils.logInfoMessage("customRecordTopBean == null");
				return;
			}
			String[] params = new String[]{medicalRecord.getMedicalId(), customRecordTopBean.getGroupCode()};
			ScreenTask screenTask = new ScreenTask(0, 2, params, 102, 0);
			sendScreenTask(screenTask);
		}
	}
	
	/**
	 * Loads the item's image URL into the shared image view asynchronously; when it succeeds, the
	 * callback recomputes imageWidth, imageHeight and scale from the new drawable, and any pending
	 * doodle is replayed against those values.
	 */
	private void showImage(ImageView imageView, CustomRecordBottomBean bottomBean) {
		if (imageView == null) {
			return;
		}
		if (bottomBean == null) {
			return;
		}
		// Assigned before loading starts, so a doodle checked while the image is still loading is
		// compared against this item.
		currentBottomBean = bottomBean;
		String url = bottomBean.getImageUrl();
		ViewUtils.loadImageWithCallback(url, imageView, R.drawable.annet_global_empty_pic, new ResponseCallBack() {
			@Override
			public void successCallBack(Object object) {
				if (object != null && object instanceof Drawable) {
					currentImage.setImageDrawable((Drawable) object);
					Drawable drawable = currentImage.getDrawable();
					LogUtils.logInfoMessage("切换图像，清空涂鸦");
					currentImage.clearPath();
					// Measured after setImageDrawable so the bounds belong to the new drawable;
					// strokes from the previous image are cleared first because their coordinates
					// no longer apply.
					imageWidth = drawable.getBounds().width();
					imageHeight = drawable.getBounds().height();
					LogUtils.logInfoMessage("currentImageWidth：" + imageWidth + "\tcurrentImageHeight：" + imageHeight);
					int vWidth = currentImage.getWidth();
					int vHeight = currentImage.getHeight();
					// Uses the view's current size; scale is recomputed only here and on each
					// successful load.
					scale = ViewUtils.computeScale(imageWidth, imageHeight, vWidth, vHeight);
					LogUtils.logInfoMessage("当前图像缩放参数：" + scale);
					// The field is cleared before the replay so that a pending task is applied at
					// most once, even if applyDoodle stores new params.
					if (pendingDoodleParams != null) {
						String[] pending = pendingDoodleParams;
						pendingDoodleParams = null;
						applyDoodle(pending);
					}
					LogUtils.logInfoMessage(drawable.getBounds().toString());
				} else {
					LogUtils.logInfoMessage("图片加载显示错误！");
				}
			}
			
			@Override
			public void failCallBack(String msg) {
				LogUtils.logInfoMessage(msg);
			}
		});
	}
	
	/**
	 * 绑定病历数据
	 */
	private void bindRecordInfo(MedicalRecordBean recordBean) {
		// Empty values leave the layout's existing text in place rather than blanking it.
		if (!AppUtils.isEmpty(recordBean.getPatientName())) {
			recordNameText.setText(recordBean.getPatientName());
		}
		if (!AppUtils.isEmpty(recordBean.getPatientGender())) {
			String recordSex = recordBean.getPatientGender();
			// Gender codes "1" and "2" map to localized strings; any other non-empty value is
			// shown as it is.
			if ("1".equals(recordSex)) {
				recordSex = AppUtils.getStringById(R.string.gender_men);
			} else if ("2".equals(recordSex)) {
				recordSex = AppUtils.getStringById(R.string.gender_women);
			}
			recordSexText.setText(recordSex);
		}
		if (!AppUtils.isEmpty(recordBean.getPatientAge())) {
			recordAgeText.setText(recordBean.getPatientAge());
		}
		MedicalRecordBean.Detail detail = recordBean.getDetail();
		if (detail != null) {
			if (!AppUtils.isEmpty(detail.getTreatHospital())) {
				recordHospitalText.setText(detail.getTreatHospital());
			}
			if (!AppUtils.isEmpty(detail.getTreatDepart())) {
				recordDepartmentText.setText(detail.getTreatDepart());
			}
			if (!AppUtils.isEmpty(detail.getTreatTime())) {
				recordTimeText.setText(detail.getTreatTime());
			}
			if (!AppUtils.isEmpty(detail.getDiagnosis())) {
				diagnosisText.setText(detail.getDiagnosis());
			}
			if (!AppUtils.isEmpty(detail.getSelfNote())) {
				descriptionText.setText(detail.getSelfNote());
			}
		}
		// Treat types "1", "2" and "3" set both the type text and the label of the time row; other
		// values leave both unchanged.
		if (!AppUtils.isEmpty(recordBean.getTreatType())) {
			if ("1".equals(recordBean.getTreatType())) {
				recordTypeText.setText(AppUtils.getStringById(R.string.examine));
				recordTimeLabel.setText(AppUtils.getStringById(R.string.examine_time));
			} else if ("2".equals(recordBean.getTreatType())) {
				recordTypeText.setText(AppUtils.getStringById(R.string.hospitalized));
				recordTimeLabel.setText(AppUtils.getStringById(R.string.in_hospital_days));
			} else if ("3".equals(recordBean.getTreatType())) {
				recordTypeText.setText(AppUtils.getStringById(R.string.clinic));
				recordTimeLabel.setText(AppUtils.getStringById(R.string.clinic_time));
			}
		}
		if (!AppUtils.isEmpty(recordBean.getOverView())) {
			detailedDescriptionText.setText(recordBean.getOverView());
		}
	}
	
	/**
	 * 加载音频文件列表
	 */
	private void showAttachments(ArrayList<Attachment> audios) {
		// Audio attachments replace the list contents in place, and an empty or null input leaves
		// the voice list empty.
		attachments.clear();
		if (audios != null && audios.size() > 0) {
			attachments.addAll(audios);
		}
		attachmentAdapter.notifyDataSetChanged();
		
		// Posted so the scroll runs after the current pass, once the list has taken its new rows,
		// leaving the history page at its top.
		new Handler().post(() -> medicalHistoryScrollView.smoothScrollTo(0, 0));
	}
	
	/**
	 * Two steps: fetch the session server's address for this app version, then connect and enter a
	 * room keyed by the medical id on a background AsyncTask. The waiting dialog and the switch UI
	 * are handled on the UI thread in onPreExecute and onPostExecute.
	 */
	private void startSameScreen() {
		ScreenServiceEngine.getInstance().getScreenInfo(AppUtils.getVersionName(CCPApplication.getInstance()), new ResponseCallBack() {
			@Override
			public void failCallBack(String s) {
				LogUtils.logInfoMessage(s);
				ToastUtil.showToast("同屏服务启动失败，请稍后重试！！！");
			}
			
			@SuppressLint("StaticFieldLeak")
			@Override
			public void successCallBack(Object o) {
				ScreenServiceInfoBean screenServiceInfoBean = (ScreenServiceInfoBean) o;
				AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {
					@Override
					protected Integer doInBackground(Void... voids) {
						// -1 is the failure value for both a missing record and a failed
						// connection.
						if (medicalRecord == null) {
							return -1;
						}
						String meetingId = medicalRecord.getMedicalId();
						SameScreenServer sameScreenServer = SameScreenServer.getInstance();
						int result = -1;
						// The port arrives as a string and is parsed with
						// AppUtils.parseRoundedInt; 30 and 1000 are passed straight to the connect
						// call.
						boolean boo = sameScreenServer.startConnectServer(screenServiceInfoBean.getIp(), AppUtils.parseRoundedInt(screenServiceInfoBean.getPort()), 30, 1000);
						if (boo) {
							result = sameScreenServer.EnterRemoteRoom(meetingId, SessionCache.getUserId(), meetingId, meetingId);
							LogUtils.logClassMessage(ConsultationMedicalMainActivity.class, "EnterRemoteRoom = " + result);
						}
						return result;
					}
					
					@Override
					protected void onPostExecute(Integer result) {
						super.onPostExecute(result);
						DialogUtils.dismissDialogs();
						
						// Room results 0, 2 and 3 count as joined; anything else, including -1
						// from the background step, shows the too-fast toast and logs the code.
						if (result == 0 || 2 == result || 3 == result) {
							sameScreenOn = true;
							LogUtils.logInfoMessage("meetingState：" + SameScreenServer.getInstance().setMeetingState(true));
							LogUtils.logInfoMessage("responseState：" + SameScreenServer.getInstance().setResponseState(true));
						} else {
							sameScreenOn = false;
							ToastUtil.showToast(AppUtils.getStringById(R.string.option_too_fast));
							LogUtils.logInfoMessage("EnterRemoteRoom 错误码：" + result);
						}
						sameScreenIcon.setImageResource(sameScreenOn ? R.drawable.annet_display_on_switch_android : R.drawable.annet_display_off_switch_android);
						ViewUtils.setTextValue(sameScreenText, sameScreenOn ? "同屏开" : "同屏关");
					}
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Casts the host context, so the hosting activity must be a BaseActivity_.
						DialogUtils.showWaiting((BaseActivity_) context);
					}
				};
				
				asyncTask.execute();
			}
		});
	}
	
	/**
	 * Clears the meeting and response states on the server singleton and shows the switch as off;
	 * it is also called from onDestroy.
	 */
	private void stopSameScreen() {
		LogUtils.logInfoMessage("meetingState：" + SameScreenServer.getInstance().setMeetingState(false));
		LogUtils.logInfoMessage("responseState：" + SameScreenServer.getInstance().setResponseState(false));
		sameScreenIcon.setImageResource(R.drawable.annet_display_off_switch_android);
		ViewUtils.setTextValue(sameScreenText, "同屏关");
	}
	
	/**
	 * User-driven tab change: it selects, tells peers, switches between the details page and image
	 * page, and for image groups loads the first image.
	 */
	private void onTopTabSelected(int position) {
		topTabAdapter.setSelectedPosition(position);
		sendMedicalRecordTask(position);
		setImageVisible(position == 0);
		if (position > 0) {
			loadBottomTabs(position);
		}
	}
	
	/**
	 * The flag means "show the details page": true hides the image and bottom tabs and shows the
	 * history scroll view, and false does the opposite.
	 */
	private void setImageVisible(boolean show) {
		currentImage.setVisibility(show ? View.GONE : View.VISIBLE);
		bottomTabList.setVisibility(show ? View.GONE : View.VISIBLE);
		medicalHistoryScrollView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Shows the image locally before sending, so the local view changes even when no session is
	 * running.
	 */
	private void onBottomTabSelected(int position) {
		showBottomItem(position);
		sendAttachmentOpenTask(position);
	}
	
	/**
	 * The tip text is picked from the visibility after the flip.
	 */
	private void toggleCaseDetails() {
		caseDetailsLayout.setVisibility(caseDetailsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		ViewUtils.setTextValue(caseDetailsSwitchTip, AppUtils.getStringById(caseDetailsLayout.getVisibility() == View.VISIBLE ? R.string.deploy : R.string.retract));
	}
	
	/**
	 * Strokes on screen are cleared whichever way drawing is switched.
	 */
	private void toggleDoodle() {
		currentImage.setCanDoodle(!currentImage.isCanDoodle());
		doodleIcon.setImageResource(currentImage.isCanDoodle() ? R.drawable.annet_image_mark_fill_red : R.drawable.annet_image_mark_line);
		currentImage.clearPath();
	}
	
	private void toggleSameScreen() {
		// This local shadows the field, so the choice follows the server's live state, not the
		// last connect result.
		boolean sameScreenOn = SameScreenServer.getInstance().getIsSameScreenServerIng();
		if (sameScreenOn) {
			ResultCodes.reportCodeWithMessage(38, "自定义病历");
			
			stopSameScreen();
		} else {
			ResultCodes.reportCodeWithMessage(37, "自定义病历");
			
			startSameScreen();
		}
	}
	
	/**
	 * params: medicalId, groupCode, attachmentId, sender image width, sender image height, then x/y pairs
	 */
	private void applyDoodle(String[] params) {
		// Params 0 to 2 identify the target image; 3 and 4 are the sender's image size, and the
		// point pairs start at index 5.
		String recordId = params[0];
		String groupCode = params[1];
		String attachmentId = params[2];
		// If nothing is shown yet, the attachment named in the task is opened first and the points
		// are applied once its image has loaded.
		if (currentBottomBean == null) {
			// showImage replays these params after the selected image loads, by which time
			// currentBottomBean has been set.
			pendingDoodleParams = params;
			selectAttachment(groupCode, attachmentId);
			return;
		}
		if (currentBottomBean != null) {
			// Strokes for a different record, group or attachment than the one shown are logged
			// and dropped.
			if (!currentBottomBean.getAttachment().getMedicalId().equals(recordId) ||
					!currentBottomBean.getGroupCode().equals(groupCode) ||
					!currentBottomBean.getAttachment().getMedicalAttachmentId().equals(attachmentId)) {
				LogUtils.logInfoMessage("涂鸦附件不一致！！！\n" + currentBottomBean.toString());
				return;
			}
			// The sender's image size, used to map its coordinates onto the local image.
			float width = AppUtils.toFloatObject(params[3]);
			float height = AppUtils.toFloatObject(params[4]);
			// Posted to the view so the drawable and its bounds are read on the UI thread after
			// pending layout work.
			currentImage.post(() -> {
				Drawable drawable = currentImage.getDrawable();
				if (drawable == null) {
					return;
				}
				imageWidth = drawable.getBounds().width();
				imageHeight = drawable.getBounds().height();
				
				// s rescales from the sender's image to the local image and scale then maps into
				// view pixels. With s 0.5 and scale 2, a sent point (100, 40) becomes (100·2·0.5,
				// 40·2·0.5) = (100, 40).
				float s = ViewUtils.computeScale(width, height, imageWidth, imageHeight);
				List<DrawPoint> points = new ArrayList<>();
				// Reads pairs from index 5; each pair gives one point.
				for (int i = 5; i < params.length; i += 2) {
					points.add(new DrawPoint(AppUtils.toFloatObject(params[i]) * scale * s, AppUtils.toFloatObject(params[i + 1]) * scale * s));
				}
				currentImage.loadPoints(points);
				currentImage.setCanDoodle(true);
				doodleIcon.setImageResource(currentImage.isCanDoodle() ? R.drawable.annet_image_mark_fill_red : R.drawable.annet_image_mark_line);
			});
		}
	}
	
	/**
	 * Starts a download of the record's type 1 attachments and, as each one arrives, copies over
	 * the medical attachment id from the record entry with the same URL.
	 */
	private void matchAttachmentIds() {
		// This local is the record's attachment list and shadows the field that holds the voice
		// list.
		ArrayList<Attachment> attachments = medicalRecord.getAttachments();
		
		AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
		
		if (attachments.size() != 0) {
			attachmentDownloader.startDownload(attachments, 1, attachment -> {
				for (int i = 0; i < attachments.size(); i++) {
					if (attachment.getAttachmentUrl().equals(attachments.get(i).getAttachmentUrl())) {
						attachment.setMedicalAttachmentId(attachments.get(i).getMedicalAttachmentId());
					}
				}
			});
		}
	}
	
	/**
	 * Applies a task received from a peer. Activity 101 shows the details page; 102 shows the
	 * image page, with two params selecting a group and three selecting an attachment. A doodle
	 * task is level 4 with action 11.
	 */
	private void handleScreenTask(ScreenTask task) {
		// Any activity id other than 101 switches to the image page.
		setImageVisible(101 == task.getTaskActivityID());
		if (101 == task.getTaskActivityID()) {
			topTabAdapter.setSelectedPosition(0);
		} else if (102 == task.getTaskActivityID()) {
			String[] params = task.getParams();
			int size = params.length;
			// Doodle tasks carry more than three params, so neither branch fires for them;
			// applyDoodle does its own selection when nothing is shown yet.
			if (2 == size) {
				selectTopTabByGroup(params[1]);
			} else if (3 == size) {
				selectAttachment(params[1], params[2]);
			}
			
			// A doodle with only its five header params has no points and is ignored.
			if (task.getTaskLevel() == 4 && task.getMnAction() == 11) {
				if (params.length > 5) {
					applyDoodle(params);
				}
			}
		}
	}
	
	/**
	 * Shows the waiting dialog, which relies on context being set, and dismisses it on both
	 * outcomes. A null or non-record result ends quietly with nothing bound.
	 */
	private void loadMedicalRecord(String medicalId) {
		DialogUtils.showWaiting((BaseActivity_) context);
		MedicalRecordEngine.getInstance().getMedicalInfo(medicalId, new ResponseCallBack() {
			@Override
			public void successCallBack(Object object) {
				DialogUtils.dismissDialogs();
				if (object == null) {
					return;
				} else if (!(object instanceof MedicalRecordBean)) {
					return;
				}
				
				medicalRecord = (MedicalRecordBean) object;
				// Runs after medicalRecord is assigned because it reads the attachments from the
				// stored record.
				matchAttachmentIds();
				bindRecordInfo(medicalRecord);
				
				ArrayList<Attachment> listTemp = medicalRecord.getAttachments();
				// Type 1 attachments feed the image tabs and type 0 feed the voice list.
				ArrayList<Attachment> imageAttachments = AttachmentDownloader.filterByType(listTemp, 1);
				ArrayList<Attachment> audioAttachments = AttachmentDownloader.filterByType(listTemp, 0);
				showAttachments(audioAttachments);
				String patientName = medicalRecord.getPatientName();
				groupedAttachments.clear();
				topTabItems.clear();
				// The details tab always comes first: it is keyed by the patient's name plus a
				// suffix, or by a fixed title when the name is empty, and it has no attachment
				// list.
				groupedAttachments.put(AppUtils.isEmpty(patientName) ? "病历详情" : patientName + "的病历", null);
				LinkedHashMap<String, List<Attachment>> tempGroup = AttachmentHelper.groupByAttribute(imageAttachments);
				if (tempGroup != null && tempGroup.size() > 0) {
					groupedAttachments.putAll(tempGroup);
				}
				// LinkedHashMap keeps insertion order, so tab order matches the details entry
				// followed by the groups as returned by groupByAttribute.
				for (Map.Entry<String, List<Attachment>> group : groupedAttachments.entrySet()) {
					String groupCode = group.getKey();
					String groupTitle = AppUtils.getRecordTypeName(groupCode);
					List<Attachment> attachmentList = group.getValue();
					topTabItems.add(new CustomRecordTopBean(groupCode, groupTitle, attachmentList));
				}
				topTabAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void failCallBack(String msg) {
				DialogUtils.dismissDialogs();
				LogUtils.logInfoMessage(msg);
				ToastUtil.showToast(msg);
			}
		});
	}
	
	/**
	 * Chooses the query id from the launching intent and the header controls from which extra is
	 * present, then loads the record.
	 */
	private void initData() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		Intent intent = activity.getIntent();
		String queryStr = "";
		// This local shadows the field; the field is filled only once the load returns.
		Consultation consultation = (Consultation) intent.getSerializableExtra("consultation");
		MedicalRecordBean medicalRecord = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");
		// A consultation extra takes priority: it uses the patient number, hides the back button
		// and shows the doodle and same-screen controls. The record-only path hides those
		// controls.
		if (consultation != null) {
			queryStr = consultation.getPatientSno();
			backButton.setVisibility(View.GONE);
			doodleAndSameScreenLayout.setVisibility(View.VISIBLE);
		} else if (medicalRecord != null) {
			queryStr = medicalRecord.getMedicalId();
			doodleAndSameScreenLayout.setVisibility(View.GONE);
		}
		
		loadMedicalRecord(queryStr);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before initData, because loadMedicalRecord casts it to show the waiting
		// dialog.
		context = getActivity();
		initData();
	}
	
	/**
	 * The image view also registers this listener, but its clicks fall to the default case and do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_custom_record_back:
				getActivity().finish();
				break;
			case R.id.ll_custom_record_doodle:
				toggleDoodle();
				break;
			case R.id.ll_custom_record_same_screen:
				toggleSameScreen();
				break;
			case R.id.ll_case_details_switch:
				toggleCaseDetails();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so tasks and strokes are received for the
		// fragment's whole life, even while no view exists.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews runs here because it looks up every view from rootView.
		rootView = inflater.inflate(R.layout.custom_record_detail_fragment, container, false);
		initViews();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the session states and releases the voice adapter before unregistering from
		// EventBus.
		stopSameScreen();
		attachmentAdapter.release();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * The voice list's item clicks go to its own adapter, so only the two tab lists arrive here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (bottomTabList == parent) {
			onBottomTabSelected(position);
		} else if (topTabList == parent) {
			onTopTabSelected(position);
		}
	}
	
	/**
	 * Delivered on the main thread; only ScreenTask values are handled, and any other value is
	 * ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(UrlHolder event) {
		Object object = event.getValue();
		if (object == null) {
			return;
		}
		if (object instanceof ScreenTask) {
			ScreenTask task = (ScreenTask) object;
			handleScreenTask(task);
			LogUtils.logInfoMessage("EventBus 同屏任务：" + task.toString());
		}
	}
	
	/**
	 * Receives a finished local stroke on the main thread, compresses it, clears the view's stored
	 * points, converts them to image coordinates and sends them as a doodle task.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(SignalHolder event) {
		Object object = event.getValue();
		if (object == null) {
			return;
		}
		if (object instanceof List) {
			// The list's elements are assumed to be DrawPoint; this cast is not checked.
			List<DrawPoint> points = (List<DrawPoint>) object;
			List<DrawPoint> simplePoints = ViewUtils.compressDrawPoints(points);
			currentImage.clearPoints();
			for (DrawPoint simplePoint : simplePoints) {
				// Converts view pixels to image pixels, changing the compressed points in place.
				// With scale 2, a touch at (300, 150) is sent as (150, 75).
				simplePoint.setX(simplePoint.getX() / scale);
				simplePoint.setY(simplePoint.getY() / scale);
			}
			sendDoodleTask(simplePoints);
		}
	}
}
