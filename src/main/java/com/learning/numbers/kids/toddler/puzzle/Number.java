package com.learning.numbers.kids.toddler.puzzle;

/**
 * Number single model class: holds a number's id and the drawable resource ids of its normal and
 * shadow images, as plain ints with no checks on their range.
 */

class Number
{
    private int mNumber_ID;
    private int mImageNormal;
    private int mImageShadow;

    public Number() {}

    public int getmNumber_ID() {
        return mNumber_ID;
    }

    public void setmNumber_ID(int mNumber_ID) {
        this.mNumber_ID = mNumber_ID;
    }

    public int getmImageNormal() {
        return mImageNormal;
    }

    public void setmImageNormal(int mImageNormal) {
        this.mImageNormal = mImageNormal;
    }

    public int getmImageShadow() {
        return mImageShadow;
    }

    public void setmImageShadow(int mImageShadow) {
        this.mImageShadow = mImageShadow;
    }

    public void setmNumberName(int number_1) {
    }
}
