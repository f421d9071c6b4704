/*
 * Holds the shared work state for multi-threaded image drawing: a queue of ImageTaskParam drawing
 * tasks, a queue of DicomFirstLoadTask load tasks, and a single-slot ImageUpdateTask holder, each
 * guarded by synchronizing on its own list. Producers append with the add methods. Consumers peek
 * at the head with getFirstTaskParam or getFirstLoadTask and later remove it by index; the remove
 * call reports whether that task had operate mode 0 and was not local. getFirstUpdateTask instead
 * takes the pending update and removes it. Two counters, each under its own lock object, are kept
 * apart from the list sizes and never drop below zero.
 */
package com.elviro.annetconsultation.bean;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 多线程绘制参数
 * @ClassName PacsTaskParam
 */
public class PacsTaskParam
{
    /**
     * Every access below synchronizes on this list itself, so adds, peeks and removals from
     * different threads do not interleave.
     */
    private final List<ImageTaskParam> mListTaskParam = new ArrayList<ImageTaskParam>();      //任务队列

    /**
     * Stays null until a caller assigns it; no method in this class reads or posts to it.
     */
    public Handler mTaskProHandler = null;      //任务进度显示线程

    private Integer mTaskSize = 0;      //任务数

    /**
     * mTaskSize is a boxed Integer that is replaced on each change, so it cannot serve as its own
     * monitor; this fixed object is the lock instead.
     */
    private final Object mTaskSizeLock = new Object();

    private final List<DicomFirstLoadTask> mListFirstLoadTask = new ArrayList<DicomFirstLoadTask>();      //DICOM首次加载线程队列

    public Handler mFirstLoadTaskProHandler = null;     //DICOM首次加载任务进度显示线程

    private Integer mFirstLoadTaskSize = 0;     //DICOM首次加载任务数

    private final Object mFirstLoadTaskSizeLock = new Object();

    /**
     * Holds at most one entry, because addUpdateTask clears the list before it adds.
     */
    private final List<ImageUpdateTask> mListUpdateTask = new ArrayList<ImageUpdateTask>();      //影像更新线程队列

    /**
     * 追加任务
     * @param taskParam 任务参数
     * @return 操作结果
     */
    public boolean addTaskParam(ImageTaskParam taskParam)
    {
        if (mListTaskParam != null)
        {
            synchronized (mListTaskParam)
            {
                //检查任务参数
                if(taskParam.bIsValid)
                {
                    //检查缩放系数
                    if(taskParam.fQuality <= 0 || taskParam.fQuality > 1.0f || taskParam.FuncParam[5] < 1 || taskParam.FuncParam[6] < 1)
                    {
                        // A valid task whose quality lies outside (0, 1], or whose FuncParam[5] or
                        // FuncParam[6] is below 1, is rejected and not queued.
                        return false;
                    }

                    //改动MPR字段实现截取缩放部分图像
                    if(taskParam.fQuality < 1.0f)
                    {
                        // The square root is applied to each of the two dimensions so that their
                        // product scales by fQuality: 0.25 gives a factor of 0.5, so 800 by 600
                        // becomes 400 by 300, a quarter of the area. This changes the caller's
                        // object in place.
                        float fQuality = (float) Math.sqrt(taskParam.fQuality);

                        taskParam.FuncParam[5] = taskParam.FuncParam[5] * fQuality;
                        // Indices 19 and 20 are set to mirror the scaled values at 5 and 6.
                        taskParam.FuncParam[19] = taskParam.FuncParam[5];
                        taskParam.FuncParam[6] = taskParam.FuncParam[6] * fQuality;
                        taskParam.FuncParam[20] = taskParam.FuncParam[6];
                        // Resetting quality to 1.0 means this task will not be scaled a second
                        // time if it passes through here again.
                        taskParam.fQuality = 1.0f;
                    }
                }

                // Tasks with bIsValid false skip every check and are still queued, and the method
                // returns true for them.
                mListTaskParam.add(taskParam);
            }
        }

        return true;
    }

    /**
     * 删除任务
     * @param nPos 基于0的任务位置
     * @return 删除任务编号是否为最后一次操作
     */
    public boolean removeTaskParam(int nPos)
    {
        boolean bIsFinalSerial = false;
        if (mListTaskParam != null)
        {
            synchronized (mListTaskParam)
            {
                // An index outside the list returns false and removes nothing.
                if (nPos < 0 || nPos >= this.mListTaskParam.size())
                {
                    return bIsFinalSerial;
                }

                ImageTaskParam imageTaskParam = this.mListTaskParam.get(nPos);
                // The result is true only when the removed entry is non-null, has nOperateMode 0
                // and has bLocalOperat false.
                if (imageTaskParam != null && imageTaskParam.nOperateMode == 0 && imageTaskParam.bLocalOperat == false)
                {
                    bIsFinalSerial = true;
                }

                this.mListTaskParam.remove(nPos);
            }
        }

        return bIsFinalSerial;
    }

