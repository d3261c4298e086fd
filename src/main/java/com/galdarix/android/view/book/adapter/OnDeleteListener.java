/*
 * Callback that receives the list position of a bookmark whose delete icon was tapped.
 */
package com.galdarix.android.view.book.adapter;

public interface OnDeleteListener
{
    void onDelete(int position);
}
