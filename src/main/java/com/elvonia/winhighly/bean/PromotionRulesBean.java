/*
 * Carries eight string fields, three titles and five values named one_p through five_p, that can
 * be passed between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order. The Parcel constructor used by CREATOR and readFromParcel both read them back in that
 * same order. A Parcel carries no field names, so all three sequences must change together.
 */
package com.elvonia.winhighly.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PromotionRulesBean implements Parcelable {

    private String title_ch;
    private String title_en;
    private String title_ch_small;
    private String one_p;
    private String two_p;
    private String three_p;
    private String four_p;
    private String five_p;


    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: title_ch, title_en, title_ch_small, then one_p through
        // five_p. writeString also records null, so null fields survive a round trip.
        dest.writeString(this.title_ch);
        dest.writeString(this.title_en);
        dest.writeString(this.title_ch_small);
        dest.writeString(this.one_p);
        dest.writeString(this.two_p);
        dest.writeString(this.three_p);
        dest.writeString(this.four_p);
        dest.writeString(this.five_p);
    }

    /**
     * Refills an existing instance from a Parcel positioned at the start of this object's data. It
     * reads the same eight strings in the same order as the constructor.
     */
    public void readFromParcel(Parcel source) {
        this.title_ch = source.readString();
        this.title_en = source.readString();
        this.title_ch_small = source.readString();
        this.one_p = source.readString();
        this.two_p = source.readString();
        this.three_p = source.readString();
        this.four_p = source.readString();
        this.five_p = source.readString();
    }

    public PromotionRulesBean() {
    }

    protected PromotionRulesBean(Parcel in) {
        this.title_ch = in.readString();
        this.title_en = in.readString();
        this.title_ch_small = in.readString();
        this.one_p = in.readString();
        this.two_p = in.readString();
        this.three_p = in.readString();
        this.four_p = in.readString();
        this.five_p = in.readString();
    }

    /**
     * Android reads this static CREATOR to rebuild instances. createFromParcel delegates to the
     * protected constructor, and newArray returns a typed array of the requested size with every
     * slot null.
     */
    public static final Creator<PromotionRulesBean> CREATOR = new Creator<PromotionRulesBean>() {
        @Override
        public PromotionRulesBean createFromParcel(Parcel source) {
            return new PromotionRulesBean(source);
        }

        @Override
        public PromotionRulesBean[] newArray(int size) {
            return new PromotionRulesBean[size];
        }
    };

    public String getTitle_ch() {
        return title_ch;
    }

    public void setTitle_ch(String title_ch) {
        this.title_ch = title_ch;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getTitle_ch_small() {
        return title_ch_small;
    }

    public void setTitle_ch_small(String title_ch_small) {
        this.title_ch_small = title_ch_small;
    }

    public String getOne_p() {
        return one_p;
    }

    public void setOne_p(String one_p) {
        this.one_p = one_p;
    }

    public String getTwo_p() {
        return two_p;
    }

    public void setTwo_p(String two_p) {
        this.two_p = two_p;
    }

    public String getThree_p() {
        return three_p;
    }

    public void setThree_p(String three_p) {
        this.three_p = three_p;
    }

    public String getFour_p() {
        return four_p;
    }

    public void setFour_p(String four_p) {
        this.four_p = four_p;
    }

    public String getFive_p() {
        return five_p;
    }

    public void setFive_p(String five_p) {
        this.five_p = five_p;
    }
}