    /**
     * 获取首个任务参数
     * @return 任务参数
     */
    public ImageTaskParam getFirstTaskParam()
    {
        if (mListTaskParam != null)
        {
            synchronized (mListTaskParam)
            {
                // When the queue is empty, callers get a fresh instance with bIsValid false, not
                // null. The head is not removed here; it stays until removeTaskParam(0) is called.
                ImageTaskParam imageTaskParam = new ImageTaskParam();
                imageTaskParam.bIsValid = false;
                if(this.mListTaskParam.size() > 0)
                {
                    imageTaskParam = this.mListTaskParam.get(0);
                }

                return imageTaskParam;
            }
        }

        return null;
    }

    /**
     * 追加任务
     * @param dicomFirstLoadTask DICOM首次加载线程参数
     */
    public final void addFirstLoadTask(DicomFirstLoadTask dicomFirstLoadTask)
    {
        if (mListFirstLoadTask != null)
        {
            synchronized (mListFirstLoadTask)
            {
                mListFirstLoadTask.add(dicomFirstLoadTask);
            }
        }
    }

    /**
     * 删除任务
     * @param nPos 基于0的任务位置
     * @return 删除任务编号是否为最后一次操作
     */
    public final boolean removeFirstLoadTask(int nPos)
    {
        boolean bIsFinalSerial = false;
        if (mListFirstLoadTask != null)
        {
            synchronized (mListFirstLoadTask)
            {
                if (nPos < 0 || nPos >= mListFirstLoadTask.size())
                {
                    return bIsFinalSerial;
                }

                DicomFirstLoadTask taskParam = mListFirstLoadTask.get(nPos);
                // This uses the same rule as removeTaskParam: mode 0 and not local marks the
                // removed entry as final.
                if (taskParam != null && taskParam.nOperateMode == 0 && taskParam.bLocalOperate == false)
                {
                    bIsFinalSerial = true;
                }

                mListFirstLoadTask.remove(nPos);
            }
        }

        return bIsFinalSerial;
    }

    /**
     * 获取首个任务参数
     * @return 任务参数
     */
    public final DicomFirstLoadTask getFirstLoadTask()
    {
        if (mListFirstLoadTask != null)
        {
            synchronized (mListFirstLoadTask)
            {
                // When the queue is empty this returns a new default DicomFirstLoadTask, and no
                // flag is set on it to mark it as empty. The head is left in the queue.
                DicomFirstLoadTask taskParam = new DicomFirstLoadTask();
                if(mListFirstLoadTask.size() > 0)
                {
                    taskParam = this.mListFirstLoadTask.get(0);
                }

                return taskParam;
            }
        }

        return null;
    }

    /**
     * 追加任务(同一DICOM任务只允许添加一个任务到队列中)
     * @param imageUpdateTask 影像更新线程参数
     */
    public final void addUpdateTask(ImageUpdateTask imageUpdateTask)
    {
        if (mListUpdateTask != null)
        {
            synchronized (mListUpdateTask)
            {
                // Clearing first keeps only the newest update, so an update that was still pending
                // is replaced, not queued behind.
                mListUpdateTask.clear();
                mListUpdateTask.add(imageUpdateTask);
            }
        }
    }

    /**
     * 获取当前影像更新线程参数
     * @return 影像更新线程参数
     */
    public final ImageUpdateTask getFirstUpdateTask()
    {
        // This default object is returned when nothing is pending. A taken update is removed, so
        // each update is handed out once.
        ImageUpdateTask imageUpdateTask = new ImageUpdateTask();
        if (mListUpdateTask != null)
        {
            synchronized (mListUpdateTask)
            {
                if(mListUpdateTask.size() > 0)
                {
                    imageUpdateTask = mListUpdateTask.get(0);
                    mListUpdateTask.remove(0);
                }
            }
        }

        return imageUpdateTask;
    }

    /**
     * 获取任务数
     * @return 任务数
     */
    public final int getTaskSize()
    {
        synchronized (mTaskSizeLock)
        {
            return mTaskSize;
        }
    }

    /**
     * 任务数+1
     */
    public final void increaseTaskSize()
    {
        synchronized (mTaskSizeLock)
        {
            // The read and the write happen under one lock, so concurrent increments are not lost.
            mTaskSize = mTaskSize + 1;
        }
    }

    /**
     * 任务数-1
     */
    public final void decreaseTaskSize()
    {
        synchronized (mTaskSizeLock)
        {
            // The count is clamped at zero, so a decrease at 0 leaves it at 0.
            if(mTaskSize > 0)
            {
                mTaskSize = mTaskSize - 1;
            }
        }
    }

    /**
     * 获取任务数
     * @return 任务数
     */
    public final int getFirstLoadTaskSize()
    {
        synchronized (mFirstLoadTaskSizeLock)
        {
            return mFirstLoadTaskSize;
        }
    }

    /**
     * 任务数+1
     */
    public final void increaseFirstLoadTaskSize()
    {
        synchronized (mFirstLoadTaskSizeLock)
        {
            mFirstLoadTaskSize = mFirstLoadTaskSize + 1;
        }
    }

    /**
     * 任务数-1
     */
    public final void decreaseFirstLoadTaskSize()
    {
        synchronized (mFirstLoadTaskSizeLock)
        {
            // This clamps at zero in the same way as decreaseTaskSize.
            if(mFirstLoadTaskSize > 0)
            {
                mFirstLoadTaskSize = mFirstLoadTaskSize - 1;
            }
        }
    }
}
