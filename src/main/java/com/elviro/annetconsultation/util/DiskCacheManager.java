/*
 * Tracks an on-disk image cache kept as per-key folders under a user folder, and trims it when it
 * grows too large. recordFile moves each key to the end of an access-order list, updates its
 * access count and adds the file's size to a running total. It then posts message 501 to a
 * Handler, which runs trimCache on the looper thread. trimCache drops stale records and untracked
 * files, then deletes whole key folders chosen among the oldest entries until a third of the limit
 * is freed, and finally writes the counts to ImgCache.dat. The running total is guarded by the
 * instance lock, and the order list and count map are guarded by locking accessCounts.
 */
package com.elviro.annetconsultation.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.elviro.annetconsultation.util2.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiskCacheManager implements Serializable {

    /**
     * Eager singleton; every static method of the class works on this instance.
     */
    private static final DiskCacheManager instance = new DiskCacheManager();
    // 缓存上限 1GB，剩余空间不足 1GB 时取剩余空间的一半
    private static final double REMAIN_SIZE = 1024 * 1024 * 1024;
    /**
     * Maps each key, a folder name relative to the user folder, to its access count. It also
     * serves as the lock for itself and for accessOrder.
     */
    private final Map<String, Integer> accessCounts = new HashMap<>();
    /**
     * Keys ordered from least to most recently recorded. touchAccessOrder moves a key to the end,
     * so index 0 is the oldest.
     */
    private final List<String> accessOrder = new ArrayList<>();
    private final String cacheRoot = StoragePaths.getImageCacheDir() + File.separator;
    /**
     * Running byte total, adjusted under the instance lock by addCacheSize and by
     * subtractCacheSize, which clamps it at zero.
     */
    private Double cacheSize = 0d;
    /**
     * Name of the user's folder under cacheRoot. While it is empty, keys resolve directly under
     * cacheRoot and trimCache skips removing other users' folders.
     */
    private String userDir = "";
    /**
     * Holds the last message posted; each postMessage call overwrites it.
     */
    private Message pendingMessage;

    /**
     * Created with the no-argument constructor during class initialisation. It therefore binds to
     * the looper of the thread that first loads this class, and trim work runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 500: // 重新统计缓存目录大小并且清理
                    // The total is zeroed before recounting so the walk does not add on top of the
                    // stale value.
                    cacheSize = 0d;
                    computeCacheSize();
                    trimCache("");
                    break;

                case 501: // 检查缓存大小和清理
                    String filePath = (String) msg.obj;
                    // Passes on the key that was just recorded, so the victim selection in
                    // trimCache can avoid it.
                    trimCache(filePath);
                    break;
            }
        }
    };

    private DiskCacheManager()
    {
        reset();
    }

    private final void addCacheSize(long numVar)
    {
        synchronized (this)
        {
            cacheSize += numVar;
        }
    }

    public static boolean recordFile(String filePath, String fileName, boolean mustExist, boolean addCount)
    {
        // An empty key returns false without recording anything.
        if (instance.accessCounts == null) return (false);
        if (filePath.isEmpty()) return (false);

        // 更新缓存顺序
        instance.touchAccessOrder(filePath);
        // A new key starts at count 1, and an existing key is bumped only when addCount is true.
        // Its place in the order list is refreshed either way.
        instance.recordAccessCount(filePath, addCount);

        // The size is added and a trim requested only when mustExist is set and the file really
        // exists; otherwise the access is recorded but the total is unchanged.
        if (mustExist)
        {
            File file = new File(fileName);
            if (file.exists())
            {
                // 更新目录大小
                instance.addCacheSize(file.length());
                instance.postMessage(501, filePath); // 清理缓存
            }
        }

        return (true);
    }

    private final void touchAccessOrder(String filePath)
    {
        synchronized (accessCounts)
        {
            // A linear search, and moving an existing key to the end keeps the list free of
            // duplicates: [a, b, c] touched with a becomes [b, c, a].
            int index = accessOrder.indexOf(filePath);
            if (index >= 0)
            {
                // 最新访问的被点击了
                accessOrder.remove(index);
                accessOrder.add(filePath);
            }
            else
            {
                accessOrder.add(filePath);
            }
        }
    }

    private final void recordAccessCount(String filePath, boolean addCount)
    {
        synchronized (accessCounts)
        {
            Integer access = accessCounts.get(filePath);
            if (access == null)
            {
                accessCounts.put(filePath, 1);
            }
            else if (addCount)
            {
                accessCounts.remove(filePath);
                accessCounts.put(filePath, access + 1);
            }
        }
    }

    public static boolean clearAll()
    {
        // 删除根目录
        File cacheRoot = new File(instance.cacheRoot);
        // Removes the whole root, index file included, then clears every record and the total.
        // Returns true even when the root did not exist.
        if (cacheRoot.exists())
        {
            instance.deleteRecursively(cacheRoot, 0);
            instance.reset();
        }

        return (true);
    }

    // 缓存超过上限时按访问顺序和访问次数删除目录，直到释放上限的三分之一
    private void trimCache(String path)
    {
        // 获取可用的磁盘空间
        double available = getAvailableBytes();
        double size = REMAIN_SIZE;

        // The limit is 1 GiB, or half the free space when less than that is free. For example, 600
        // MiB free gives a 300 MiB limit, and a 100 MiB amount to free further down.
        if (available < REMAIN_SIZE) size = available / 2;

        // With a user folder set, other users' folders are deleted outright, and every loose root
        // file except the index is removed.
        if (!userDir.isEmpty())
        {
            // 删除不是当前用户的目录
            File root = new File(cacheRoot);
            File[] list = root.listFiles();

            if (list != null && list.length > 0)
            {
                for (int i = 0; i < list.length; i++)
                {
                    if (list[i].isDirectory())
                    {
                        if (!list[i].getName().equals(userDir)) this.deleteRecursively(list[i], 1);
                    }
                    else
                    {
                        if (!list[i].getName().equals("ImgCache.dat"))
                        {
                            subtractCacheSize(list[i].length());
                            list[i].delete();
                        }
                    }
                }
            }
        }

        // An empty path marks a full sweep (message 500), which tidies records and folders even
        // when the cache is under the limit.
        if (path.isEmpty())
        {
            // 清理无效记录，删除未记录的文件和空目录
            this.removeMissingEntries();
            this.deleteEmptyDirs(new File(cacheRoot + userDir + File.separator), 1);
        }

        // 当前缓存超过上限，开始清理
        double cache = getCacheSize();
        // The earlier total is kept in cache, so diff counts the bytes freed since this point,
        // including those freed by the tidy-up just below.
        if (cache > size)
        {
            // 清理全部文件缓存记录列表
            this.removeMissingEntries();

            // 删除空目录
            this.deleteEmptyDirs(new File(cacheRoot + userDir + File.separator), 1);

            // 已释放的大小和需要释放的大小
            double diff = cache - getCacheSize();
            double need = size / 3;

            // count is the access threshold used when the order list holds at most one key; it
            // grows by 5 until some other key falls under it.
            int count = 5;
            while (diff < need)
            {
                synchronized (accessCounts)
                {
                    int dir_count = accessOrder.size();
                    String key_first = "";
                    String key_second;
                    String key_third = "";
                    Integer cnt_first;
                    Integer cnt_second;
                    Integer cnt_third = 0;

                    // 是否找到可删除的目录
                    int size_min = 0;
                    // With zero or one ordered key, the first counted key at or below the
                    // threshold is taken, skipping that ordered key or, when the list is empty,
                    // the given path. If no key qualifies and no other key exists, the loop ends
                    // before the full amount is freed.
                    if (1 >= dir_count)
                    {
                        if (dir_count > 0) key_second = accessOrder.get(0);
                        else key_second = path;

                        // 选择访问次数不超过阈值且不是最后访问的目录
                        for (Map.Entry<String, Integer> item : accessCounts.entrySet())
                        {
                            if (item.getValue() <= count)
                            {
                                if (!item.getKey().equals(key_second))
                                {
                                    key_first = item.getKey();
                                    size_min = 1;
                                    break;
                                }
                            }
                        }

                        // 如果都不满足就把计数加5重新比较
                        if (size_min <= 0)
                        {
                            if (accessCounts.size() - (accessCounts.containsKey(key_second) ? 1 : 0) <= 0) break;
                            count += 5;
                            continue;
                        }
                    }
                    else
                    {
                        // Otherwise the candidates are the three oldest keys, with missing counts
                        // treated as 0. The oldest is taken unless a newer candidate was used
                        // less.
                        key_first = accessOrder.get(0);
                        key_second = accessOrder.get(1);
                        if (dir_count > 2) key_third = accessOrder.get(2);

                        // 确保当前访问的计数比较小，防止删除刚使用过的
                        cnt_first = accessCounts.get(key_first);
                        cnt_second = accessCounts.get(key_second);
                        if (!key_third.isEmpty()) cnt_third = accessCounts.get(key_third);
                        if (cnt_first == null) cnt_first = 0;
                        if (cnt_second == null) cnt_second = 0;
                        if (cnt_third == null) cnt_third = 0;

                        // 计算最小数
                        int smlt = cnt_second;
                        if (cnt_third < smlt) smlt = cnt_third;

                        // For example, with counts 4, 1, 2 for first, second and third, the
                        // smaller of 1 and 2 is at most 4, and 2 > 1. So second is taken when at
                        // least three keys exist and it is not path. With counts 4, 3, 1 and four
                        // keys, third is taken instead.
                        if (smlt <= cnt_first)
                        {
                            if (cnt_third > cnt_second)
                            {
                                // 选择访问次数较少的目录
                                if (dir_count > 2 && !path.equals(key_second))
                                {
                                    key_first = key_second;
                                }
                            }
                            else
                            {
                                if (cnt_third > 0 && dir_count > 3 && !path.equals(key_third))
                                {
                                    key_first = key_third;
                                }
                                else if (cnt_second > 0 && dir_count > 2 && !path.equals(key_second))
                                {
                                    key_first = key_second;
                                }
                            }
                        }
                    }

                    // 删除选中的目录
                    if (!key_first.isEmpty())
                    {
                        // The records are removed first, then the folder is deleted. diff is then
                        // recomputed from the total that deleteRecursively lowered, all while the
                        // accessCounts lock is held.
                        accessOrder.remove(key_first);
                        accessCounts.remove(key_first);

                        String keyDir = cacheRoot + userDir + File.separator + key_first + File.separator;
                        deleteRecursively(new File(keyDir), 1);
                        diff = cache - getCacheSize();
                    }
                }
            }
        }

        // 保存缓存文件
        this.saveIndex();
    }

    // 删除空目录 depth 当前遍历的深度
    private void deleteEmptyDirs(File dir, int depth)
    {
        // A file is deleted only when isUntracked finds no record for its key, and its length is
        // taken off the total first.
        if (dir.isFile())
        {
            String name = dir.getPath();
            if (this.isUntracked(name))
            {
                subtractCacheSize(dir.length());
                dir.delete();
            }

            return;
        }

        if (dir.isDirectory())
        {
            // 子文件数量为0删除
            File[] child = dir.listFiles();
            // A folder with no children is removed at any depth above 0, so the depth-1 user
            // folder can go too.
            if ((child == null || child.length == 0) && depth > 0)
            {
                dir.delete();
                return;
            }

            // 遍历子文件
            for (int i = 0; i < child.length; i++)
            {
                // 递归删除
                this.deleteEmptyDirs(child[i], depth + 1);
            }

            // 再次检查子文件是否为空
            child = dir.listFiles();
            if (child == null || child.length == 0)
            {
                // Re-listing after the recursion lets a folder that held only empty folders or
                // untracked files be removed in the same pass.
                if (depth > 0) dir.delete();
            }
        }
    }

    // 删除整个目录 depth 当前遍历的深度
    private void deleteRecursively(File dir, int depth)
    {
        if (dir.isFile())
        {
            // Each file's length is subtracted before it is deleted, so the running total follows
            // the removals.
            subtractCacheSize(dir.length());
            dir.delete();
            return;
        }

        if (dir.isDirectory())
        {
            // 子文件数量为0删除
            File[] child = dir.listFiles();
            if ((child == null || child.length == 0) && depth > 0)
            {
                dir.delete();
                return;
            }

            // 遍历子文件
            for (int i = 0; i < child.length; i++)
            {
                // 递归删除
                this.deleteRecursively(child[i], depth + 1);
            }

            // The folder itself is deleted after its children at any depth, so the depth-0 call
            // from clearAll removes the root as well.
            dir.delete();
        }
    }

    public static boolean removeFile(String fileName)
    {
        if (instance.accessCounts == null) return (false);
        // Deletes the file and lowers the total but keeps its key's records. removeMissingEntries
        // drops those records on a later pass, once the key's folder no longer exists.
        if (fileName.isEmpty()) return (false);

        // 从文件系统删除文件
        File file = new File(fileName);

        // 判断文件是否存在
        if (file.exists())
        {
            // 更新目录大小
            instance.subtractCacheSize(file.length());

            // 删除文件
            file.delete();
        }

        return (true);
    }

    private final Double getCacheSize()
    {
        synchronized (this)
        {
            return (cacheSize);
        }
    }

    private double getAvailableBytes()
    {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The cast to long before multiplying keeps block size times block count from overflowing
        // int on large volumes.
        return statFs.getBlockSize() * (long) statFs.getAvailableBlocks();
    }

    private void reset()
    {
        accessCounts.clear();
        accessOrder.clear();
        cacheSize = 0d;
    }

    private boolean isUntracked(String path)
    {
        // The key is the text between the user prefix and the last separator. With prefix /c/u/,
        // the path /c/u/abc/1.jpg gives abc and /c/u/abc/d/1.jpg gives abc/d. A file directly
        // under the prefix has its last separator before the key start, so it counts as tracked.
        String prefix = cacheRoot + userDir + File.separator;

        int subIdx = path.indexOf(prefix);
        int keyIdx = prefix.length() + subIdx;

        subIdx = path.lastIndexOf(File.separator);
        if (subIdx > keyIdx)
        {
            String key = path.substring(keyIdx, subIdx);
            Integer cnt = accessCounts.get(key);
            if (cnt == null) return (true);
        }

        return (false);
    }

    private final void postMessage(int code, String file)
    {
        // Message.obtain reuses a pooled message, and the file key travels in obj for case 501.
        instance.pendingMessage = Message.obtain();
        instance.pendingMessage.what = code;
        instance.pendingMessage.obj = file;

        instance.handler.sendMessage(instance.pendingMessage);
    }

    private final void subtractCacheSize(long numVar)
    {
        synchronized (this)
        {
            this.cacheSize -= numVar;

            // The clamp stops a file that was subtracted twice, or never added, from pushing the
            // total below zero: 100 minus 150 leaves 0.
            if (this.cacheSize < 0) this.cacheSize = 0d;
        }
    }

    private void sumFileSizes(File dir, int depth)
    {
        if (dir.isFile())
        {
            addCacheSize(dir.length());
            return;
        }

        if (dir.isDirectory())
        {
            // 子文件数量为0删除
            File[] files = dir.listFiles();
            // Counting also deletes empty subfolders, but never the root at depth 0.
            if ((files == null || files.length == 0) && depth != 0)
            {
                dir.delete();
                return;
            }

            // 遍历子文件
            for (int i = 0; i < files.length; i++)
            {
                // 递归统计
                sumFileSizes(files[i], depth + 1);
            }
        }
    }

    private void computeCacheSize()
    {
        File root = new File(cacheRoot);
        // Adds to whatever total is already present; the 500 case zeroes it first.
        this.sumFileSizes(root, 0);
    }

    // 删除没有文件的文件名
    private void removeMissingEntries()
    {
        // 清理记录
        synchronized (accessCounts)
        {
            List<String> clean = new ArrayList<>();
            for (String key : accessCounts.keySet())
            {
                // 获取文件路径
                String filePath = cacheRoot + userDir + File.separator + key;

                // 判断文件是否存在
                File file = new File(filePath);
                // A key whose path no longer exists is dropped. A key whose folder exists but is
                // empty has the folder deleted, and the key is dropped on the next pass. A key
                // naming a plain file has that file deleted too, since listFiles returns null for
                // a file.
                if (!file.exists())
                {
                    // 文件已删除
                    clean.add(key);
                }
                else
                {
                    File[] files = file.listFiles();
                    if (files == null || files.length == 0) file.delete();
                }
            }

            // 从记录中删除元素
            int count = clean.size();
            // Keys are removed after the loop because removing from the map while iterating its
            // keySet would throw ConcurrentModificationException.
            for (int i = 0; i < count; i++)
            {
                accessCounts.remove(clean.get(i));
            }

            clean.clear();
        }
    }

    // 将访问计数保存到 ImgCache.dat
    private void saveIndex()
    {
        String data = "";

        synchronized (accessCounts)
        {
            // 遍历哈希表中的每一个键值对并输出
            for (Map.Entry<String, Integer> entry : accessCounts.entrySet())
            {
                String key = entry.getKey();
                int value = entry.getValue();

                // Each entry becomes key@count, and entries run together in HashMap iteration
                // order, e.g. a@2;b@1;.
                String line = key + '@' + value + ';';
                data += line;
            }
        }

        try
        {
            String cacheFile = cacheRoot + "ImgCache.dat";
            File file = new File(cacheFile);

            if (!file.exists())
            {
                file.createNewFile();
            }

            // The stream is opened without append, so it replaces the old contents and the index
            // holds only the current records.
            FileOutputStream stream = new FileOutputStream(file);
            try
            {
                stream.write(data.getBytes());
            }
            finally
            {
                stream.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
