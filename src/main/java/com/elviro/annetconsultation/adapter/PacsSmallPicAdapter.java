/*
 * Drives a strip of image-series thumbnails. Adapter position 0 is a fixed report tile and
 * position n shows pics element n-1, so getCount is the list size plus one. Each thumbnail row
 * shows the series name, an optional description and image number, play and AI markers, and a
 * highlighted divider at selectedPosition. For TCP items, loadImage reads the local file if it
 * exists or downloads it in the background, then decodes it through BitmapLoader. Each ImageView's
 * tag holds the file path it expects, so late results do not land on a recycled row.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.util.BitmapLoader;
import com.elviro.annetconsultation.util.DiskCacheManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.io.File;
import java.util.List;

public class PacsSmallPicAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<PACSSmallPicBean> pics;
    private final Context context;
    /**
     * An adapter position: 0 selects the report tile and n selects pics element n-1.
     */
    private int selectedPosition = 0;
    private int itemWidth = 0;
    private final String cacheDir;

    public PacsSmallPicAdapter(List<PACSSmallPicBean> pics, Context context,int selectedPosition) {
        this.inflater = LayoutInflater.from(context);
        this.pics = pics;
        this.context = context;
        this.selectedPosition = selectedPosition;
        // The organisation code, used as the directory segment that marks where a cache key starts
        // inside a downloaded file's path.
        cacheDir = SelectedHospitalCache.getOrgCode();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }
    public int getItemWidth() {
        return this.itemWidth;
    }

    public void setPics(List<PACSSmallPicBean> pics) {
        this.pics = pics;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selPosition) {
        this.selectedPosition = selPosition;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView picView;
        View lineView;
        TextView serieText;
        TextView imageNoText;
        TextView descText;
        TextView progressText;
        ImageView playIcon;
        ImageView aiIcon;
        View rootView;
    }

    @Override
    public int getCount() {
        int count = (pics != null ? pics.size() : 0);
        return count + 1; // 小图上面加一张检查报告图
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pacs_smallpic, parent,
                    false);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_img_iscanplay);
            holder.aiIcon = (ImageView) convertView.findViewById(R.id.iv_img_is_ai);
            holder.lineView = convertView.findViewById(R.id.v_pacs_smallpic_line);
            holder.serieText = (TextView) convertView.findViewById(R.id.tv_smallpic_SerieNo);
            holder.imageNoText = (TextView) convertView.findViewById(R.id.tv_smallpic_ImageNo);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_smallpic_Imagedesc);
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_small_pic);
            holder.progressText = (TextView) convertView.findViewById(R.id.tv_smallpic_progress);
            holder.rootView = convertView.findViewById(R.id.ll_root_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind. The report tile keeps CENTER while thumbnails switch to FIT_XY
        // below, and a recycled view would otherwise keep its previous mode.
        holder.picView.setScaleType(ScaleType.CENTER);
        if (position == 0) {
            holder.picView.setImageResource(R.drawable.bg_pacs_small_picl_report);
            // One application name gets a fixed label; every other app uses the pacs_report_str
            // resource.
            if (CCPApplication.getAppName().equals("肺癌筛查")) {
                holder.serieText.setText("写影像报告");
            } else {
                holder.serieText.setText(AppUtils.getStringById(R.string.pacs_report_str));
            }
            holder.playIcon.setVisibility(View.GONE);
            holder.aiIcon.setVisibility(View.GONE);
            holder.descText.setVisibility(View.GONE);
            holder.imageNoText.setVisibility(View.GONE);
            // Clearing the tag makes any pending load for this recycled view fail its path check,
            // so it cannot paint over the report tile.
            holder.picView.setTag(null);
        } else {
            // Shifted by one because position 0 is the report tile.
            PACSSmallPicBean itemBean = pics.get(position - 1);
            if (itemBean.isPdf()) {
                holder.picView.setImageResource(R.drawable.pdf_icon);
            } else {
                holder.picView.setImageResource(R.drawable.bg_pacs_small_picl);
            }
            // The load callbacks compare against this path tag before they set a bitmap.
            String path = itemBean.getLocalPATH();
            holder.picView.setTag(path);
            holder.picView.setScaleType(ScaleType.FIT_XY);

            holder.serieText.setVisibility(View.VISIBLE);
            holder.serieText.setText("Se:" + itemBean.getSerieName());

            if (!AppUtils.isEmpty(itemBean.getstrSeriedEsc())) {
                holder.descText.setText("" + itemBean.getstrSeriedEsc());
                holder.descText.setVisibility(View.VISIBLE);
            } else {
                holder.descText.setVisibility(View.GONE);
            }

            // The image number is shown only for display mode 2.
            if (itemBean.getDisplayMode() == 2) {
                holder.imageNoText.setVisibility(View.VISIBLE);
                holder.imageNoText.setText("Im:" + itemBean.getImageNo());
            } else {
                holder.imageNoText.setVisibility(View.GONE);
            }

            if (itemBean.isPlay()) {
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.playIcon.setAlpha(0.5f);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }
            // Only TCP items load a real thumbnail; all others keep the placeholder drawable set
            // above.
            if (itemBean.getProtocol().equals("TCP")) {
                loadImage(itemBean, holder.picView);
            }
            holder.progressText.setTag(Integer.valueOf(position));
            // ai图标
            int markCount = itemBean.getMarkList().size();
            // Shown when the item has any marks or is flagged as new AI.
            holder.aiIcon.setVisibility((markCount > 0 || itemBean.isNewAI()) ? View.VISIBLE : View.GONE);
        }
        // The selected row's divider is gray and all others are black. The check uses the adapter
        // position, which counts the report tile.
        if (position == selectedPosition) {
            holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.common_bg_gray));
        } else {
            holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.black));
        }
        // Measured once, with unconstrained specs, from whichever view is bound first. That width
        // is then kept for every later call.
        if (itemWidth <= 0) {
            convertView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemWidth = convertView.getMeasuredWidth();
        }
        return convertView;
    }

    /**
     * Loads one item's thumbnail into imageView. A local file longer than one byte is decoded
     * straight away. Otherwise CdsService.downloadSmallFile fetches it on a background thread, and
     * the file is decoded and recorded in the disk cache only when that call returns 0.
     */
    private void loadImage(final PACSSmallPicBean itemBean, final ImageView imageView) {

        String requestTag = System.currentTimeMillis() + "";
        final String strStudyID = itemBean.getStudyID();
        final String strSeriesNo = itemBean.getSGUIDName();
        final String filePath = itemBean.getLocalPATH();
        final int instanceNo = itemBean.getInstanceNo();
        File file = new File(filePath);
        if (file.exists() && file.length() > 1) {

            BitmapLoader.getInstance().loadBitmap(filePath, new BitmapLoader.ImageCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String path) {
                    // The view may have been recycled for another item while decoding, so the
                    // bitmap is set only if the tag still holds this file path.
                    if (filePath.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            AsyncTask<String, Void, Integer> task = new AsyncTask<String, Void, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    return CdsService.downloadSmallFile(strStudyID,
                            strSeriesNo, instanceNo, filePath);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (result == 0) {
                        BitmapLoader.getInstance().loadBitmap(filePath, new BitmapLoader.ImageCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, String path) {
                                if (filePath.equals(imageView.getTag())) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                        // The cache key runs from the organisation directory up to the file's
                        // parent folder. Example: with cacheDir "org" and path
                        // "/data/org/study/1.dcm", preIndex is 6, lastIndex is 15 and the key is
                        // "org/study".
                        String preStr = cacheDir + File.separator;
                        int preIndex = filePath.indexOf(preStr);
                        int lastIndex = filePath.lastIndexOf(File.separator);
                        if (lastIndex > preIndex) {
                            String key = filePath.substring(preIndex, lastIndex);
                            DiskCacheManager.recordFile(key, filePath, true, false);
                        }
                    }
                }

            };
            // The argument is ignored; doInBackground works from the captured final locals.
            task.execute("");
        }
    }
}
