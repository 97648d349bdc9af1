/*
 * Adds a generic info payload and an optional BikeInfo to the shared reply. Unlike most getters
 * here, getInfo and getBikeInfo pass null straight through.
 */
package ui.modes;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BaseDataObject<T> extends BaseData implements Serializable {
    private T info;
    private BikeInfo bikeInfo; // 登录时返回的未结束的行程, 没有为 null

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }

    public BikeInfo getBikeInfo() {
        return bikeInfo;
    }

    public void setBikeInfo(BikeInfo bikeInfo) {
        this.bikeInfo = bikeInfo;
    }
}
