// Stand-in for BaseRecyclerViewAdapterHelper v2 (com.chad.library.adapter.base): only the members this app calls.
package com.chad.library.adapter.base.entity;

/** An item that says which view type (layout) shows it. */
public interface MultiItemEntity {
    int getItemType();
}
