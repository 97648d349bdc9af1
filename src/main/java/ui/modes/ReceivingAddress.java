/*
 * Response holding a list of Address entries; the list getter returns null until set, while every
 * Address getter returns "" for a null field. Address is an inner class, so each entry refers to
 * an enclosing ReceivingAddress.
 */
package ui.modes;

import java.io.Serializable;
import java.util.ArrayList;

public class ReceivingAddress extends DSBaseData {

    private ArrayList<Address> VUserAddressInfo;

    /**
     * Returns null when no list was set, so check before iterating.
     */
    public ArrayList<Address> getVUserAddressInfo() {
        return VUserAddressInfo;
    }

    public void setVUserAddressInfo(ArrayList<Address> VUserAddressInfo) {
        this.VUserAddressInfo = VUserAddressInfo;
    }

    /**
     * Inner class: each Address keeps a hidden reference to the ReceivingAddress instance that
     * created it.
     */
    public class Address implements Serializable {
        private String sKey;
        /**
         * Name, phone and both address parts each return "" when unset, so an empty value cannot
         * be told apart from a missing one.
         */
        private String UserName;
        private String UserPhone;
        private String UserAddress;
        private String UserDetailsAddress;
        /**
         * The default flag is text and reads as "" when unset, so compare it with the exact string
         * the data uses.
         */
        private String isDefault;
        /**
         * Coordinates are Strings; parse them before use and treat "" as missing.
         */
        private String VLatitude;
        private String VLongitude;


        public String getsKey() {
            return sKey == null ? "" : sKey;
        }

        public void setsKey(String sKey) {
            this.sKey = sKey;
        }

        public String getUserName() {
            return UserName == null ? "" : UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getUserPhone() {
            return UserPhone == null ? "" : UserPhone;
        }

        public void setUserPhone(String userPhone) {
            UserPhone = userPhone;
        }

        public String getUserAddress() {
            return UserAddress == null ? "" : UserAddress;
        }

        public void setUserAddress(String userAddress) {
            UserAddress = userAddress;
        }

        public String getUserDetailsAddress() {
            return UserDetailsAddress == null ? "" : UserDetailsAddress;
        }

        public void setUserDetailsAddress(String userDetailsAddress) {
            UserDetailsAddress = userDetailsAddress;
        }

        public String getIsDefault() {
            return isDefault == null ? "" : isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public String getVLatitude() {
            return VLatitude == null ? "" : VLatitude;
        }

        public void setVLatitude(String VLatitude) {
            this.VLatitude = VLatitude;
        }

        public String getVLongitude() {
            return VLongitude == null ? "" : VLongitude;
        }

        public void setVLongitude(String VLongitude) {
            this.VLongitude = VLongitude;
        }

    }
}
