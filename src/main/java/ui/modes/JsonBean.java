/*
 * Each object is one province: getPickerViewText gives its label, or "" when name is missing.
 * getCityList returns the city list as parsed, null if the entry has none. Both it and City's area
 * list need a null check before iteration.
 */
package ui.modes;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 省份数据, Gson 从 assets/province_data.json 解析: [{"name":省,"city":[{"name":市,"area":[区]}]}].
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<City> city;

    public List<City> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name == null ? "" : name;
    }

    public static class City {
        private String name;
        private List<String> area; // 可能为 null

        public String getName() {
            return name == null ? "" : name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
