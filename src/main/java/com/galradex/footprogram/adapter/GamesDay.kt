/*
 * Groups the games of one day under a day string as a collapsed parent row of the expandable list.
 */
package com.galradex.footprogram.adapter

import com.bignerdranch.expandablerecyclerview.model.Parent
import com.galradex.footprogram.data.Game

class GamesDay (day: String?, games: List<Game>?) : Parent<Game> {

    val day: String? = day

    private val mGames: List<Game>? = games

    override fun getChildList(): List<Game>? = mGames

    override fun isInitiallyExpanded(): Boolean = false
}
