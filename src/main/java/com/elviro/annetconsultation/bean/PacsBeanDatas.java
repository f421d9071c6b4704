/*
 * Holds the exam list and thumbnail list for a PACS viewer, plus a series UID, several timestamps
 * and a series load count, and carries all of them across an Android instance-state save in a
 * Bundle. Each index-based reader locks the list it reads, checks bounds and returns a fallback
 * ("", false, -1, 0 or null) instead of throwing when the list is null or the index is out of
 * range. The timestamp methods lock on this object. The operate-start and first-load stamps also
 * feed UpdateUpdateStartTime, whose stored time and series UID are what IsUpdateViewStart tests
 * against.
 */
package com.elviro.annetconsultation.bean;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PacsBeanDatas {

	/**
	 * The indexed readers below lock on this list object itself, so code that changes its contents
	 * needs to hold the same monitor for their size check and get to stay consistent.
	 */
	public List<PACSDetailedBean> mDetailedBeans = new ArrayList<PACSDetailedBean>();	//检查列表
	public List<PACSSmallPicBean>mSmallPicBeans=new ArrayList<PACSSmallPicBean> ();		//检查影像

	private Long mlOperateExamTime = 0L;	//最近操作影像的时间
	/**
	 * Stored together with mlUpdateStartTime. IsUpdateViewStart lets a UI call for this series
	 * through whatever its time.
	 */
	private String mstrUpdateSeUID = "";	//最近更新画面的UID(Series集指定)
	private Long mlUpdateStartTime = 0L;	//最近更新画面的时间
	private Long mlOperateStartTime = 0L;	//最近操作影像的时间, 同时用作最近更新画面的时间
	private Long mlStartLoadingTime = 0L;	//开始加载的时间
	private Long mlStartDwLdSeriesDcm = 0L;	//开始加载影像的时间	UpdateStartDwLdSeriesDcm
	private Long mlFirstLoadTaskStartTime = 0L; //首个加载任务开始的时间
	/**
	 * Timestamps above come from System.currentTimeMillis and stay 0 until first set; the load
	 * count is only read and written through the locked accessors.
	 */
	private Integer mnSerieLoadNum = 0;     //序列加载数

	/**
	 * Writes every field under its own field name. The casts to Serializable hold for the
	 * ArrayList instances the lists start as, and the Long and Integer fields are unboxed on the
	 * way in.
	 */
	public void SaveInstanceState(Bundle outState)
	{
		outState.putSerializable("mDetailedBeans", (Serializable) this.mDetailedBeans);
		outState.putSerializable("mSmallPicBeans", (Serializable) this.mSmallPicBeans);
		outState.putLong("mlOperateExamTime", this.mlOperateExamTime);
		outState.putString("mstrUpdateSeUID", this.mstrUpdateSeUID);
		outState.putLong("mlUpdateStartTime", this.mlUpdateStartTime);
		outState.putLong("mlStartLoadingTime", this.mlStartLoadingTime);
		outState.putLong("mlStartDwLdSeriesDcm", this.mlStartDwLdSeriesDcm);
		outState.putLong("mlFirstLoadTaskStartTime", this.mlFirstLoadTaskStartTime);
		outState.putLong("mlOperateStartTime", this.mlOperateStartTime);
		outState.putInt("mnSerieLoadNum", this.mnSerieLoadNum);
	}

	/**
	 * Key strings must stay identical to those in SaveInstanceState. A missing long or int key
	 * reads as 0, and a missing string or list key reads as null. The list fields are replaced by
	 * the deserialized objects, not refilled.
	 */
	public void GetSaveInstanceState(Bundle savedInstanceState)
	{
		this.mDetailedBeans = (List<PACSDetailedBean>)savedInstanceState.getSerializable("mDetailedBeans");
		this.mSmallPicBeans = (List<PACSSmallPicBean>)savedInstanceState.getSerializable("mSmallPicBeans");
		this.mlOperateExamTime = savedInstanceState.getLong("mlOperateExamTime");
		this.mstrUpdateSeUID = savedInstanceState.getString("mstrUpdateSeUID");
		this.mlUpdateStartTime = savedInstanceState.getLong("mlUpdateStartTime");
		this.mlStartLoadingTime = savedInstanceState.getLong("mlStartLoadingTime");
		this.mlStartDwLdSeriesDcm = savedInstanceState.getLong("mlStartDwLdSeriesDcm");
		this.mlFirstLoadTaskStartTime = savedInstanceState.getLong("mlFirstLoadTaskStartTime");
		this.mlOperateStartTime = savedInstanceState.getLong("mlOperateStartTime");
		this.mnSerieLoadNum = savedInstanceState.getInt("mnSerieLoadNum");
	}
	/**
	 * Returns "" when the list is null or nIndex is outside 0..size-1. The bounds check and get
	 * sit inside one lock, so other holders of that lock cannot shrink the list between them.
	 */
	public final String getFEXAM_MODALITY(int nIndex) {
		String strMODALITY = "";
		if (mDetailedBeans != null) {
			synchronized (mDetailedBeans) {
				if (nIndex >= 0 && nIndex < mDetailedBeans.size()) {
					strMODALITY = mDetailedBeans.get(nIndex).getFEXAM_MODALITY();
				}
			}
		}

		return strMODALITY;
	}
	public final String getFEXAMID(int nIndex) {
		String sFEXAMID = "";
		if (mDetailedBeans != null) {
			synchronized (mDetailedBeans) {
				if (nIndex >= 0 && nIndex < mDetailedBeans.size()) {
					sFEXAMID = mDetailedBeans.get(nIndex).getFEXAMID();
				}
			}
		}

		return sFEXAMID;
	}
	/**
	 * Returns a new PACSDetailedBean made by its copy constructor from the stored element, so the
	 * caller does not get the list element itself. Returns null on a miss.
	 */
	public final PACSDetailedBean getDetailedBeans(int nIndex) {
		PACSDetailedBean detailedBeans = null;
		if (mDetailedBeans != null) {
			synchronized (mDetailedBeans) {
				if (nIndex >= 0 && nIndex < mDetailedBeans.size()) {
					detailedBeans = new PACSDetailedBean(mDetailedBeans.get(nIndex));
				}
			}
		}

		return detailedBeans;
	}
	public final String getSerieFile(int nIndex) {
		String strSerieFile = "";
		if (mSmallPicBeans != null) {
			synchronized (mSmallPicBeans) {
				if (nIndex >= 0 && nIndex < mSmallPicBeans.size()) {
					strSerieFile = mSmallPicBeans.get(nIndex).getSerieFile();
				}
			}
		}

		return strSerieFile;
	}
	public final boolean isDcm(int nIndex) {
		boolean blDcm = false;
		if (mSmallPicBeans != null) {
			synchronized (mSmallPicBeans) {
				if (nIndex >= 0 && nIndex < mSmallPicBeans.size()) {
					blDcm = mSmallPicBeans.get(nIndex).isDcm();
				}
			}
		}

		return blDcm;
	}
	public final boolean isJpg(int nIndex) {
		boolean blJpg = false;
		if (mSmallPicBeans != null) {
			synchronized (mSmallPicBeans) {
				if (nIndex >= 0 && nIndex < mSmallPicBeans.size()) {
					blJpg = mSmallPicBeans.get(nIndex).isJpg();
				}
			}
		}

		return blJpg;
	}

	/**
	 * Case-sensitive: true only for an image type of exactly "pdf". Because equals is called on
	 * the literal, a null type gives false.
	 */
	public final boolean isPDf(int nIndex){
		boolean blPdf = false;
		if (mSmallPicBeans != null) {
			synchronized (mSmallPicBeans) {
				if (nIndex >= 0 && nIndex < mSmallPicBeans.size()) {
					blPdf = "pdf".equals(mSmallPicBeans.get(nIndex).getmImageType());
				}
			}
		}

		return blPdf;
	}
	/**
	 * -1 marks a null list or an out-of-range index.
	 */
	public final int getDisplayMode(int nIndex) {
		int nDisplayMode = -1;
		if (mSmallPicBeans != null) {
			synchronized (mSmallPicBeans) {
				if (nIndex >= 0 && nIndex < mSmallPicBeans.size()) {
					nDisplayMode = mSmallPicBeans.get(nIndex).getDisplayMode();
				}
			}
		}
		return nDisplayMode;
	}
	public final String getSGUIDName(int nIndex) {
		String strSGUIDName = "";
		if (mSmallPicBeans != null) {
			synchronized (mSmallPicBeans) {
				if (nIndex >= 0 && nIndex < mSmallPicBeans.size()) {
					strSGUIDName = mSmallPicBeans.get(nIndex).getSGUIDName();
				}
			}
		}
		return strSGUIDName;
	}
	public final String getImageNo(int nIndex) {
		String strImageNo = "";
		if (mSmallPicBeans != null) {
			synchronized (mSmallPicBeans) {
				if (nIndex >= 0 && nIndex < mSmallPicBeans.size()) {
					strImageNo = mSmallPicBeans.get(nIndex).getImageNo();
				}
			}
		}
		return strImageNo;
	}
	/**
	 * Linear scan that returns the first index whose exam ID equals strEXAMID, or -1. For example,
	 * IDs [A, B, B] and "B" give 1. strEXAMID must be non-null, since equals is called on it.
	 */
	public int getIndexOfEXAMID(String strEXAMID)
	{
		int nTEXAMIDIndex=-1;
		if(mDetailedBeans!=null)
		{
			synchronized (mDetailedBeans)
			{
				int nCount=mDetailedBeans.size();
				for(int i=0;i<nCount;i++)
				{
					if (strEXAMID.equals(mDetailedBeans.get(i).getFEXAMID()))
					{
						nTEXAMIDIndex=i;
						break;
					}
				}
			}
		}
		return nTEXAMIDIndex;
	}
	public final int getInstanceNo(int nIndex) {
		int nInstanceNo = -1;
		if (mSmallPicBeans != null) {
			synchronized (mSmallPicBeans) {
				if (nIndex >= 0 && nIndex < mSmallPicBeans.size()) {
					nInstanceNo = mSmallPicBeans.get(nIndex).getInstanceNo();
				}
			}
		}
		return nInstanceNo;
	}
	/**
	 * Returns 0 rather than -1 on a miss, so a bad index reads as an empty series.
	 */
	public final int getImageCount(int nIndex) {
		int nImageCount = 0;
		if (mSmallPicBeans != null) {
			synchronized (mSmallPicBeans) {
				if (nIndex >= 0 && nIndex < mSmallPicBeans.size()) {
					nImageCount = mSmallPicBeans.get(nIndex).getImageCount();
				}
			}
		}
		return nImageCount;
	}
	/**
	 * Returns the first thumbnail whose series name equals strSGUID and whose instance number
	 * equals strImageNO parsed as an integer, or -1. For example, "0012" parses to 12 and matches
	 * instance 12. Because of the &&, parsing happens only once a series name matches, so a
	 * non-numeric strImageNO then throws NumberFormatException.
	 */
	public int getIndexOfSmallPic(String strSGUID, String strImageNO)
	{
		int nMatchIndex=-1;
		if(mSmallPicBeans!=null)
		{
			synchronized(mSmallPicBeans)
			{
				int nCount=mSmallPicBeans.size();
				for(int i=0;i<nCount;i++)
				{
					if (strSGUID.equals(mSmallPicBeans.get(i).getSGUIDName()) && Integer.valueOf(strImageNO) == mSmallPicBeans.get(i).getInstanceNo())
					{
						nMatchIndex=i;
						break;
					}
				}
			}
		}
		return nMatchIndex;
	}

	/**
	 * Stamps the current time under the lock and returns that same value, so the caller holds
	 * exactly what was stored.
	 */
	public final Long UpdateOperateExamTime()
	{
		long lTime;
		synchronized (this)
		{
			lTime = this.mlOperateExamTime = System.currentTimeMillis();
		}
		return lTime;
	}
	public final long GetOperateExamTime()
	{
		synchronized (this)
		{
			return this.mlOperateExamTime;
		}
	}

	/**
	 * A non-positive lTime means "now": lTime 0 stores the current clock, while lTime 1700 stores
	 * 1700. The series UID is replaced under the same lock, so time and UID change together.
	 */
	public final void UpdateUpdateStartTime(long lTime, String strSeUID)
	{
		synchronized (this)
		{
			if (lTime > 0)
			{
				this.mlUpdateStartTime = lTime;
			}
			else
			{
				this.mlUpdateStartTime = System.currentTimeMillis();
			}
			this.mstrUpdateSeUID = strSeUID;
		}
	}
	/**
	 * True for a UI call (nIsUICall == 1) on the last recorded series, or when lTime is not
	 * earlier than the recorded update start. For example, with start 5000 for series S, a call
	 * stamped 4800 for series T gets false, the same call stamped 5000 gets true, and a UI call
	 * for S gets true at any time.
	 */
	public final boolean IsUpdateViewStart(long lTime, String strSeUID, int nIsUICall)
	{
		synchronized (this)
		{
			if ((this.mstrUpdateSeUID.equals(strSeUID) && nIsUICall == 1)
			|| lTime >= this.mlUpdateStartTime)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * The stamp is taken under the lock and then passed on as lTime, so the update start equals it
	 * exactly. UpdateUpdateStartTime locks again, so the two steps do not form one atomic step.
	 */
	public final void UpdateOperateStartTime(String strSeUID)
	{
		long lTime;
		synchronized (this)
		{
			lTime = this.mlOperateStartTime = System.currentTimeMillis();
		}
		this.UpdateUpdateStartTime(lTime, strSeUID);
	}
	public final long GetOperateStartTime()
	{
		synchronized (this)
		{
			return this.mlOperateStartTime;
		}
	}

	/**
	 * Same pattern as UpdateOperateStartTime: the first-load stamp also becomes the update start
	 * for strSeUID.
	 */
	public final void UpdateFirstLoadTaskStartTime(String strSeUID)
	{
		long lTime;
		synchronized (this)
		{
			lTime = this.mlFirstLoadTaskStartTime = System.currentTimeMillis();
		}
		this.UpdateUpdateStartTime(lTime, strSeUID);
	}
	public final long GetFirstLoadTaskStartTime()
	{
		synchronized (this)
		{
			return this.mlFirstLoadTaskStartTime;
		}
	}

	public final void UpdateStartLoadingTime()
	{
		synchronized (this)
		{
			this.mlStartLoadingTime = System.currentTimeMillis();
		}
	}
	public final long GetStartLoadingTime()
	{
		synchronized (this)
		{
			return this.mlStartLoadingTime;
		}
	}

	public final void UpdateStartDwLdSeriesDcm()
	{
		synchronized (this)
		{
			this.mlStartDwLdSeriesDcm = System.currentTimeMillis();
		}
	}
	public final long GetStartDwLdSeriesDcm()
	{
		synchronized (this)
		{
			return this.mlStartDwLdSeriesDcm;
		}
	}

	/**
	 * Guarded by the same lock as the timestamps, so a read through GetSerieLoadNum sees the last
	 * value set.
	 */
	public final void SetSerieLoadNum(int nSerieLoadNum)
	{
		synchronized (this)
		{
			this.mnSerieLoadNum = nSerieLoadNum;
		}
	}
	public final int GetSerieLoadNum()
	{
		synchronized (this)
		{
			return this.mnSerieLoadNum;
		}
	}
}
