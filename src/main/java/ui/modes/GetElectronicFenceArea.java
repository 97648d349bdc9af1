/*
 * Fence reply holding a list of points, each a lat and lng double. getData returns null when the
 * list is absent, and a point missing a coordinate reads it as 0.0.
 */
package ui.modes;

import java.util.List;

public class GetElectronicFenceArea {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
