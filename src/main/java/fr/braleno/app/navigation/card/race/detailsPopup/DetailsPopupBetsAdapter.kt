/*
 * Feeds a list view with one row per DetailsBetsData, inflating the bets cell layout and filling
 * its logo background and name text from the item at that position.
 */
package fr.braleno.app.navigation.card.race.detailsPopup

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import fr.braleno.app.R

class DetailsPopupBetsAdapter(private val mContext: Context?, private val mBetsList: MutableList<DetailsBetsData>) :
    BaseAdapter() {

    override fun getItem(position: Int): Any {
        return mBetsList[position]
    }

    override fun getItemId(position: Int): Long {
        // The row id is just the position, so ids change whenever items before it are added or
        // removed.
        return position.toLong()
    }

    override fun getCount(): Int {
        return this.mBetsList.size
    }

    @SuppressLint("WrongViewCast")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val betsView = inflater.inflate(R.layout.infos_popup_bets_cell, null)
        val mBetsData = mBetsList[position]
        val betLogo = betsView.findViewById<ImageView>(R.id.infos_popup_bets_logo)
        val betName = betsView.findViewById<TextView>(R.id.infos_popup_bets_name)
        // A null betLogo is passed on as resource id 0 rather than skipping the call.
        betLogo.background = AppCompatResources.getDrawable(mContext, mBetsData.betLogo ?: 0)
        // A null betName leaves the text empty.
        betName.text = (mBetsData.betName)
        return betsView
    }
}
