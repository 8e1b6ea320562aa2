package net.quatenex.netstudy.base.component.doodle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 涂鸦页的参数
 */
public class DoodleParams implements Parcelable {
    /** 是否全屏显示 */
    public boolean mIsFullScreen = false;
    /** 要涂鸦的图片路径 */
    public String mImagePath;
    /** 保存路径的格式 */
    public String mPathFormat;
    /** 按下后隐藏面板、抬起后一段时间再显示的延迟（毫秒），不大于0时不隐藏 */
    public long mChangePanelVisibilityDelay = 800;
    /** 画笔大小的单位（倍数），不大于0时按画布自适应 */
    public float mPaintUnitSize;
    /** 最小、最大缩放倍数 */
    public float mMinScale = 0.25f;
    public float mMaxScale = 5f;
    /** 能否画到图片以外 */
    public boolean mIsDrawableOutside = false;

    public DoodleParams() {
    }

    protected DoodleParams(Parcel in) {
        mIsFullScreen = in.readInt() == 1;
        mImagePath = in.readString();
        mPathFormat = in.readString();
        mChangePanelVisibilityDelay = in.readLong();
        mPaintUnitSize = in.readFloat();
        mMinScale = in.readFloat();
        mMaxScale = in.readFloat();
        mIsDrawableOutside = in.readInt() == 1;
    }

    public static final Creator<DoodleParams> CREATOR = new Creator<DoodleParams>() {
        @Override
        public DoodleParams createFromParcel(Parcel in) {
            return new DoodleParams(in);
        }

        @Override
        public DoodleParams[] newArray(int size) {
            return new DoodleParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIsFullScreen ? 1 : 0);
        dest.writeString(mImagePath);
        dest.writeString(mPathFormat);
        dest.writeLong(mChangePanelVisibilityDelay);
        dest.writeFloat(mPaintUnitSize);
        dest.writeFloat(mMinScale);
        dest.writeFloat(mMaxScale);
        dest.writeInt(mIsDrawableOutside ? 1 : 0);
    }
}
