package com.melreto.social.bean;

import java.util.List;

public class BrandCategory implements AutoType {
    private List<CategoryIdBean> categoryId;
    private List<RegionIdBean> regionId;
    private List<StyleIdBean> styleId;

    public List<CategoryIdBean> getCategoryId() {
        return categoryId;
    }

    public List<RegionIdBean> getRegionId() {
        return regionId;
    }

    public List<StyleIdBean> getStyleId() {
        return styleId;
    }

    public static class CategoryIdBean implements AutoType {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        /**
         * The label shown in the filter tag list.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * A region option: a key and the label shown, like a category.
     */
    public static class RegionIdBean extends CategoryIdBean {
    }

    /**
     * A style option: a key and the label shown, like a category.
     */
    public static class StyleIdBean extends CategoryIdBean {
    }
}
