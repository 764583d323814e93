/*
 * Describes one home screen item by its type, index and load status, and sorts items by type value
 * and then by index.
 */
package com.mirotec.fitnessbuilder.widget;

public class HomeScreenInfo implements
        Comparable<HomeScreenInfo> {

    /**
     * The int values set the order used by compareTo, from LATEST first to NEXT last.
     */
    public static enum Type {
        LATEST(0), 
        NEWS(1), 
        METRICS(2), 
        NEXT(3);

        private final int mTypeVal;

        private Type(int i) {
            mTypeVal = i;
        }

        public int getValue() {
            return mTypeVal;
        }

    };
    
    public static enum Status {
        LOADING,
        ERROR,
        LOADED;
    };

    protected Type mType;
    protected int mIndex;
    
    /**
     * Stays null when the two-argument constructor is used, until setStatus is called.
     */
    protected Status mStatus;
    
    public HomeScreenInfo(Type type, int index) {
        mIndex = index;
        mType = type;
    }
    
    public HomeScreenInfo(Type type, int index, Status status) {
        this(type, index);
        mStatus = status;
    }
    
    public Type getType() {
        return mType;
    }

    public int getIndex() {
        return mIndex;
    }
    
    public Status getStatus() {
        return mStatus;
    }
    
    public void setStatus(Status status) {
        mStatus = status;
    }
    
    @Override
    public int compareTo(HomeScreenInfo another) {
        int result;
        if (mType.getValue() != another.getType().getValue()) {
            result = (mType.getValue() < another.getType().getValue()) ? -1 : 1;
        } else {
            if (mIndex != another.getIndex()) {
                result = (mIndex < another.getIndex()) ? -1 : 1;
            } else {
                result = 0;
            }
        }
        return result;
    }
}
