package com.elviro.annetconsultation.util2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码工具类：生成二维码Bitmap。使用 QRCodeWriter。
 */
public class QrCodeUtils {

    /**
     * 生成二维码，统一采用UTF-8编码
     *
     * @param content 需要生成二维码的内容
     * @param width  生成二维码的宽度
     * @param height 生成二维码的高度
     * @return 二维码图片
     */
    @Nullable
    public static Bitmap createQrCodeBitmap(String content, int width, int height) {
        return createQrCodeBitmapWithOptions(content
                , width
                , height
                , "UTF-8"//字符编码
                , "M"//L (7%)、M (15%)、Q (25%)、H (30%)
                , "1"//Margin宽度：二维码四周白色区域的大小
                , Color.BLACK
                , Color.WHITE
        );
    }

    /**
     * 二维码有4个纠错级别 （L、M、Q、H），分别对应7%、15%、25%、30%。
     * <pre>
     *     ERROR_CORRECTION: Level L: (7%) corrects approximately 7 percent of
     *             the data. Level M: (15%) corrects approximately 15 percent
     *             of the data. Level Q: (25%) corrects approximately 25 percent
     *             of the data. Level H: (30%) corrects approximately 30 percent
     *             of the data. Higher levels of error correction result in
     *             larger barcodes.
     * </pre>
     */
    @Nullable
    public static Bitmap createQrCodeBitmapWithOptions(String content, int width, int height
            , @Nullable String characterSet
            , @Nullable String errorCorrection
            , @Nullable String margin
            , @ColorInt int foregroundColor
            , @ColorInt int backgroundColor) {
        if (AppUtils.isEmpty(content) || width < 0 || height < 0) {
            return null;
        }
        try {
            // 配置参数
            Hashtable hints = new Hashtable<Object, Object>();
            if (!AppUtils.isEmpty(characterSet)) {
                //字符编码
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!AppUtils.isEmpty(errorCorrection)) {
                //容错级别
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            if (!AppUtils.isEmpty(margin)) {
                //设置空白边距的宽度
                hints.put(EncodeHintType.MARGIN, margin);
            }

            // 开始生成二维码bitMatrix
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            // 将bitMatrix转换成Bitmap
            int[] pixels = new int[width * height];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y))
                        pixels[y * width + x] = foregroundColor;//前景色
                    else
                        pixels[y * width + x] = backgroundColor;//背景色
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


}
