// Stand-in for Tencent IM SDK 2.x (com.tencent): an image element; its images are the local file it was sent with.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level;

    public void setPath(String path) {
        this.path = path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<TIMImage> getImageList() {
        List<TIMImage> images = new ArrayList<>();
        for (TIMImageType type : TIMImageType.values()) {
            images.add(new TIMImage(type, path));
        }
        return images;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
