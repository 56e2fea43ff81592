package com.selnomex.timeboxing.ui

import android.content.Context
import android.view.MenuItem

/**
 * The toolbar's book item, which every screen hides: like the other hidden items, a tap is only
 * consumed.
 */
class BookMenuItemListener(val context: Context) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return true
    }
}
