/*
 * Holds one app's package name, display name, lock flag and ApplicationInfo, plus an icon that is
 * loaded lazily and cached on the instance. Instances travel through a Parcel without the icon, so
 * a received copy loads its icon again on first display. Two factory methods build pseudo entries
 * with fixed package strings that isGeneralCategory and isSensitiveCategory recognise.
 * isCommunicationApp classifies a package against a fixed list of names.
 */
package com.ak41.applock.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.ak41.applock.R;
import com.ak41.applock.utils.AppIconLoadTask;

public class LockInfo implements Parcelable {
    private String packageName;
    private String appName;
    private boolean isLocked;
    /**
     * Not written to a Parcel and not copied by copyFrom, so it is filled only by setIcon or by
     * the load that loadIconInto starts.
     */
    private Drawable icon;
    /**
     * Set through setAppInfo, the Parcel constructor, copyFrom or the icon load callback; toString
     * and writeToParcel both include it.
     */
    private ApplicationInfo appInfo;

    public LockInfo(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * True only for the entry made by createGeneralCategory, whose package name is this fixed
     * string; a null packageName throws here because equals is called on it.
     */
    public boolean isGeneralCategory() {
        return packageName.equals("com.smarttool.lockapp.GENERAL_CATEGORY");
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Exact, case-sensitive match against a fixed set of package names; any unlisted name, null
     * included, gives false because every check calls equals on the literal.
     */
    public boolean isCommunicationApp() {
        if ("com.facebook.katana".equals(packageName)
                || "com.facebook.orca".equals(packageName)
                || "com.facebook.lite".equals(packageName)
                || "com.facebook.mlite".equals(packageName)
                || "com.instagram.android".equals(packageName)
                || "com.twitter.android".equals(packageName)
                || "com.whatsapp".equals(packageName)
                || "com.whatsapp.w4b".equals(packageName)
                || "com.skype.raider".equals(packageName)
                || "com.skype.m2".equals(packageName)
                || "com.skype.insiders".equals(packageName)
                || "com.viber.voip".equals(packageName)

                // Google apps
                || "com.google.android.apps.photos".equals(packageName)
                || "com.google.android.contacts".equals(packageName)
                || "com.google.android.gm".equals(packageName)
                || "com.google.android.talk".equals(packageName)
                || "com.google.android.apps.plus".equals(packageName)
                || "com.google.android.apps.inbox".equals(packageName)
                || "com.google.android.gm.lite".equals(packageName)

                // vietnamese apps
                || "com.zing.zalo".equals(packageName)

                // japanese apps
                || "jp.naver.line.android".equals(packageName)

                || "com.samsung.android.contacts".equals(packageName)
                || "com.sonyericsson.conversations".equals(packageName)
                || "com.android.email".equals(packageName)

                || "com.sonyericsson.album".equals(packageName)
                || "com.sonyericsson.android.socialphonebook".equals(packageName)
                || "com.sec.android.gallery3d".equals(packageName)
                || "com.android.settings".equals(packageName)
                || "com.android.vending".equals(packageName)

                || "com.android.contacts".equals(packageName)
                || "com.android.mms".equals(packageName)
                || "com.google.android.dialer".equals(packageName)
                || "com.google.android.apps.messaging".equals(packageName)
                || "com.android.phone".equals(packageName)) {
            return true;
        }
        return false;
    }

    public boolean isSensitiveCategory() {
        // Same test as isGeneralCategory, for the entry made by createSensitiveCategory.
        return packageName.equals("com.smarttool.lockapp.SENSITIVE_CATEGORY");
    }

    @Override
    public String toString() {
        // The icon is left out of the text.
        return "LockInfo{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", isLocked=" + isLocked +
                ", appInfo=" + appInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four fields in the order the Parcel constructor reads them; the icon is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.appName);
        // The boolean travels as one byte, 1 for locked and 0 otherwise; the reader treats any
        // non-zero byte as locked.
        dest.writeByte(isLocked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.appInfo, flags);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Must read in the same order writeToParcel wrote: package name, app name, lock byte,
     * ApplicationInfo.
     */
    protected LockInfo(Parcel in) {
        this.packageName = in.readString();
        this.appName = in.readString();
        this.isLocked = in.readByte() != 0;
        // ApplicationInfo's class loader is passed so the nested parcelable can be rebuilt.
        this.appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Builds a pseudo entry whose package name is the string isSensitiveCategory checks, labelled
     * from a string resource; its lock flag starts false.
     */
    public static LockInfo createSensitiveCategory(Context context) {
        LockInfo lockInfo = new LockInfo("com.smarttool.lockapp.SENSITIVE_CATEGORY");
        lockInfo.setAppName(context.getString(R.string.sensitive_applications));
        return lockInfo;
    }

    /**
     * Same as createSensitiveCategory, but for the general pseudo entry.
     */
    public static LockInfo createGeneralCategory(Context context) {
        LockInfo lockInfo = new LockInfo("com.smarttool.lockapp.GENERAL_CATEGORY");
        lockInfo.setAppName(context.getString(R.string.general_applications));
        return lockInfo;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * A cached icon is shown at once. Otherwise, even when appInfo came with a parcel, an
     * AppIconLoadTask runs on the thread pool executor so several rows can load in parallel. Its
     * callback stores appInfo and icon on this instance, so later calls use the cache.
     */
    public void loadIconInto(ImageView iconView) {
        if (this.icon == null) {
            new AppIconLoadTask(iconView, info -> {
                this.appInfo = info.appInfo;
                this.icon = info.icon;
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new LockInfo[]{this});
        } else {
            iconView.setImageDrawable(this.icon);
        }
    }

    /**
     * Used by the platform to rebuild single instances and arrays when a LockInfo is read from a
     * Parcel.
     */
    public static final Creator<LockInfo> CREATOR = new Creator<LockInfo>() {
        @Override
        public LockInfo createFromParcel(Parcel source) {
            return new LockInfo(source);
        }

        @Override
        public LockInfo[] newArray(int size) {
            return new LockInfo[size];
        }
    };

    /**
     * Copies every field except the icon, so this object keeps whatever icon it had cached even
     * though its package name may change.
     */
    public void copyFrom(LockInfo other) {
        packageName = other.packageName;
        appName = other.appName;
        isLocked = other.isLocked;
        appInfo = other.appInfo;
    }
}
