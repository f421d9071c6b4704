/*
 * Picks an image quality factor for progressive loading from measured network speed. Callers feed
 * throughput samples through AddSpeed into a 20-slot ring buffer, and GetAverSpeed averages the
 * positive ones, falling back to 512 when there are none. GetQuality maps that average to a fixed
 * quality tier chosen by row and modality. GetQualityFromLastLoad instead scales quality by the
 * data size and time stored through SetLastLoadTime, so SetLastLoadTime must first be called with
 * nonzero values or that method returns its floor. Only the speed buffer is guarded by the object
 * lock.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * Keeps the last 20 recorded load speeds and maps their average to an image quality factor.
 * GetQualityFromLastLoad always returns a value between 0.001 and 1.
 */
public class ImageGearbox implements Serializable {
    /**
     * Index of the next slot to write in Speed; after the 20th write it equals 20, and the next
     * AddSpeed wraps it back to 0 before writing.
     */
    private int nPos = 0;
    private final int nRecord = 20;
    private final float Speed[] = new float[nRecord];
    private float fLastLoadTime = 0.0f;                // 上次加载时间
    private float fLastLoadDataSize = 0.0f;            // 上次加载数据大小
    /**
     * Fallback average when no positive sample exists, and the divisor that scales the floor time
     * in GetQualityFromLastLoad.
     */
    private final float fDefineSpeed = 512.0f;

    public ImageGearbox() {
        for (int i = 0; i < nRecord; i++) {
            Speed[i] = 0.0f;
        }
    }

    /**
     * Once 20 samples are stored, each call overwrites the oldest slot, e.g. the 21st call writes
     * Speed[0].
     */
    public void AddSpeed(float speed) {
        synchronized (this) {
            if (nPos >= nRecord) {
                nPos -= nRecord;
            }
            Speed[nPos] = speed;
            nPos++;
        }
    }

    /**
     * Zero and negative slots, including never-written ones, are skipped, so samples 300 and 500
     * with 18 empty slots average to 400, not 40.
     */
    public float GetAverSpeed() {
        synchronized (this) {
            int mm = 0;
            float speed = 0.0f;
            for (int i = 0; i < nRecord; i++) {
                if (Speed[i] > 0) {
                    speed += Speed[i];
                    mm++;
                }
            }
            if (mm > 0) {
                speed = speed / (float) mm;
            } else {
                speed = fDefineSpeed;
            }
            return speed;
        }
    }

    public float GetQuality(int Row, int Col, int SliceCount, int nInstanceCount,
                            String Modality) {
        float quality = 0.0f;
        float speed;
        // 余下切面动态调整画质
        speed = GetAverSpeed();
        // Row 1 uses finer tiers, and DX and CR have their own table: at speed 400 DX gives 0.55
        // while other modalities give 0.85.
        if (Row == 1) {
            if (Modality.compareTo("DX") == 0 || Modality.compareTo("CR") == 0) {
                if (speed > 640.0f) {
                    quality = 1.0f;
                } else if (speed > 512.0f) {
                    quality = 0.85f;
                } else if (speed > 384.0f) {
                    quality = 0.55f;
                } else if (speed > 256.0f) {
                    quality = 0.35f;
                } else if (speed > 192.0f) {
                    quality = 0.25f;
                } else if (speed > 128.0f) {
                    quality = 0.2f;
                } else if (speed > 64.0f) {
                    quality = 0.15f;
                } else {
                    quality = 0.1f;
                }
            } else {
                if (speed > 512.0f) {
                    quality = 1.0f;
                } else if (speed > 384.0f) {
                    quality = 0.85f;
                } else if (speed > 256.0f) {
                    quality = 0.55f;
                } else if (speed > 128.0f) {
                    quality = 0.25f;
                } else if (speed > 64.0f) {
                    quality = 0.05f;
                } else if (speed > 32.0f) {
                    quality = 0.03f;
                } else {
                    quality = 0.01f;
                }
            }
        } else {
            // Any row other than 1 never drops below 0.5.
            if (speed > 512.0f) {
                quality = 1.0f;
            } else if (speed > 384.0f) {
                quality = 0.85f;
            } else if (speed > 256.0f) {
                quality = 0.65f;
            } else {
                quality = 0.5f;
            }
        }
        return quality;
    }

    public float GetQualityFromLastLoad(int nInstanceCount, int nCurIndex, float TotalSize,
                             String Modality) {
        float quality = 0.0f;
        float speed;
        // 余下切面动态调整画质
        speed = GetAverSpeed();
        // No load has been recorded yet, so the minimum quality is returned.
        if (fLastLoadTime == 0 || fLastLoadDataSize == 0) {
            return 0.001f;
        }
        if (nInstanceCount == 1) {
            if (speed > 512 && (Modality.compareTo("CT") == 0
                    || Modality.compareTo("MR") == 0)) { // ct,mr数据大时候直接原图
                quality = 1.0f;

            } else {

                // A short last load is raised to a floor that grows with speed, and that floor is
                // written back to the field. For example, speed 256 turns 40 into 80 × 1.5 = 120;
                // with 10 loaded out of 100 total this gives 10 × 80 / (100 × 120) ≈ 0.067.
                if (fLastLoadTime < 80.0f)
                    fLastLoadTime = 80.0f * (1.0f + speed / fDefineSpeed);  // 加载首次为80M，根据初始网络情况加速
                quality = fLastLoadDataSize * 80.0f / (TotalSize * fLastLoadTime);
            }

        } else {
            // With several instances, modality is ignored: above 512 the quality is full,
            // otherwise the same formula runs with 100 in place of 80.
            if (speed > 512) {
                quality = 1.0f;
            } else {
                if (fLastLoadTime < 100.0f)
                    fLastLoadTime = 100.0f * (1.0f + speed / fDefineSpeed);  // 加载首次为100M，根据初始网络情况加速
                quality = fLastLoadDataSize * 100.0f / (TotalSize * fLastLoadTime);
            }
        }
        // Clamps the result into 0.001 to 1; a zero TotalSize gives an infinite ratio, which
        // clamps to 1.
        if (quality < 0.001f) {
            quality = 0.001f;
        } else if (quality > 1.0f) {
            quality = 1.0f;
        }

        return quality;
    }

    /**
     * 记录上次加载和时间，用户动态调节图像加载质量
     */
    public void SetLastLoadTime(float fTime, float fDataSize) {
        // A zero in either argument sends GetQualityFromLastLoad back to its 0.001 floor.
        fLastLoadTime = fTime;
        fLastLoadDataSize = fDataSize;
    }
}
