// SKELETON
package com.melreto.social.customview.advrecyclerview.adapter;


public class AdapterPathSegment  {
}
