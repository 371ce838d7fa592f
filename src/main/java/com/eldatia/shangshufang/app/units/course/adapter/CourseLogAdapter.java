package com.eldatia.shangshufang.app.units.course.adapter;

import com.eldatia.shangshufang.app.model.ProductSourceBean;

/** Holds the listener of the course catalogue adapters. */
public class CourseLogAdapter {
    /**
     * A row's click and its button's click, each with that row's item.
     */
    public interface OnItemOperateListener {
        void onItemClick(ProductSourceBean item);

        void onItemButtonClick(ProductSourceBean item);
    }
}
