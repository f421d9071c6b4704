/*
 * Lets a user type an answer to the medical record passed in the intent, optionally record voice
 * clips, and hand the updated record back to the caller. Recording starts only after the audio
 * permission is granted. Each confirmed clip becomes an Attachment and starts uploading at once in
 * the background, while pendingUploads counts the uploads that have not finished. Submitting needs
 * non-empty text and no pending uploads; if attachments exist, their JSON list is posted first and
 * the answer is sent only when that succeeds, otherwise the answer is sent directly. A handler
 * re-posts a volume refresh every 100 ms while recording, and isRecording blocks back and submit
 * until the clip is confirmed or cancelled.
 */
package com.elviro.annetconsultation.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.adapter.AttachmentVoiceAdapter;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.util.AttachmentDownloader;
import com.elviro.annetconsultation.util.AudioRecorder;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.LayoutUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 回答病历的界面
 */
public class AnswerRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

	private EditText answerEdit;
	private Button answerButton;

	/**
	 * Record being answered, read from the "medicalRecordBean" extra in onCreate; its ids key both
	 * server requests, and its answer is set before it is returned to the caller.
	 */
	private MedicalRecordBean medicalRecord;

	/**
	 * Set to this activity in onCreate and cast back to BaseActivity to show the waiting dialog.
	 */
	private Context context;

	/**
	 * 新增语音布局
	 */
	private View addVoiceLayout;

	/**
	 * 显示已录制声音的控件
	 */
	private ListView voiceList;

	/**
	 * 底部语音录制布局
	 */
	private View recordingLayout;

	/**
	 * 显示录音的时长的控件
	 */
	private Chronometer timer;

	private ImageView leftVolumeIcon;
	private ImageView rightVolumeIcon;

	private TextView cancelButton;

	private TextView confirmButton;

	/**
	 * Target file of the current clip, in the consultation upload directory with an .mp3 suffix;
	 * replaced on each new recording.
	 */
	private File voiceFile;

	/**
	 * Null until the first recording starts; refreshVolume does nothing while it is null.
	 */
	private AudioRecorder recorder;

	/**
	 * 病历的附件集合
	 */
	private final ArrayList<Attachment> attachments = new ArrayList<Attachment>();

	/**
	 * Wraps the same attachments list, so adding or removing items and then calling
	 * notifyDataSetChanged keeps the list view in step; it also handles item clicks and owns the
	 * MediaPlayer released in onDestroy.
	 */
	private AttachmentVoiceAdapter voiceAdapter;

	/**
	 * 是否正处于录音状况
	 */
	private boolean isRecording = false;

	/**
	 * 正在上传的语音附件数量
	 */
	private int pendingUploads = 0;

	/**
	 * Created with the activity on the main thread, so the posted volume updates run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * refreshVolume posts this runnable again, so one call starts a loop that runs every 100 ms
	 * until the runnable is removed from the handler.
	 */
	private final Runnable updateVolumeTask = new Runnable() {
		@Override
		public void run() {
			refreshVolume();
		}
	};

	/**
	 * 开始录音
	 */
	private void startRecording() {

		AttachmentDownloader downloader = new AttachmentDownloader();
		// The clip's file name is derived from the record's medical id.
		String fileName = downloader.createVoiceFileName(medicalRecord.getMedicalId());
		this.voiceFile = new File(StoragePaths.getConsultationUploadDir(), fileName + ".mp3");
		this.recorder = new AudioRecorder(this.voiceFile);
		this.recorder.startRecording();
		this.timer.setFormat("正在录音%s");
		// Setting the base to the current elapsed time makes the chronometer count from zero, and
		// the format wraps the elapsed time in the label.
		this.timer.setBase(SystemClock.elapsedRealtime());
		this.timer.start();
		// The first call starts the 100 ms volume polling loop.
		refreshVolume();
		// Expects the add-voice layout to be visible, so the recording panel replaces it.
		toggleVoiceLayout();
	}

	/**
	 * Sends the answer text with the redirect id and the current user id as receiver through proxy
	 * call 10610. On success it stores the answer in the record and finishes with RESULT_OK,
	 * passing the attachments and the record back in the extras. On failure it toasts the error
	 * and stays open. The waiting dialog is dismissed in every outcome.
	 */
	private void submitAnswer() {

		// Captured before the request so the callback stores exactly the text that was sent, even
		// if the field is edited while waiting.
		final String answer = this.answerEdit.getText().toString();
		String receiverId = SessionCache.getUserId();
		String medicalRedirectId = this.medicalRecord.getMedicalRedirectId();
		String[] shortKeys = new String[] { "medicalRedirectId", "receiverId", "answer" };
		String[] shortArgs = new String[] { medicalRedirectId, receiverId, answer };

		new WebServiceTask<Object>() {
			@Override
			protected void onPostExecute(String resultJson) {

				DialogUtils.dismissDialogs();
				RequestNetDataBean requestNetDataBean = JsonBeanUtils.parseRequestNetData(resultJson);
				if (requestNetDataBean != null && requestNetDataBean.checkRequestSucces()) {
					Intent intent = new Intent();
					AnswerRecordActivity.this.medicalRecord.setAnswer(answer);
					Bundle bundle = new Bundle();
					bundle.putSerializable("attachment", attachments);
					bundle.putSerializable("medicalRecordBean", medicalRecord);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					AnswerRecordActivity.this.finish();
				} else if (requestNetDataBean == null) {
					ToastUtil.showToast("回答失败");
				} else {
					ToastUtil.showToast("回答失败:" + requestNetDataBean.getStatusMsg());
				}
			}
		}.executeProxy(10610, shortKeys, shortArgs);
	}

	/**
	 * Must run after medicalRecord is read in onCreate, because the title uses the patient name.
	 */
	private void initViews() {
		initHeadViews();

		headLayout.setBackgroundResource(R.color.common_base_head);
		backImage.setImageResource(R.drawable.annet_nav_back_black);
		rightImage.setVisibility(View.INVISIBLE);
		ViewUtils.setTextValue(titleText, "回答病历");
		titleText.setTextColor(getResources().getColor(R.color.common_font_black));

		String patientName = medicalRecord.getPatientName();
		// An empty patient name falls back to a generic unknown-name title.
		if (AppUtils.isEmpty(patientName)) {
			ViewUtils.setTextValue(titleText, "未知姓名" + "患者的病历");
		} else {
			ViewUtils.setTextValue(titleText, patientName + "的病历");
		}
		backImage.setOnClickListener(this);
		this.answerEdit = (EditText) findViewById(R.id.et_record_answer);
		this.answerButton = (Button) findViewById(R.id.bt_answer_record);
		this.answerButton.setOnClickListener(this);
		this.addVoiceLayout = findViewById(R.id.ll_add_record_voice);
		this.addVoiceLayout.setOnClickListener(this);
		this.recordingLayout = findViewById(R.id.ll_add_record_voice_ing);
		this.recordingLayout.setOnClickListener(this);
		this.answerButton = (Button) findViewById(R.id.bt_answer_record);
		this.answerButton.setOnClickListener(this);
		this.voiceList = (ListView) findViewById(R.id.lv_record_voice);
		this.voiceList.setOnItemLongClickListener(this);

		this.confirmButton = (TextView) findViewById(R.id.tv_record_voice_confirm);
		this.confirmButton.setOnClickListener(this);

		this.cancelButton = (TextView) findViewById(R.id.tv_record_voice_cancel);
		this.cancelButton.setOnClickListener(this);

		this.timer = (Chronometer) findViewById(R.id.record_cmt_time);
		this.leftVolumeIcon = (ImageView) findViewById(R.id.iv_record_voice_left);
		this.rightVolumeIcon = (ImageView) findViewById(R.id.iv_record_voice_right);

		// The adapter is also the item click listener, so tapping a row is handled by the adapter.
		this.voiceAdapter = new AttachmentVoiceAdapter(this.attachments);
		this.voiceList.setAdapter(this.voiceAdapter);
		this.voiceList.setOnItemClickListener(this.voiceAdapter);

	}

	/**
	 * 切换语音录制布局
	 */
	private void toggleVoiceLayout() {
		// The choice depends on the add-voice layout: VISIBLE swaps in the recording panel, GONE
		// brings back the add button, and INVISIBLE changes nothing.
		int visibility = this.addVoiceLayout.getVisibility();
		switch (visibility) {
		case View.VISIBLE:
			this.recordingLayout.setVisibility(View.VISIBLE);
			this.addVoiceLayout.setVisibility(View.GONE);
			break;
		case View.GONE:
			this.recordingLayout.setVisibility(View.GONE);
			this.addVoiceLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 上传附件
	 */
	private void uploadAttachments() {

		// Copies the list so the serialized snapshot is independent of later changes to the shared
		// list.
		ArrayList<Attachment> toUploadAttachments = new ArrayList<Attachment>();
		if (this.attachments.size() != 0) {
			toUploadAttachments.addAll(attachments);
		}
		LogUtils.logInfoMessage("上传附件的信息：" + toUploadAttachments.toString());
		String attachmentJson = JsonBeanUtils.attachmentsToJson(toUploadAttachments);
		// If JSON conversion returns null, no request is sent and the answer is not submitted.
		if (attachmentJson == null) {
			return;
		}
		String userMedicalId = this.medicalRecord.getMedicalId();
		String[] shortKeys = new String[] { "userMedicalId", "attachmentJson" };
		String[] shortArgs = new String[] { userMedicalId, attachmentJson };

		// Proxy call 10606 registers the attachments against the medical id; only on success is
		// submitAnswer chained, so the answer is never sent ahead of its attachments.
		new WebServiceTask<Object>() {
			@Override
			protected void onPostExecute(String resultJson) {

				DialogUtils.dismissDialogs();
				RequestNetDataBean attachmentResult = JsonBeanUtils.parseRequestNetData(resultJson);

				if (attachmentResult != null && attachmentResult.checkRequestSucces()) {
					submitAnswer();
				} else {
					ToastUtil.showToast("附件上传失败");
				}
			}
		}.executeProxy(10606, shortKeys, shortArgs);
	}

	/**
	 * 更新声音大小的图标
	 * 
	 * @param volume
	 *            分贝值除以10，对应7个图标等级
	 */
	private void updateVolumeIcon(double volume) {
		// Truncates the scaled decibel value, and each pair of levels shares one icon. For
		// example, a maximum amplitude of 3000 gives 20·log10(3000) ≈ 69.5 dB, then 6.95, then
		// level 6, which shows icon 4. Levels 12 and above show icon 7.
		int level = (int) volume;
		switch (level) {
		case 0:
		case 1:
			this.leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_1);
			this.rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_1);
			break;
		case 2:
		case 3:
			this.leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_2);
			this.rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_2);
			break;
		case 4:
		case 5:
			this.leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_3);
			this.rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_3);
			break;
		case 6:
		case 7:
			this.leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_4);
			this.rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_4);
			break;
		case 8:
		case 9:
			this.leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_5);
			this.rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_5);
			break;
		case 10:
		case 11:
			this.leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_6);
			this.rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_6);
			break;
		default:
			this.leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_7);
			this.rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_7);
			break;
		}
	}

	/**
	 * 刷新音量
	 */
	private void refreshVolume() {
		if (this.recorder != null) {
			double amplitudeDb = 0;
			double maxAmplitude = this.recorder.getMaxAmplitude();
			// Amplitudes of 1 or less stay at 0 dB, which avoids log10 of zero and keeps the
			// result non-negative.
			if (maxAmplitude > 1) {
				amplitudeDb = 20 * Math.log10(maxAmplitude);
			}
			updateVolumeIcon(amplitudeDb / 10);
			// 更新改变界面上音量的大小,因为需要一直更新音量的大小，所以需要频繁的调用。
			this.handler.postDelayed(this.updateVolumeTask, 100);
		}
	}

	/**
	 * Polling and the timer stop before the recorder, so no volume refresh reads a recorder that
	 * has been stopped.
	 */
	private void finishRecording() {
		this.handler.removeCallbacks(this.updateVolumeTask);
		this.timer.stop();
		long recordTime = this.recorder.stopRecording();
		// The returned duration is in milliseconds. Clips under one second only produce a toast
		// and no attachment.
		if (recordTime < 1000) {
			ToastUtil.showToast("录音时间太短");
		} else {
			// Integer division truncates, so 3450 ms becomes the string "3".
			String second = AppUtils.parseIntSafe(String.valueOf(recordTime)) / 1000 + "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// Builds the remote path as medicalRecordAttachment/, then today's date as yyyyMMdd,
			// then the recorder's file name.
			String visitName = "medicalRecordAttachment/" + sdf.format(new Date()) + "/"
					+ this.recorder.getFileName();

			Attachment attachment = new Attachment("1", visitName, this.recorder.getFilePath(), second, "1");
			attachment.setAttachmentAttribute("2");
			attachment.setAttachmentOwner(SessionCache.getUserId());
			attachment.setFlag("1");
			this.attachments.add(attachment);
			this.voiceAdapter.notifyDataSetChanged();
			// Resizes the list view to fit its rows after the new item is added.
			LayoutUtils.setListViewHeight(this.voiceList);
			AttachmentDownloader downloader = new AttachmentDownloader();
			// Incremented before the upload starts, so submitting is blocked until one of the
			// callbacks below decrements it.
			this.pendingUploads++;
			// 上传录音的附件文件
			downloader.uploadAttachment(attachment, true, new AttachmentDownloader.AttachmentUploadListener() {
				@Override
				public void onUploadSuccess(Attachment attachment) {
					attachment.setUpdateSuccess(true);
					attachment.setUpdateFinish(true);
					AnswerRecordActivity.this.pendingUploads--;
				}

				@Override
				public void onUploadFailure(Attachment attachment) {
					attachment.setUpdateSuccess(false);
					attachment.setUpdateFinish(true);
					AnswerRecordActivity.this.pendingUploads--;
					// A failed clip is removed from the shared list, so it is neither shown nor
					// included in the attachment JSON.
					AnswerRecordActivity.this.attachments.remove(attachment);
					AnswerRecordActivity.this.voiceAdapter.notifyDataSetChanged();
				}

				@Override
				public void onUploadProgress(Attachment attachment, int progress) {
				}
			});

		}
		// Runs in both branches, so the add-voice button returns even when a short clip is
		// discarded.
		toggleVoiceLayout();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_basehead_back:
			// Leaving is refused while a clip is being recorded.
			if (isRecording) {
				ToastUtil.showToast("请先完成录音");
			} else {
				finish();
			}
			break;
		case R.id.bt_answer_record:
			if (isRecording) {
				ToastUtil.showToast("请先完成录音");
			} else {

				// length counts every character, so whitespace-only text passes this check.
				if (this.answerEdit.length() == 0) {
					ToastUtil.showToast("回答不能为空");
					return;
				}
				if (this.pendingUploads > 0) {
					ToastUtil.showToast("附件上传中，请稍候");
					return;
				}
				if (this.attachments.size() != 0) {
					DialogUtils.showWaiting((BaseActivity) context);
					uploadAttachments();
				} else {
					DialogUtils.showWaiting((BaseActivity) context);
					submitAnswer();
				}
			}
			break;
		case R.id.ll_add_record_voice:

			// Request code 100; if permission is denied, nothing happens.
			PermissionHelper.requestFromActivity(this, 100, new String[] { Manifest.permission.RECORD_AUDIO },
					new PermissionCallback() {

						@Override
						public void onGranted() {
							// 隐藏键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							View focus = getCurrentFocus();
							if (focus != null) {
								imm.hideSoftInputFromWindow(focus.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
							startRecording();
							// Set only after recording has actually started in the granted
							// callback.
							isRecording = true;
						}

						@Override
						public void onDenied() {
						}
					});

			break;
		// Stops polling and the timer and releases the recorder without creating an attachment.
		case R.id.tv_record_voice_cancel: // 取消录音
			this.handler.removeCallbacks(this.updateVolumeTask);
			this.timer.stop();
			this.recorder.releaseRecorder();
			toggleVoiceLayout();
			this.isRecording = false;
			break;
		case R.id.tv_record_voice_confirm: // 完成录音
			finishRecording();
			this.isRecording = false;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_answer_record);
		this.context = AnswerRecordActivity.this;
		Intent intent = getIntent();
		// Must be read before initViews, which uses the record for the title.
		this.medicalRecord = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.handler.removeCallbacks(this.updateVolumeTask);
		// Only an unfinished recording needs releasing here, because confirmed or cancelled clips
		// have already stopped or released their recorder.
		if (this.isRecording) {
			this.timer.stop();
			this.recorder.releaseRecorder();
			this.isRecording = false;
		}
		if (this.voiceAdapter != null) {
			// Releases the adapter's playback player, if one was created, so audio does not
			// outlive the screen.
			MediaPlayer mp = this.voiceAdapter.getPlayer();
			if (mp != null) {
				mp.release();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Long presses are left unhandled; returning false reports that the event was not
		// consumed.
		return false;
	}
}
