/*
 * Holds helpers for attachment lists. Static filters split a list by the string type and attribute
 * codes "1", "2" and "3", and one helper converts RemoteRoundAttachment items. Instance methods
 * handle uploads and a batched download. startDownload keeps the list, the listener and the source
 * type in fields. It then either marks files already on disk or passes each URL to FileUploader
 * together with downloadListener. That shared callback rebuilds the target folder from the same
 * fields, saves the bytes, updates the counters and calls markDownloaded, which stamps every
 * attachment with the matching URL and notifies the listener. A second startDownload on the same
 * instance replaces the fields that earlier callbacks still read.
 */
package com.elviro.annetconsultation.util;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.RemoteRoundAttachment;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.AudioUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;

import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttachmentDownloader {
	/**
	 * Set by startDownload; markDownloaded calls it without a null check, so startDownload must
	 * come before any marking.
	 */
	public AttachmentDownloadListener callback;
	private List<Attachment> attachments;
	private Attachment currentAttachment;
	/**
	 * Picks the download folder: 0 nests it under the attachment's consultationId, 1 under its
	 * recordId, and any other value makes the download callbacks return before saving.
	 */
	private int sourceType = 0; //0为会诊，1为电子病历
	/**
	 * pendingCount starts at the list size in startDownload and downloadListener decrements it per
	 * finished request; these counters only feed log lines.
	 */
	public int pendingCount = 0;
	public int successCount = 0;
	public int failCount = 0;
	public int skipCount = 0;//取消的下载

	/**
	 * @param attachments
	 * @return 过滤出附件属性为指定值的数据
	 */
	public static ArrayList<Attachment> filterByAttribute(ArrayList<Attachment> attachments, String attachmentType) {
		// Keeps, in order, the attachments whose attribute equals attachmentType exactly;
		// attachmentType itself must not be null.
		ArrayList<Attachment> filteredAttachments = new ArrayList<>();
		for (int i = 0; i < attachments.size(); i++) {
			if (attachmentType.equals(attachments.get(i).getAttachmentAttribute())) {
				filteredAttachments.add(attachments.get(i));
			}
		}
		return filteredAttachments;
	}

	/**
	 *
	 * @param attachment
	 * @return 是图片还是视频或者语音
	 */
	public static int getAttachmentTypeCode(Attachment attachment){
		// Maps type "1" to 0, "2" to 1 and "3" to 2; null or any other value also gives 0, so
		// markDownloaded treats unknown types like type "1" and reads an audio duration for them.
		String attachmentType = attachment.getAttachmentType();
		int typeCode = 0;
		if ("1".equals(attachmentType)) {
			typeCode = 0;
		} else if("2".equals(attachmentType)){
			typeCode = 1;
		} else if("3".equals(attachmentType)){
			typeCode = 2;
		}
		return typeCode;
	}

	/**
	 * @param attachments
	 * @param recordOrConsultation 0返回语音附件，其他返回图片附件
	 * @return 分离出语音（type=0）、图片（type=1）附件
	 */
	public static ArrayList<Attachment> filterByType(ArrayList<Attachment> attachments,
													 int recordOrConsultation) {
		// Type "1" goes to the voice list, and type "2" goes to the image list unless its
		// attribute is "3", which filterRecordVideos collects instead; type "3" lands in neither.
		// A recordOrConsultation of 0 returns the voice list and any other value the image list.
		ArrayList<Attachment> voiceAttachments = new ArrayList<>();
		ArrayList<Attachment> imageAttachments = new ArrayList<>();
		for (int i = 0; i < attachments.size(); i++) {
			Attachment attachment = attachments.get(i);
			String attachmentType = attachment.getAttachmentType();
			if ("1".equals(attachmentType)) {
				voiceAttachments.add(attachment);
			} else if("2".equals(attachmentType) && !"3".equals(attachment.getAttachmentAttribute())){
				imageAttachments.add(attachment);
			}
		}

		if (recordOrConsultation == 0) {
			return voiceAttachments;
		} else {
			return imageAttachments;
		}
	}
	/**
	 * @param attachments
	 * @return 分离出不同类型的附件
	 */
	public static ArrayList<Attachment> filterByTypeAndAttribute(ArrayList<Attachment> attachments,
																 int recordOrConsultation,
																 String attachmentType) {
		ArrayList<Attachment> voiceAttachments = new ArrayList<>();
		ArrayList<Attachment> imageAttachments = new ArrayList<>();
		for (int i = 0; i < attachments.size(); i++) {
			Attachment attachment = attachments.get(i);
			String attachmentTypeValue = attachment.getAttachmentType();
			// The attribute must equal attachmentType before the type split, so passing "3" can
			// only return type "1" items: a matching type "2" then always has attribute "3" and is
			// left out.
			if (attachmentType.equals(attachment.getAttachmentAttribute())) {
				if ("1".equals(attachmentTypeValue)) {
					voiceAttachments.add(attachment);
				} else if ("2".equals(attachmentTypeValue) && !"3".equals(attachment.getAttachmentAttribute())) {
					imageAttachments.add(attachment);
				}
			}
		}

		if (recordOrConsultation == 0) {
			return voiceAttachments;
		} else {
			return imageAttachments;
		}
	}

	/**
	 * @param attachments
	 * @return 筛选出附件类型为2且属性为3的附件
	 */
	public static ArrayList<Attachment> filterRecordVideos(ArrayList<Attachment> attachments, int recordOrProgress) {
		ArrayList<Attachment> recordVideoAttachments = new ArrayList<>();
		for (int i = 0; i < attachments.size(); i++) {
			Attachment attachment = attachments.get(i);
			String attachmentType = attachment.getAttachmentType();
			// Type "2" with attribute "3" is exactly the set that filterByType keeps out of its
			// image list.
			if ("2".equals(attachmentType) && "3".equals(attachment.getAttachmentAttribute())) {
				recordVideoAttachments.add(attachment);
			}
		}
		return recordVideoAttachments;
	}

	/**
	 * @param attachments
	 * @return 统计出图片附件个数
	 */
	public static int countImages(ArrayList<Attachment> attachments) {
		// Counts type "2" items whose attribute is not "3".
		ArrayList<Attachment> imageAttachments = filterByType(attachments,1);
		if (imageAttachments == null) { return 0; }
		return imageAttachments.size();
	}

	/**
	 * @param attachments
	 * @return 统计出语音附件个数
	 */
	public static int countVoices(ArrayList<Attachment> attachments) {
		// Counts type "1" items only.
		ArrayList<Attachment> voiceAttachments = filterByType(attachments,0);
		if (voiceAttachments == null) { return 0; }
		return voiceAttachments.size();
	}

	/**
	 * @param remoteRoundAttachments
	 * @return 将RemoteRoundAttachment转换为通用的附件类型
	 */
	public static ArrayList<Attachment> convertRemoteAttachments(List<RemoteRoundAttachment> remoteRoundAttachments) {
		ArrayList<Attachment> attachments = new ArrayList<>();
		// Only attribute, type and URL are copied; every other Attachment field keeps its default.
		for (RemoteRoundAttachment remoteAttachment : remoteRoundAttachments) {
			Attachment attachment = new Attachment();
			attachment.setAttachmentAttribute(remoteAttachment.getAttachmentAttribute());
			attachment.setAttachmentType(remoteAttachment.getAttachmentType());
			attachment.setAttachmentUrl(remoteAttachment.getAttachmentUrl());
			attachments.add(attachment);
		}
		return attachments;
	}

	/**
	 * 上传多个附件
	 * @param attachments 附件对象数组
	 */
	public void uploadAttachments(ArrayList<Attachment> attachments, final ResponseCallBack responseCallBack) {
		// A missing callback or an empty list returns silently, so the caller hears neither
		// success nor failure.
		if (responseCallBack == null) { return; }
		if (attachments == null || attachments.size() == 0) { return; }

		VolleyRequestManager instance = VolleyRequestManager.getInstance();
		// The whole attachment list goes to postObject as the request payload.
		instance.postObject("https://consult.example/v3/consultation/addConsultationAttachments",
				response -> {
					LogUtils.logInfoMessage(response.toString());
					ResponseMessageType responseMessageType = new ResponseMessageType();
					ResponseMessage<Object> addAttachmentResponse = JsonBeanUtils.parseResponseMessage(response, responseMessageType.getType());

					String code = addAttachmentResponse.getCode();
					String message = addAttachmentResponse.getMessage();
					// Success needs both code "OK" and message "success"; any other pair, e.g.
					// "OK" with a different message, reaches failCallBack with the server's
					// message.
					if (code.equals("OK") && message.equals("success")) {
						responseCallBack.successCallBack(null);
					} else {
						responseCallBack.failCallBack(message);
					}
				}, volleyError -> {
					LogUtils.parseVolleyErrorBody(volleyError);
					String error = volleyError.getMessage();
					responseCallBack.failCallBack(error);
				}, attachments
		);
	}

	public boolean hasLocalAttachment(ArrayList<Attachment> attachments, String attachmentLocal){
		// Scans the whole list and gives true when any local path equals attachmentLocal; an empty
		// list gives false.
		Boolean result = false;
		if (attachments.size() != 0) {
			for (int i = 0; i < attachments.size(); i++) {
				if (attachmentLocal.equals(attachments.get(i).getAttachmentLocal())) {
					result = true;
				}
			}
			return result;
		}
		return false;
	}

	/**
	 * 批量开启下载任务
	 * @param attachments
	 * @param recordOrConsultation
	 * @param downloadListener
	 */
	public void startDownload(List<Attachment> attachments, int recordOrConsultation, AttachmentDownloadListener downloadListener) {
		// The caller's own list is kept, so markDownloaded's updates show on the caller's
		// attachments.
		this.attachments = attachments;
		callback = downloadListener;
		pendingCount = attachments.size();
		for (int i = 0; i < this.attachments.size(); i++) {
			currentAttachment = this.attachments.get(i);
			sourceType = recordOrConsultation;
			String attachmentUrl = currentAttachment.getAttachmentUrl();
			String attachmentType = currentAttachment.getAttachmentType();
			String fileName = FileUtils.getFileName(attachmentUrl);
			String attachmentDir = null;
			//创建文件存放文件夹
			if (recordOrConsultation == 0) {
				// For consultationId 42 the folder becomes consultationDownloadDir + "42/", and
				// each file keeps the name taken from its URL.
				attachmentDir = StoragePaths.consultationDownloadDir + currentAttachment.getConsultationId() + "/";
			} else if (recordOrConsultation == 1) {
				attachmentDir = StoragePaths.recordDownloadDir + currentAttachment.getRecordId() + "/";
			} else {
				return;
			}

			String type = "";//文件类型
			// Type "2" items are never downloaded here; "1" and "3" only set the log label, and
			// any other type is downloaded with an empty label.
			if ("1".equals(attachmentType)) {
				type = "语音";
			} else if ("2".equals(attachmentType)) {
				continue;
			} else if ("3".equals(attachmentType)){
				type = "视频";
			}
			LogUtils.logInfoMessage("下载 " + type + "附件：" + i);
			File file = new File(attachmentDir,fileName);
			// A file already on disk is marked at once with no request, so the listener can fire
			// inside this loop before startDownload returns.
			if(! file.exists()){
				FileUploader.downloadFile(attachmentUrl,attachmentDir,fileName,this.downloadListener);
			}else{
				markDownloaded(attachmentUrl,attachmentDir + fileName);
			}
		}
	}

	//返回过滤后的结果
	public ArrayList<Attachment> filterByOwner(String type, ArrayList<Attachment> attachments){
		ArrayList<Attachment> attachmentList = new ArrayList<>();
		for (int i = 0; i < attachments.size(); i++) {
			// Keeps items whose owner equals type and whose attribute is anything but "1".
			if (attachments.get(i).getAttachmentOwner().equals(type) && !attachments.get(i).getAttachmentAttribute().equals("1")) {
				attachmentList.add(attachments.get(i));
			}
		}
		return attachmentList;
	}

	public String createVoiceFileName(String break_path){
		// "HHmmssSS" gives hour, minute, second and milliseconds, the milliseconds at least two
		// digits, so "/a/rec" at 14:05:09.123 becomes "/a/rec_140509123".
		SimpleDateFormat d = new SimpleDateFormat("HHmmssSS");
		String path = break_path + "_"+ d.format(new Date());
		//如果文件存在，删除文件
		File file = new File(path + ".mp3");
		// Any .mp3 already at that name is removed first; the returned path carries no extension.
		if (file.exists()) {
			file.delete();
		}
		return path;
	}

	/**
	 * 查找属性为3的附件，没有则返回最后一个附件
	 * @param attachments 包含所有附件
	 * @return 视频附件
	 */
	public Attachment findVideoAttachment(ArrayList<Attachment> attachments) {
		// Returns the first attachment with attribute "3"; with none, it falls back to the last
		// item whatever its kind, and gives null only for an empty list.
		Attachment videoAttachment = null;
		for (int i = 0; i < attachments.size(); i++) {
			videoAttachment = attachments.get(i);
			if ("3".equals(videoAttachment.getAttachmentAttribute())) {
				return videoAttachment;
			}
		}
		return videoAttachment;
	}
	/**
	 * 找到最后一个视频附件
	 * @return 视频附件
	 */
	public Attachment findLastVideoAttachment(ArrayList<Attachment> attachments){
		Attachment videoAttachment= null;

		// Matches on type "3" rather than attribute and keeps overwriting, so the last match wins;
		// null when there is none.
		for (int i = 0; i < attachments.size(); i++) {
			if ("3".equals(attachments.get(i).getAttachmentType())) {
					videoAttachment = attachments.get(i);
				}
		}
		return videoAttachment;
	}

	public void uploadAttachment(final Attachment updateAttachment, boolean record, final AttachmentUploadListener callback) {
		String attachmentUrl = updateAttachment.getAttachmentUrl();
		String attachmentLocal = updateAttachment.getAttachmentLocal();

		FileUploader.uploadImageIfNeeded(
				attachmentUrl,
				attachmentLocal,
				record,
				(storageEngine, currentsize, totalsize) -> {
					// Progress is only reported for type "1" and "2" uploads; e.g. 512 of 2048
					// bytes gives 25.
					if ("1".equals(updateAttachment.getAttachmentType()) || "2".equals(updateAttachment.getAttachmentType())) {
						int progress = (int) (currentsize * 1.0f / totalsize * 100);
						callback.onUploadProgress(updateAttachment, progress);
					}
				},
				new OSSCompletedCallback<com.alibaba.sdk.android.oss.model.OSSRequest, OSSResult>() {
					@Override
					public void onFailure(final com.alibaba.sdk.android.oss.model.OSSRequest request, com.alibaba.sdk.android.oss.ClientException exception, ServiceException serviceException) {
						LogUtils.logInfoMessage("上传失败" + (exception != null ? exception : serviceException));
						// Failure sets updateFinish and success sets updateSuccess, so the
						// attachment itself shows which path ran.
						updateAttachment.setUpdateFinish(Boolean.TRUE);
						callback.onUploadFailure(updateAttachment);
					}

					@Override
					public void onSuccess(com.alibaba.sdk.android.oss.model.OSSRequest request, OSSResult result) {
						LogUtils.logInfoMessage("上传成功" + result.toString());
						updateAttachment.setUpdateSuccess(Boolean.TRUE);
						callback.onUploadSuccess(updateAttachment);
					}
				});
	}

	public interface AttachmentUploadListener {
		void onUploadSuccess(Attachment attachment);

		void onUploadProgress(Attachment attachment, int progress);

		void onUploadFailure(Attachment attachment);
	}

	/**
	 * 附件下载监听
	 */
	public interface AttachmentDownloadListener {
		void onAttachmentDownloaded(Attachment attachment);
	}

	/**
	 * 每个附件下载监听
	 */
	public OSSCompletedCallback downloadListener = new OSSCompletedCallback<GetObjectRequest, com.alibaba.sdk.android.oss.model.GetObjectResult>() {
		// One instance serves every request in the batch, so it finds the target folder through
		// the shared fields rather than through the request.
		@Override
		public void onFailure(GetObjectRequest request, com.alibaba.sdk.android.oss.ClientException exception, ServiceException serviceException) {
			String exceptionMessage = (exception != null ? exception : serviceException).getMessage();
			LogUtils.logInfoMessage("失败原因：" + exceptionMessage);
			// Only an exact match of this cancellation message counts as a skip; the attachment is
			// then still marked at its expected path, so the listener hears of it as downloaded.
			if("This task is cancelled!\n[ErrorMessage]: This task is cancelled!".equals(exceptionMessage)){
				skipCount++;
				// The request's object key doubles as the URL that markDownloaded compares with
				// each attachmentUrl.
				String downloadUrl = request.getObjectKey();
				String fileName = FileUtils.getFileName(downloadUrl);
				String attachmentDir = null;
				//创建文件存放文件夹
				if (sourceType == 0) {
					attachmentDir = StoragePaths.consultationDownloadDir + currentAttachment.getConsultationId() + "/";
				} else if (sourceType == 1) {
					attachmentDir = StoragePaths.recordDownloadDir + currentAttachment.getRecordId() + "/";
				} else {
					return;
				}
				markDownloaded(request.getObjectKey(),attachmentDir + fileName);
			}else{
				failCount++;
			}

			// Skips and failures both decrement pendingCount, and the summary line is logged once
			// it reaches 0.
			pendingCount--;
			LogUtils.logInfoMessage("下载进度|成功：" + successCount + "|失败：" + failCount + "|跳过：" + skipCount);
			if (pendingCount == 0) {
				LogUtils.logInfoMessage("下载序列完成|成功：" + successCount + "|失败：" + failCount + "|跳过：" + skipCount);
			}
		}

		@Override
		public void onSuccess(GetObjectRequest request, com.alibaba.sdk.android.oss.model.GetObjectResult result) {
			InputStream inputStream = result.getObjectContent();
			if (inputStream != null) {
				// The whole object is buffered in memory in 1 KB reads before it is written, so
				// memory use grows with the file size.
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] bytes = new byte[1024];
				int len = -1;
				try {
					while ((len = inputStream.read(bytes)) != -1) {
						os.write(bytes, 0, len);
						os.flush();
					}

				} catch (IOException io_exception) {
					io_exception.printStackTrace();
					// A read error goes through onFailure wrapped in a ClientException and counts
					// like any other failure; the return keeps it from also counting as a success.
					onFailure(request, new com.alibaba.sdk.android.oss.ClientException(io_exception), null);
					return;
				}
				byte[] data = os.toByteArray();
				//下载音频附件
				String downloadUrl = request.getObjectKey();
				String fileName = FileUtils.getFileName(downloadUrl);
				String attachmentDir = null;
				//创建文件存放文件夹
				if (sourceType == 0) {
					attachmentDir = StoragePaths.consultationDownloadDir + currentAttachment.getConsultationId() + "/";
				} else if (sourceType == 1) {
					attachmentDir = StoragePaths.recordDownloadDir + currentAttachment.getRecordId() + "/";
				} else {
					return;
				}
				// The bytes go into the same folder that startDownload checked for an existing
				// file, derived from the shared fields.
				FileUtils.saveBytes(attachmentDir, fileName, data);

				pendingCount--;
				successCount++;
				markDownloaded(request.getObjectKey(),attachmentDir + fileName);
				LogUtils.logInfoMessage("下载进度|成功：" + successCount + "|失败：" + failCount + "|跳过：" + skipCount);
				if (pendingCount == 0) {
					LogUtils.logInfoMessage("下载序列完成|成功：" + successCount + "|失败：" + failCount + "|跳过：" + skipCount);
				}
			}
		}
	};

	/**
	 * 标记下载完成
	 * @param downloadUrl
	 */
	private void markDownloaded(String downloadUrl,String finalPath) {
		// Every attachment whose URL matches is marked and reported, so a URL listed twice
		// triggers onAttachmentDownloaded twice; items with type code 0 also get their audio
		// duration read from finalPath.
		for (int j = 0; j < attachments.size(); j++) {
			Attachment attachment = attachments.get(j);
			String attachmentUrl = attachment.getAttachmentUrl();
			if (downloadUrl.equals(attachmentUrl)) {
				attachment.setDownloadSuccess(Boolean.TRUE);
				attachment.setAttachmentLocal(finalPath);
				if(getAttachmentTypeCode(attachment) == 0){
					attachment.setVoiceTime(AudioUtils.getDuration(finalPath));
				}
				callback.onAttachmentDownloaded(attachment);
			}
		}
	}

}
