package com.melreto.social.customview;

/**
 * Implementors turn percent (0 to 1) and count into a list position. index arrives as text.
 */
public interface IIndexBarFilter {
	
	 /**
     *自己实现根据不同比例,  得到listView 的pos位置 
     * 
     * @param percent
     *          范围 0-1.f
     * @param count
     *          listView intem的数量
     * @param index
     *         listView 位置
     */   
    void filterList(float percent, int count, String index);

}
