/*
 * Shows a day header with an arrow, and expands or collapses that day's games when the row is
 * tapped.
 */
package com.galradex.footprogram.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bignerdranch.expandablerecyclerview.ParentViewHolder
import com.galradex.footprogram.R
import com.galradex.footprogram.data.Game
import com.galradex.footprogram.utils.DateUtils

/**
 * ViewHolder for a [GamesDay] RecyclerView list item.
 */
class GamesDayViewHolder internal constructor(itemView: View): ParentViewHolder<GamesDay, Game>(itemView) {

    private val mGameDaysTextView: TextView

    private val mArrowImageView: ImageView

    init {
        mGameDaysTextView = itemView.findViewById(R.id.game_days_tv)
        mArrowImageView = itemView.findViewById(R.id.expandable_item_arrow_iv)
    }

    fun bind(gamesDay: GamesDay) {
        // isExpanded is read when the tap happens, so each tap flips the current state of the row.
        itemView.setOnClickListener { expandGamesDayView(isExpanded) }
        mGameDaysTextView.text =  DateUtils.getPrettyDate(gamesDay.day)
    }

    /**
     * Given the current state, rotates the arrow and calls the library to flip it: an expanded row
     * turns the arrow back to 0 degrees and collapses, and a collapsed row turns it to 180 degrees
     * and expands.
     */
    fun expandGamesDayView(expandStatus: Boolean) {
        if (expandStatus) {
            mArrowImageView.animate().rotation(0f).start()
            collapseView()
        } else {
            mArrowImageView.animate().rotation(180f).start()
            expandView()
        }
    }

}
