/*
 * Feeds a list of GamesDay groups into the expandable RecyclerView, using a day header for each
 * group and a game row for each child. The library picks which create and bind methods to call for
 * each position, and each bind step passes the model straight to the holder's bind. All row views
 * are inflated with one LayoutInflater created from the context passed in.
 */
package com.galradex.footprogram.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.galradex.footprogram.R
import com.galradex.footprogram.data.Game

class GamesDayAdapter  constructor(context: Context, gamesDays: List<GamesDay>)
    : ExpandableRecyclerAdapter<GamesDay, Game, GamesDayViewHolder, GameViewHolder>(gamesDays) {

    private val mInflater: LayoutInflater

    init {
        mInflater = LayoutInflater.from(context)
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup,
                                          viewType: Int): GamesDayViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val gamesDayView = mInflater.inflate(R.layout.games_day_view, parentViewGroup, false)
        return GamesDayViewHolder(gamesDayView)
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup,
                                         viewType: Int): GameViewHolder {
        val gameView = mInflater.inflate(R.layout.game_view, childViewGroup, false)
        return GameViewHolder(gameView)
    }

    override fun onBindParentViewHolder(gamesDayViewHolder: GamesDayViewHolder,
                                        parentPosition: Int,
                                        gamesDay: GamesDay) {
        gamesDayViewHolder.bind(gamesDay)
    }

    override fun onBindChildViewHolder(gameViewHolder: GameViewHolder, parentPosition: Int,
                                       childPosition: Int, game: Game) {
        // Each rebind starts the holder's database lookup and listener setup again for the game
        // now shown.
        gameViewHolder.bind(game)
    }
}
