/*
 * Builds the list of calling codes for an area picker. Names and codes come from two parallel
 * string-array resources and are sorted by pinyin. A letter header is placed before each new first
 * letter, and two fixed entries are put at the top.
 */
package com.melreto.social.utils;

import com.melreto.social.R;
import com.melreto.social.bean.AreaCodeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AreaCodeUtils {
    private static List<AreaCodeBean> getSortSourceAreas() {
        String[] areasName = AppUtil.getApplicationContext().getResources().getStringArray(R.array.area_name);
        String[] areasCode = AppUtil.getApplicationContext().getResources().getStringArray(R.array.area_code);
        //获取并存储地区信息
        List<AreaCodeBean> areaCodeBeen = new ArrayList<AreaCodeBean>();
        // Name i is paired with code i, so the names array must be at least as long as the codes
        // array.
        for (int i = 0; i < areasCode.length; i++) {
            // An empty pinyin would make substring(0, 1) throw.
            AreaCodeBean areaCodeBean = new AreaCodeBean(PingYinUtil.getPingYin(areasName[i]).toUpperCase().substring(0, 1), PingYinUtil.getPingYin(areasName[i]).toUpperCase(), areasCode[i], areasName[i]);
            areaCodeBeen.add(areaCodeBean);

        }
        //根据地区拼音进行重新排序
        Collections.sort(areaCodeBeen, new Comparator<AreaCodeBean>() {
            @Override
            public int compare(AreaCodeBean one, AreaCodeBean two) {
                return compare(one.getPingyin(), two.getPingyin());
            }

            private int compare(String one, String two) {
                return one.compareTo(two);
            }
        });
        return areaCodeBeen;
    }

    public static List<AreaCodeBean> getAllAreaCodes() {
        List<AreaCodeBean> areaCodeBeen = new ArrayList<AreaCodeBean>();
        String  last = "";//记录上一个首字母
        //将首字母分组标题添加到地区信息中
        for (AreaCodeBean areaCodeBean : getSortSourceAreas()) {

            String cNowFirst = areaCodeBean.getFirstLetter();
            // last starts out empty, so the first item always gets a header. Because the list is
            // sorted, each letter gets one header; e.g. pinyins AA, AB, BA give header A, AA, AB,
            // header B, BA.
            if (!last.equals(cNowFirst) ) {
                areaCodeBeen.add(new AreaCodeBean(true, cNowFirst));
                areaCodeBeen.add(areaCodeBean);
                last = cNowFirst;
            } else {
                areaCodeBeen.add(areaCodeBean);
            }
        }
        //将中国和美国放到最前面
        areaCodeBeen.add(0,new AreaCodeBean("1","美国"));
        areaCodeBeen.add(0,new AreaCodeBean("86","中国"));
        return areaCodeBeen;
    }
}
